import com.hellomoto.fullscreen.FullCn;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas and Runnable. Its image sets are loaded and freed per state and mode by
 * loadResources and drawn by the paint methods.
 */
final class BoardScreen extends FullCn implements Runnable {
	Graphics graphics;
	Thread thread;
	InputStream inputStream = null;
	int frameCounter = 0;
	int animFrame;
	SkateGame board;
	BitmapFont font;
	GameTimer assets;
	AudioPlayer audio;

	boolean active3 = true;
	boolean hasData;

	int screenWidth, baseY2, charWidth;
	int state = -1;
	int mode = 10;
	byte[] buffer;

	int activeSlot;

	int[] flags;

	int baseY;

	boolean active;
	boolean stageFlag;

	int timer;
	int menuChoice = 0;

	int[] itemToggles = { 0, 0 };
	int[] indices;

	int[][] aimOffsets = { { 104, 47 }, { 96, 44 }, { 85, 41 }, { 69, 34 },
			{ 44, 26 }, { 14, 14 },

			{ 101, 46 }, { 93, 43 }, { 80, 39 }, { 61, 31 }, { 33, 22 },
			{ 0, 10 },

			{ 98, 44 }, { 90, 41 }, { 74, 36 }, { 54, 28 }, { 24, 19 },
			{ -13, 10 } };
	int[] dirOffsets = { -1, 0, 1, 2, 2, -1, 0, 1, 2, 2, 0, 0, 1, 2, 2 };
	int[][] offsetTable = { { 0, 0 }, { -16, -2 }, { -37, -5 }, { -60, -5 },
			{ -87, -5 }, { 0, 0 }, { -22, -3 }, { -44, -5 }, { -67, -5 },
			{ -94, -5 }, { -13, -2 }, { -27, -3 }, { -51, -5 }, { -74, -5 },
			{ -101, -5 } };
	int[] iconOrder = { 0, 1, 4, 2, 5, 3 };
	int[] iconFrames = { 46, 47, 48, 49, 50, 51, 52, 53, 54 };
	int[] frameIds = { 60, 61, 62, 63, 64, 65, 64 };
	int[][] colorPairs = { { 0xffffff, 0 }, { 0, 0xffffff }, { 0xa8a8a8, 0 },
			{ 0xd8ff00, 0 }, { 0xffffff, 0 }, { 0, 0xffffff },
			{ 0, 0xffcc00 }, { 0, 0xd8ff00 } };
	int colorIndex;
	int[] imageCacheA = null;
	int[] colorCache = null;
	static int KEY_UP = -1;
	static int KEY_DOWN = -2;
	static int KEY_LEFT = -3;
	static int KEY_RIGHT = -4;
	static int KEY_SELECT = -5;
	static int KEY_SOFT_LEFT = -6;
	static int KEY_SOFT_RIGHT = -7;
	boolean active2 = true;
	int angle;

	int layoutY;

	int lastX, lastY;
	boolean hasSelection, isLoaded, assetsReady;
	Image[] backgroundImages = null;
	Image[] iconImages = null;
	Image[] backgroundImages2 = null;
	Image[] fontImages = null;
	Image[] backgroundImages3 = null;
	Image[] languageImages = null;
	Image[] fontImages2 = null;
	Image[] boardImages = null;
	Image[] effectImages = null;
	Image[] itemImages = null;

	Image[] boarderImages = null;

	public final void paintPlayer() {
		// The copy is what gets drawn, so a frozen value changes only this paint and never
		// board.trickProgress.
		int cachedTrickProgress = board.trickProgress;
		paintPieces();
		switch (board.getAnim()) {
		case 35:
		case 36:
		case 43:
		case 44:
			// In trick states 13 and 14, a progress value that would put the sprite within 10
			// pixels of baseY2 is replaced by the last accepted one. The sprite stops rising there
			// instead of crossing that line.
			if (board.getTrickState() == 13
					|| board.getTrickState() == 14) {
				if (board.distanceY(0) - cachedTrickProgress <= baseY2 - 10)
					cachedTrickProgress = board.prevProgress;
				else
					board.prevProgress = cachedTrickProgress;
			}
			if (board.trickType == 0) {
				int iconIndex;

				// A running streak always shows frame 30, whatever the animation frame is.
				if (board.trickStreak > 0)
					iconIndex = 30;
				else if (board.getAnim() >= 39)
					iconIndex = iconFrames[board
							.getFrame() - 8];
				else
					iconIndex = iconFrames[board
							.getFrame()];

				drawSpriteFrame(iconIndex, cachedTrickProgress);
			} else {
				paintSequence(cachedTrickProgress);
				drawSpriteFrame(board.animEnd[board.trickType][board
						.trickTimer], cachedTrickProgress);
			}
			break;
		default:
			int frameIndex;
			{

				 // Animations from 39 up number their frames 8 higher than iconFrames, so 8 is
				 // taken off before indexing.
				 if (board.getAnim() >= 39)
					frameIndex = iconFrames[board
							.getFrame() - 8];
				else if ((board.getAnim() == 16)
						&& (board.getFrame() > 20) && (board.getFrame() <= 27))
					frameIndex = frameIds[board.getFrame() - 21];
				else

					frameIndex = iconFrames[board.getFrame()];
			}
			drawSpriteFrame(frameIndex, 0);
		}

	}

	public final void drawSpriteFrame(int frame, int offsetY) {
		// goofy stance swaps the plain and the mirrored frame range
		if (board.goofy)
		{
			// Adding or subtracting 128 moves a frame into the other range, so goofy frame 46
			// becomes 174 and is drawn through the tiled path as index 46.
			if (frame < 128) {
				frame += 128;
			} else {
				frame -= 128;

			}

		}
		// Frames from 128 up take the tiled-row path, using index frame-128 and an x from
		// offsetFromCenter. Lower frames are drawn clipped at their table x. Both read
		// boardImages[0] at source y 0 with the fixed 58 extent.
		if (frame >= 128) {
			frame -= 128;
			int baseX = lookupValue(2, frame);
			int height = lookupValue(1, frame);
			int ax = offsetFromCenter(baseX, height);
			int ay = lookupValue(3, frame);
			drawTiledRow(graphics, board.distanceX(ax), board.distanceY(ay)
					- offsetY, boardImages[0], lookupValue(0, frame), 0, height, 58,
					0);
		} else {
			drawImageClipped(graphics, board.distanceX(lookupValue(
					2, frame)), board.distanceY(lookupValue(
					3, frame))
					- offsetY, boardImages[0], lookupValue(0, frame), 0,
					lookupValue(1, frame), 58);
		}

	}

	/**
	 * Two 24×24 black boxes sit 26 pixels apart, left of centre (startX is half the width minus
	 * 25). Slot i is centred in the box at startX+26*i.
	 */
	public final void paintItemSlots() {
		// While a trick is active and paused, the boxes are not even cleared.
		if (board.trickActive)
			if (board.isPaused())
				return;
		int nSlots = board.countSlots();
		int drawY = 0;
		int xPos = 0;
		int startX = (screenWidth >> 1) - 25;
		int selected = 0;
		graphics.setColor(0);
		graphics.fillRect(startX, 2, 24, 24);
		graphics.fillRect(2 + startX + 24, 2, 24, 24);

		if (nSlots == 0)
			return;

		for (int i = 0; i < nSlots; i++) {
			int value;
			// Only slot values 2 and 0 are drawn, using itemImages 15 and 7 (7+4*value). Each is
			// drawn only on paints where its toggle is 0.
			if ((value = board.getTrickSlotAt(i)) == 2)
				if (itemToggles[0] == 0)
					graphics.drawImage(
							itemImages[7 + 4 * board.getTrickSlotAt(i)],
							startX + 26 * i
									+ (24 - itemImages[7 + 4
											* board.getTrickSlotAt(i)]
											.getWidth() >> 1),
							2
									+ (24 - itemImages[7 + 4
											* board.getTrickSlotAt(i)]
											.getHeight() >> 1), 20);
			if (value == 0)
				if (itemToggles[1] == 0)
					graphics.drawImage(
							itemImages[7 + 4 * board.getTrickSlotAt(i)],
							startX + 26 * i
									+ (24 - itemImages[7 + 4
											* board.getTrickSlotAt(i)]
											.getWidth() >> 1),
							2
									+ (24 - itemImages[7 + 4
											* board.getTrickSlotAt(i)]
											.getHeight() >> 1), 20);
		}
		// blink the slots while the matching item is active
		if (board.findTrickSlot(2) != -1) {
			itemToggles[0] ^= 1;
		}
		if (board.findTrickSlot(0) != -1 && board.getTrickState() != -1) {
			itemToggles[1] ^= 1;
		}
	}

	public final void paintEffects() {
		int index;

		// Clouds are drawn only in state 9, once the board reports them ready.
		if (state == 9 && board.cloudsReady) {
			for (index = 0; index < board.cloudCount; index++)
				graphics.drawImage(effectImages[0],
						board.cloudDrawX[index],
						board.cloudDrawY[index], 20);
		}
		if (mode == 17 && board.pendingEvent != -1) {

			setTileSize(0);
			// The burst image is effectImages[3] then [4], for the first two ticks only. Event 0
			// never shows it.
			if (board.timer < 2 && board.pendingEvent != 0)
				graphics.drawImage(
						effectImages[3 + board.timer],
						board.getX()
								- (effectImages[3 + board.timer]
										.getWidth() >> 1),
						board.getY() - 20
								- (effectImages[3 + board.timer]
										.getHeight() >> 1), 20);
			switch (board.pendingEvent) {
			case 0:
			case 1:
				if (board.timer < 3) {
					drawText("+", board.getX() - 20, board.getY() - 30, 0, 3,
							1);
					// Events 0 and 1 show +10 and +30 (10 + event*20).
					drawNumber(10 + board.pendingEvent * 20, board.getX() + 4,
							board.getY() - 30, 0, 3, 1);
				} else {
					// From tick 3 on, the popup rises 5 pixels per tick with the last style
					// argument 0.
					drawText("+", board.getX() - 20, board.getY() - 30
							- (board.timer - 3) * 5, 0, 3, 0);
					drawNumber(10 + board.pendingEvent * 20, board.getX() + 4,
							board.getY() - 30 - (board.timer - 3) * 5, 0, 3, 0);
				}
				break;
			case 2:
				setTileSize(0);
				font.selectSection(23, 3);
				buffer = font.getEntry(3, 0);
				if (board.timer < 3) {
					// The "+" is shifted left by the width of all but one label character, leaving
					// room for the 5 and the label.
					drawText("+", board.getX() - 20 - charWidth
							* (buffer.length - 1), board.getY() - 30, 0, 3, 1);

					drawNumber(5, board.getX() - 15 - charWidth, board.getY()
							- 30, 0, 3, 1);
					drawBytes(buffer, board.getX() - 15, board.getY() - 30, 0, 3,
							1);
				} else {
					drawText("+", board.getX() - 20 - charWidth
							* (buffer.length - 1), board.getY() - 30
							- (board.timer - 3) * 5, 0, 3, 0);

					drawNumber(5, board.getX() - 15 - charWidth, board.getY()
							- 30 - (board.timer - 3) * 5, 0, 3, 0);

					drawBytes(buffer, board.getX() - 15, board.getY() - 30
							- (board.timer - 3) * 5, 0, 3, 0);
				}
				break;
			case 3:
				setTileSize(0);
				font.selectSection(23, 3);
				buffer = font.getEntry(3, 1);
				if (board.timer < 3)
					drawBytes(buffer, board.getX() - 26, board.getY() - 30, 0, 3,
							1);
				else
					drawBytes(buffer, board.getX() - 26, board.getY() - 30
							- (board.timer - 3) * 5, 0, 3, 0);
				break;
			case 5:
				if (board.trickStreak > 0)
					if (mode != 18 || flags[2] != 1) {
						// The streak label is entry 3 plus the streak minus one, capped at entry 6
						// for streaks of 4 or more.
						int count = board.trickStreak - 1;
						if (count > 3)
							count = 3;
						setTileSize(0);
						font.selectSection(23, 3);
						buffer = font.getEntry(3, 3 + count);
						if (board.timer < 3)
							drawBytes(buffer, board.getX() - ((charWidth * buffer.length) >> 1),
									board.getY() - 30, 0, 3, 1);
						else
							drawBytes(buffer, board.getX() - ((charWidth * buffer.length) >> 1),
									board.getY() - 30 - (board.timer - 3) * 5,
									0, 3, 0);
					}
				break;
			default:
				break;
			}
			// After tick 6 the popup ends. Event 2 applies its addTime(1, -5) exactly once, here,
			// before the event is cleared.
			if (board.timer > 6) {
				switch (board.pendingEvent) {
				case 2:
					board.addTime(1, -5);
					break;
				default:
					break;
				}
				board.pendingEvent = -1;
				board.timer = 0;
			}
		}
	}

	public final void loadPlayerInfo() {
		font.initTable(2, 300, 10);
		// flags[3] selects which variant of each text file is loaded.
		font.loadText("data/playerInfo" + flags[3] + ".txt", 2);
		for (int i = 0; i < 4; i++) {
			font.selectSection(i, 2);
			// Each section reports its entry count in entryCounts[2][0] after selectSection. Table
			// 2 is freed once all four sections have been copied into the board.
			for (int j = 0; j < font.entryCounts[2][0]; j++) {
				buffer = font.getEntry(2, j);
				board.setTrackBytes(i, j, buffer);
			}
		}
		font.releaseTable(2);
	}

	/**
	 * One-shot loader: active3 requests a load and is cleared at the end. From state 1 on, it also
	 * waits until assetsReady is set and then consumes that flag too.
	 */
	public final void loadResources() {
		if (!active3) {
			return;
		}
		if (state >= 1 && !assetsReady) {
			return;
		}

		switch (state) {
		case -1:
			initBoardArrays();
			loadLogoImages();
			loadTitleImages();
			loadAppImages();
			break;
		case 2:
			loadLanguageImages();
			break;
		case 3:
			// Track, menu, finish, course and dialog assets are dropped before the main menu
			// loads, so the old and new sets are never held together.
			releaseTrackImages();
			releaseTrackCaches();
			releaseMenuImages();
			releaseFinishImages();
			releaseCourseImages();
			releaseDialogImages();
			board.releaseTrack();

			indices = null;
			loadMainMenuImages();

			break;
		case 9:
			releaseEffectImages();
			switch (mode) {
			case 10:
				// Without saved data the skater, stats and save are reset. With data the run setup
				// still happens, then it jumps straight to mode 11.
				if (!hasData) {
					board.resetSkater();
					board.resetAll();
					board.clearStats();
				}

				board.startRun(flags[3]);
				loadPlayerInfo();
				loadSpriteInfo();

				loadGameMenuImages();
				board.initClouds();
				if (hasData) {
					setMode(11, false);
				} else {
					menuChoice = 0;
					deleteSaveData();
				}
				break;
			case 11:
			case 19:
			case 20:
				stopSound(true);
				releaseFinishImages();
				releaseCourseImages();
				board.releaseTrack();
				loadGameMenuImages();
				board.initClouds();
				break;
			case 17:
				// Modes 17 and 18 each clear timer, stageFlag and active, so every run starts from
				// the same flags.
				releaseDialogImages();
				board.startRun(flags[3]);
				loadFinishImages();
				loadTrackMap(board.levelIndex);
				loadItemImages();
				timer = 0;
				stageFlag = false;
				active = false;
				break;
			case 18:
				releaseDialogImages();
				loadCourseImages();
				board.startRun(flags[3]);
				board.setupLevel();
				timer = 0;
				stageFlag = false;
				active = false;
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
		// Collect once after the releases and loads above, while no stage is drawing.
		System.gc();
		active3 = false;
		assetsReady = false;
	}

	public final void loadAppImages() {
		font.initTable(4, 1000, 30);
		font.loadText("data/appText" + flags[3] + ".txt", 4);

		try {

			iconImages = new Image[2];
			iconImages[0] = Image.createImage("/img/espn_box_pattern.png");
			iconImages[1] = Image.createImage("/img/ok.png");

		} catch (Exception ex) {

		}
	}

	public final void loadLogoImages() {
		try {
			inputStream = getClass().getResourceAsStream("/img/logo.dat");
			byte[] bytes = new byte[2435];
			inputStream.read(bytes);
			inputStream.close();
			// each logo is a PNG at a fixed offset and length inside logo.dat
			backgroundImages3[0] = Image.createImage(bytes, 0, 187);
			backgroundImages3[1] = Image.createImage(bytes, 187, 197);
			backgroundImages3[2] = Image.createImage(bytes, 901, 170);
			backgroundImages3[3] = Image.createImage(bytes, 1071, 220);
			backgroundImages3[4] = Image.createImage(bytes, 1291, 176);
			backgroundImages3[5] = Image.createImage(bytes, 1467, 178);
			backgroundImages3[6] = Image.createImage(bytes, 1645, 156);
			backgroundImages3[7] = Image.createImage(bytes, 1801, 191);
			backgroundImages3[8] = Image.createImage(bytes, 662, 239);
			backgroundImages3[9] = Image.createImage(bytes, 2232, 203);
			backgroundImages3[10] = Image.createImage(bytes, 2232, 203);
			backgroundImages3[11] = Image.createImage(bytes, 1992, 240);
			backgroundImages3[12] = Image.createImage(bytes, 384, 278);
		} catch (Exception ex) {

		}
	}

	public final void loadTitleImages() {
		loadBackgroundImages();
		try {

			languageImages = new Image[1];
			fontImages2 = new Image[1];

			languageImages[0] = Image.createImage("/img/languageFont.png");

			fontImages2[0] = Image.createImage("/img/languageFont_bold.png");

			backgroundImages = new Image[7];
			backgroundImages[0] = Image.createImage("/img/title.png");
			backgroundImages[1] = Image.createImage("/img/pixiemLogo.png");
			backgroundImages[2] = Image.createImage("/img/espn.png");
			backgroundImages[3] = Image.createImage("/img/espn_bg.png");
			backgroundImages[4] = Image.createImage("/img/expn1.png");
			backgroundImages[5] = Image.createImage("/img/expn2.png");
			backgroundImages[6] = Image.createImage("/img/x.png");
		} catch (Exception ex) {

		}
	}

	public final void loadBoardSprite() {
		try {

			boardImages = new Image[1];
			if (board.getPenalty() == 0)
				boardImages[0] = Image.createImage("/img/sprite.png");
			else {
				// recolour the sprite from the base palette to the selected one
				int palSource[] = new int[7];
				int palTarget[] = new int[7];
				for (int i = 0; i < 7; i++) {
					palSource[i] = board.paletteSun[0][i];
					palTarget[i] = board.paletteSun[board.getPenalty()][i];
				}
				boardImages[0] = loadImageWithParams(10,
						"/img/sprite.png", palSource, palTarget, 7);
			}
		} catch (Exception ex) {

		}

	}

	public final void loadLanguageImages() {
		font.initTable(5, 1000, 10);
		font.loadText("data/unChange.txt", 5);

		loadBackgroundImages();

		try {

			languageImages = new Image[1];
			fontImages2 = new Image[1];
			languageImages[0] = Image.createImage("/img/languageFont.png");
			fontImages2[0] = Image.createImage("/img/languageFont_bold.png");
		} catch (Exception ex) {

		}
	}

	public final void loadMainMenuImages() {
		font.initTable(0, 2500, 30);
		font.loadText("data/mainMenu" + flags[3] + ".txt", 0);

		loadBackgroundImages();
		try {

			// Only some of the four slots are filled. languageImages[1] swaps white and black
			// (colorPairs 0 to 1), and slots 2 and 3 stay null here.
			languageImages = new Image[4];
			fontImages2 = new Image[4];
			languageImages[0] = Image.createImage("/img/languageFont.png");
			languageImages[1] = loadImageWithParams(8,
					"/img/languageFont.png", colorPairs[0], colorPairs[1], 2);
			fontImages2[0] = Image.createImage("/img/languageFont_bold.png");
			fontImages2[1] = loadImageWithParams(9,
					"/img/languageFont_bold.png", colorPairs[4], colorPairs[5],
					2);
			fontImages2[3] = loadImageWithParams(9,
					"/img/languageFont_bold.png", colorPairs[4], colorPairs[7],
					2);

			effectImages = new Image[11];
			effectImages[0] = Image.createImage("/img/snowAni01.png");
			effectImages[1] = Image.createImage("/img/snowAni02.png");
			effectImages[2] = Image.createImage("/img/snowAni03.png");
			effectImages[3] = Image.createImage("/img/snowAni04.png");

			effectImages[4] = Image.createImage("/img/arrow_left.png");
			effectImages[5] = Image.createImage("/img/arrow_up.png");

			effectImages[6] = Image.createImage("/img/item_watch04.png");
			effectImages[7] = Image.createImage("/img/item_booster04.png");
			effectImages[8] = Image.createImage("/img/item_coin04.png");
			effectImages[9] = Image.createImage("/img/item_super04.png");

			effectImages[10] = Image.createImage("/img/espn04.png");
		} catch (Exception ex) {

		}
	}

	public final void loadGameMenuImages() {
		font.initTable(1, 2000, 30);
		font.loadText("data/gameMenu" + flags[3] + ".txt", 1);
		loadBackgroundImages();

		try {

			languageImages = new Image[4];
			fontImages2 = new Image[4];
			languageImages[0] = Image.createImage("/img/languageFont.png");
			// This swaps colorPairs 0 to 2, white to 0xa8a8a8 with black kept. The slot is 2, and
			// slot 1 stays null in this mode.
			languageImages[2] = loadImageWithParams(8,
					"/img/languageFont.png", colorPairs[0], colorPairs[2], 2);
			fontImages2[0] = Image.createImage("/img/languageFont_bold.png");
			fontImages2[1] = loadImageWithParams(9,
					"/img/languageFont_bold.png", colorPairs[4], colorPairs[5],
					2);
			fontImages2[3] = loadImageWithParams(9,
					"/img/languageFont_bold.png", colorPairs[4], colorPairs[7],
					2);

			effectImages = new Image[6];
			effectImages[0] = Image.createImage("/img/snow_01.png");
			effectImages[1] = Image.createImage("/img/snow_02.png");

			effectImages[2] = Image.createImage("/img/snowAni01.png");
			effectImages[3] = Image.createImage("/img/snowAni02.png");
			effectImages[4] = Image.createImage("/img/snowAni03.png");
			effectImages[5] = Image.createImage("/img/snowAni04.png");

			fontImages = new Image[41];
			fontImages[0] = Image.createImage("/img/world_point.png");
			fontImages[1] = Image.createImage("/img/enegyBar01.png");
			fontImages[2] = Image.createImage("/img/enegyBar02.png");
			fontImages[3] = Image.createImage("/img/enegyBar03.png");
			fontImages[4] = Image.createImage("/img/arrow_left.png");
			fontImages[5] = Image.createImage("/img/arrow_up.png");

			fontImages[6] = Image.createImage("/img/asia.png");
			fontImages[7] = Image.createImage("/img/europe.png");
			fontImages[8] = Image.createImage("/img/america.png");
			fontImages[9] = Image.createImage("/img/lock.png");
			fontImages[10] = Image.createImage("/img/unlock.png");

			fontImages[11] = Image.createImage("/img/boarder1.png");
			fontImages[12] = Image.createImage("/img/boarder2.png");
			fontImages[13] = Image.createImage("/img/boarder3.png");

			fontImages[14] = Image.createImage("/img/item_1.png");
			fontImages[15] = Image.createImage("/img/item_2.png");
			fontImages[16] = Image.createImage("/img/item_3.png");
			fontImages[17] = Image.createImage("/img/item_4.png");
			fontImages[18] = Image.createImage("/img/item_5.png");
			fontImages[19] = Image.createImage("/img/item_6.png");

			// three recoloured variants of each item image
			fontImages[20] = loadImageWithParams(2, "/img/item_1.png",
					board.paletteSky[0], board.paletteSky[1], 6);
			fontImages[26] = loadImageWithParams(2, "/img/item_1.png",
					board.paletteSky[0], board.paletteSky[2], 6);
			fontImages[32] = loadImageWithParams(2, "/img/item_1.png",
					board.paletteSky[0], board.paletteSky[3], 6);
			fontImages[21] = loadImageWithParams(3, "/img/item_2.png",
					board.paletteSky[4], board.paletteSky[5], 6);
			fontImages[27] = loadImageWithParams(3, "/img/item_2.png",
					board.paletteSky[4], board.paletteSky[6], 6);
			fontImages[33] = loadImageWithParams(3, "/img/item_2.png",
					board.paletteSky[4], board.paletteSky[7], 6);
			fontImages[22] = loadImageWithParams(4, "/img/item_3.png",
					board.paletteSky[8], board.paletteSky[9], 6);
			fontImages[28] = loadImageWithParams(4, "/img/item_3.png",
					board.paletteSky[8], board.paletteSky[10], 6);
			fontImages[34] = loadImageWithParams(4, "/img/item_3.png",
					board.paletteSky[8], board.paletteSky[11], 6);
			fontImages[23] = loadImageWithParams(5, "/img/item_4.png",
					board.paletteSky[12], board.paletteSky[13], 7);
			fontImages[29] = loadImageWithParams(5, "/img/item_4.png",
					board.paletteSky[12], board.paletteSky[14], 7);
			fontImages[35] = loadImageWithParams(5, "/img/item_4.png",
					board.paletteSky[12], board.paletteSky[15], 7);
			fontImages[24] = loadImageWithParams(6, "/img/item_5.png",
					board.paletteSky[16], board.paletteSky[17], 7);
			fontImages[30] = loadImageWithParams(6, "/img/item_5.png",
					board.paletteSky[16], board.paletteSky[18], 7);
			fontImages[36] = loadImageWithParams(6, "/img/item_5.png",
					board.paletteSky[16], board.paletteSky[19], 7);
			fontImages[25] = loadImageWithParams(7, "/img/item_6.png",
					board.paletteSky[20], board.paletteSky[21], 7);
			fontImages[31] = loadImageWithParams(7, "/img/item_6.png",
					board.paletteSky[20], board.paletteSky[22], 7);
			fontImages[37] = loadImageWithParams(7, "/img/item_6.png",
					board.paletteSky[20], board.paletteSky[23], 7);

			fontImages[38] = Image.createImage("/img/star_off.png");
			fontImages[39] = Image.createImage("/img/star_on.png");

			fontImages[40] = Image.createImage("/img/espn04.png");

		} catch (Exception ex) {

		}

	}

	public final void loadBackgroundImages() {
		try {
			backgroundImages2 = new Image[8];

			// Slot layout: 0 sky, 1 mountain, 2–4 clouds, 5 pattern, 6–7 arrows.
			if (mode == 17 || mode == 18) {
				// pick a sky palette different from the previous one
				int index = board.randomRange(0, 4);

				if (board.spare == index) {
					board.spare++;
					if (board.spare > 3)
						board.spare = 0;
				} else {
					board.spare = index;
				}

				backgroundImages2[0] = loadImageWithParams(0,
						"/img/bg_sky.png", board.paletteBg[0],
						board.paletteBg[board.spare], 8);
				backgroundImages2[2] = loadImageWithParams(12,
						"/img/cloud_0.png", board.paletteFg[0],
						board.paletteFg[board.spare], 3);
				backgroundImages2[3] = loadImageWithParams(13,
						"/img/cloud_1.png", board.paletteFg[0],
						board.paletteFg[board.spare], 3);
				backgroundImages2[4] = loadImageWithParams(14,
						"/img/cloud_2.png", board.paletteFg[0],
						board.paletteFg[board.spare], 3);
			} else {
				// Outside state 9, or with spare already 0, the plain images are used and spare is
				// forced back to 0. Inside state 9 the palette picked for the last run is kept.
				if (state != 9 || board.spare == 0) {
					board.spare = 0;
					backgroundImages2[0] = Image.createImage("/img/bg_sky.png");
					backgroundImages2[2] = Image.createImage("/img/cloud_0.png");
					backgroundImages2[3] = Image.createImage("/img/cloud_1.png");
					backgroundImages2[4] = Image.createImage("/img/cloud_2.png");
				} else {

					backgroundImages2[0] = loadImageWithParams(0,
							"/img/bg_sky.png", board.paletteBg[0],
							board.paletteBg[board.spare], 8);
					backgroundImages2[2] = loadImageWithParams(12,
							"/img/cloud_0.png", board.paletteFg[0],
							board.paletteFg[board.spare], 3);
					backgroundImages2[3] = loadImageWithParams(13,
							"/img/cloud_1.png", board.paletteFg[0],
							board.paletteFg[board.spare], 3);
					backgroundImages2[4] = loadImageWithParams(14,
							"/img/cloud_2.png", board.paletteFg[0],
							board.paletteFg[board.spare], 3);
				}
			}
			// Three levels share each background set, capped at the third: levels 0–2 use set 0,
			// levels 3–5 use set 1, and level 6 or more use set 2.
			int index = board.levelIndex / 3;
			if (index >= 3)
				index = 2;

			backgroundImages2[1] = Image
					.createImage("/img/background_mountain_" + index + ".png");
			backgroundImages2[5] = Image
					.createImage("/img/background_pattern_" + index + ".png");

			backgroundImages2[6] = Image.createImage("/img/arrow_left.png");
			backgroundImages2[7] = Image.createImage("/img/arrow_up.png");
		} catch (Exception ex) {

		}
	}

}
