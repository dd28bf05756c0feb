/*
 * Runs every screen of the game from one polling thread. Each frame of run takes at most one
 * pending key through updateScreen, performs any asset load that was requested, plays the queued
 * sound, advances logic in update and then repaints. Two integers choose the screen: state picks
 * the top-level screen, and inside state 9 mode picks the game screen, with 17 and 18 the two
 * kinds of run. setState, setMode and setDialogType reset selection and paging and may raise
 * loadPending. While that flag is set, keys and updates wait and drawScreen shows a loading text,
 * and loadResources swaps image sets and text slots on the following frame. Options and progress
 * are kept as byte records through SaveStore, and hideNotify and showNotify suspend and resume the
 * cycle.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas and Runnable. Its image sets are loaded and freed per state and mode by
 * loadResources and drawn by the paint methods: the menus, the select menu, rank list, status
 * sheet, header and background, the scrolling race scene with its track window, banners and HUD
 * bars, and the board scenes: dialogs, the ending scroll, trick sequences, the trail, the snow
 * ground and the board frame. Every draw goes through the shared graphics field and uses anchor
 * 20, which is Graphics.TOP | Graphics.LEFT.
 */
final class BoardScreen extends Canvas implements Runnable {
   /**
    * The owning MIDlet. Used for application properties in drawAbout, for platformRequest in
    * exitApp, and to destroy the application when dialog 52 is confirmed from the main menu.
    */
   snowBoard midlet;
   /**
    * Set by paint on every repaint and cleared by resetScreen. Every draw helper writes through
    * it, so those helpers may only run from inside paint.
    */
   Graphics graphics;
   /**
    * The game-loop thread started by the constructor; its body is run.
    */
   Thread thread;
   /**
    * Shared by every resource reader. Each reader opens it, reads once and closes it before
    * building anything from the bytes, so no stream stays open between calls.
    */
   InputStream inputStream = null;
   /**
    * Counts update ticks while the title screen is up; at 20 it resets and the title is left as if
    * a key had been pressed.
    */
   int frameCounter = 0;
   int animFrame;
   /**
    * The game model: positions, timers, money, unlocks and the tables that the draw code reads
    * each frame. Both the update step and paint read and write its fields directly.
    */
   SkateGame board;
   /**
    * Text tables in numbered slots. Going by which file each load call puts in which slot: 0 main
    * menu, 1 game menu, 2 player info, 3 level info, 4 app text and 5 the language list. A draw
    * must select a section of a slot that is currently loaded.
    */
   BitmapFont font;
   /**
    * Used only for colour-swapped image loading: loadRecolouredImage opens a swap list on it, adds
    * colour pairs, loads one image and closes the list.
    */
   GameTimer assets;
   AudioPlayer audio;
   /**
    * Holds two records: sbo with the four option bytes and sbxdata with the saved progress.
    * Opening with false is how the class tests for or reads an existing record, and every write
    * opens with true.
    */
   SaveStore saveStore;
   /**
    * Loop flag for run; resetScreen sets it.
    */
   boolean running;
   /**
    * Raised by setState or setMode when the new screen needs assets. While it is set, updateScreen
    * keeps the pending key and update does nothing, and loadResources clears it once the load is
    * done.
    */
   boolean loadPending = true;
   /**
    * Set by hideNotify when the canvas is hidden while a load is still pending. It stops frames,
    * and showNotify turns it back into loadPending so the load is tried again.
    */
   boolean hiddenDuringLoad = false;
   /**
    * True when progress came from the sbxdata record. The mode 10 load then keeps the board as
    * loaded and moves straight on to mode 11.
    */
   boolean savedGameLoaded;
   int screenWidth;
   int screenHeight;
   int centerX;
   int centerY;
   /**
    * Glyph width and line height from the last setFontStyle call: 8 by 11 for style 0, 10 by 13
    * otherwise. Every text width and row position uses whichever style was set last, so callers
    * set the style before they measure.
    */
   int charWidth;
   int lineHeight;
   /**
    * Top-level screen. -1 is the start before anything has loaded, 9 holds all game modes, and 100
    * marks a hidden canvas; pendingScreen remembers which state 100 replaced.
    */
   int state = -1;
   int pendingScreen = -1;
   /**
    * Game screen inside state 9, from 10 up to 20. Values 17 and 18 are the two kinds of run and
    * match board.mode once a run is chosen.
    */
   int mode = 10;
   /**
    * Vertical menu index, moved by moveSelection. Text screens also use it as the page number they
    * pass to drawTextPage, and many handlers read it as the chosen row.
    */
   int selected;
   /**
    * Horizontal index, moved by moveCursor. Depending on the screen it is the help topic, the
    * boarder on view or the level category.
    */
   int cursor;
   /**
    * Row of the main pause page, kept while a sub page is open and restored when select closes
    * that page.
    */
   int savedSelection;
   /**
    * Start time of the last frame. run compares it with currentTime against frameInterval.
    */
   long lastFrameTime;
   long currentTime;
   /**
    * Scratch text shared by the draw helpers and overwritten by nearly every one of them.
    * drawPopup and drawOverlay fill it just before drawMessageBox reads it, so nothing may
    * overwrite it in between.
    */
   byte[] buffer;
   /**
    * First trick shown in the three-row trick shop. drawTrickShop works it out again from selected
    * on every frame.
    */
   int trickListTop;
   /**
    * Open dialog type, -1 when none. From state 1 on, any other value sends every key to
    * handleDialogKeys and makes drawPopup draw the message over the screen.
    */
   int dialogType;
   /**
    * Option values: [1] is the speed step 0..2, [3] the text file index 0..5, [0] nonzero makes
    * queueSound ignore requests, and [0] and [2] are toggled between 0 and 1.
    */
   int[] options;
   /**
    * Minimum milliseconds between frames in run; derived from options[1].
    */
   int frameInterval;
   /**
    * Row count of each pause menu page, indexed by pauseMenuPage: the main page has 5 rows and page 2
    * (options) has 3.
    */
   int[] pauseMenuRowCounts = new int[]{5, 0, 3, 0, 0};
   /**
    * Lets the '*' key jump a run to phase 6; initOptions clears it.
    */
   boolean levelSkipEnabled;
   /**
    * Set when a run was skipped with '*'. completeLevel and computeRanking receive it, and each
    * run start clears it.
    */
   boolean levelSkipped;
   /**
    * Cleared at the start of each run by loadResources.
    */
   boolean stageFlag;
   /**
    * Last page index of the paged text drawn most recently. Draw methods set it and the key
    * handlers read it on the next frame to know when paging ends.
    */
   int lineCount;
   /**
    * Current page, or current scroll line in the credits. setState, setMode and setDialogType
    * reset it to 0.
    */
   int scrollY;
   /**
    * Set once the ending's boarder text has been paged through and the credit text is loaded;
    * drawEnding then scrolls creditLines instead of paging.
    */
   boolean creditsShown;
   /**
    * Credit text wrapped to the screen width, one zero-padded byte row per line, built by
    * handleEndingKeys.
    */
   byte[][] creditLines;
   // Sound queued by queueSound and played on the next tick; -1000 means none
   int pendingSound;
   /**
    * Loop flag that goes with pendingSound to audio.play.
    */
   boolean pendingSoundLoops;
   /**
    * Lets updateStartAndFinish end the ending at once, without waiting for drawEnding to report
    * that the credits have scrolled off.
    */
   boolean endingClosed;
   /**
    * Marker animation frame for the menus. drawScreen advances it after the draw, so the next
    * frame's marker uses the new value.
    */
   int animStep;
   /**
    * Counts updateStartAndFinish calls while the board is in phase 5 or 6. Reset at each run start
    * and after each timeout.
    */
   int phaseTimer;
   /**
    * Call counter for the ending, passed to drawEnding as its step. Reset to 0 when the ending
    * finishes or a new game starts.
    */
   int endingStep = 0;
   /**
    * Blink toggles for the item slot icons: [0] for slots holding item 2 and [1] for item 0. An
    * icon is drawn only while its toggle is 0.
    */
   int[] slotBlink = new int[]{0, 0};
   /**
    * Set by drawTrack, then read and cleared by paintRacePlayer later in the same paint, so a
    * track piece can be drawn again over the boarder.
    */
   int markerInFront;
   /**
    * Per-frame sprite data from sprite.txt, four ints per frame, read through spriteInfo. It is
    * dropped on return to the main menu.
    */
   int[] spriteTable;
   /**
    * Three groups of six {x, y} offsets, picked by board.animCycle * 6 + i, so animCycle must
    * stay within 0..2. X is measured from centerX - 131 on the left side, and the right side
    * mirrors it as centerX + 131 - x.
    */
   int[][] rampPieceOffsets = new int[][]{
      {104, 47},
      {96, 44},
      {85, 41},
      {69, 34},
      {44, 26},
      {14, 14},
      {101, 46},
      {93, 43},
      {80, 39},
      {61, 31},
      {33, 22},
      {0, 10},
      {98, 44},
      {90, 41},
      {74, 36},
      {54, 28},
      {24, 19},
      {-13, 10}
   };
   /**
    * Indexed by animCycle * 4 + part with part 0..4, so animCycle must stay at 2 or below. Frame 2
    * reads entries 8..12. An entry of -1 skips that part; 0..2 picks bannerImages 4..6 and 7..9.
    */
   int[] deckPartImages = new int[]{-1, 0, 1, 2, 2, -1, 0, 1, 2, 2, 0, 0, 1, 2, 2};
   /**
    * Pairs of {x, y} offsets, indexed the same way as deckPartImages. The B side negates x to mirror
    * the A side.
    */
   int[][] deckPartOffsets = new int[][]{
      {0, 0},
      {-16, -2},
      {-37, -5},
      {-60, -5},
      {-87, -5},
      {0, 0},
      {-22, -3},
      {-44, -5},
      {-67, -5},
      {-94, -5},
      {-13, -2},
      {-27, -3},
      {-51, -5},
      {-74, -5},
      {-101, -5}
   };
   /**
    * Maps the board's frame number to a sprite frame for ordinary race poses, so frame 2 draws
    * sprite 4. With riderFlip, paintRacePlayer then swaps 2 with 4 and 3 with 5 after this lookup.
    */
   int[] iconOrder = new int[]{0, 1, 4, 2, 5, 3};
   /**
    * Sprite frames for ramp poses, indexed by the board frame, or by frame - 8 for animations 39
    * and up. After that shift the index must stay within 0..8.
    */
   int[] iconFrames = new int[]{46, 47, 48, 49, 50, 51, 52, 53, 54};
   /**
    * Sprite frames for animation 16 while its frame is 21..27, indexed by frame - 21.
    */
   int[] frameIds = new int[]{60, 61, 62, 63, 64, 65, 64};
   /**
    * Two-colour lists for recolouring the glyph sheets. loadRecolouredImage swaps colour k of the
    * first list for colour k of the second, so pairing [0] with [1] exchanges the two colours of
    * [0].
    */
   int[][] colorPairs = new int[][]{
      {16777215, 0},
      {0, 16777215},
      {11053224, 0},
      {14221056, 0},
      {16777215, 0},
      {0, 16777215},
      {0, 16763904},
      {0, 14221056}
   };
   /**
    * Logo animation tick, 1..30 while state 0 runs.
    */
   int logoStep;
   /**
    * Top-left positions of the 13 logo pieces. setLogoPositions moves them, drawLogo reads them,
    * and releaseLogoImages sets them to null.
    */
   int[] logoPieceX = null;
   int[] logoPieceY = null;
   // Device key codes, mapped to the game's own key ids by mapKeyCode
   static int KEY_UP = -1;
   static int KEY_DOWN = -2;
   static int KEY_LEFT = -3;
   static int KEY_RIGHT = -4;
   static int KEY_SELECT = -5;
   static int KEY_SOFT_LEFT = -6;
   static int KEY_SOFT_RIGHT = -7;
   /**
    * When true the main menu shows one more row, which leaves the application through exitApp;
    * initOptions clears it.
    */
   boolean active2 = true;
   /**
    * Ticker for the highlighted level name. tickerStart is the first byte shown, tickerStep is the
    * bytes or characters moved per call, and tickerX and tickerY are the text position, where -1
    * means unset.
    */
   int tickerStart;
   int tickerStep;
   int tickerX;
   int tickerY;
   /**
    * Set after each finished frame so keyPressed can accept the next key.
    */
   boolean frameDrawn;
   /**
    * Cleared when a key is taken and set again on release, so a key held down is taken only once.
    */
   boolean keyReady;
   /**
    * Key waiting for updateScreen, -256 when none. keyPressed sets it; updateScreen, pauseGame and
    * resumeGame clear it.
    */
   int pendingKey;
   /**
    * Key being held down, -256 after release. The race update receives it every tick through
    * updateStreet.
    */
   int heldKey;
   /**
    * While set, race and ramp keys go to the pause menu, drawPauseMenu draws it, and main menu
    * text sits in font slot 0.
    */
   boolean pauseMenuOpen;
   /**
    * Open pause page, numbered like the page 0 rows that open it: 1 shows the level's text, 2 the
    * option rows and 3 a text from main menu section 7.
    */
   int pauseMenuPage;
   /**
    * In boarder select, true while the detail text of the viewed boarder is open.
    */
   boolean confirmPending;
   /**
    * Set by drawLoadingScreen once the loading text has been painted. From state 1 on,
    * loadResources waits for it and then clears it.
    */
   boolean loadingScreenShown;
   /**
    * Image sets. Each is null until its loader runs and goes back to null in its release method.
    * The draw code indexes them without checks, so a screen may only be drawn after its set has
    * loaded.
    */
   Image[] titleImages = null;
   Image[] dialogImages = null;
   Image[] sceneryImages = null;
   Image[] gameMenuImages = null;
   Image[] logoImages = null;
   Image[] glyphImages = null;
   Image[] boldGlyphImages = null;
   Image[] bannerImages = null;
   Image[] boardImages = null;
   Image[] effectImages = null;
   Image[] itemImages = null;
   Image[] markerImages = null;
   Image[] hudImages = null;
   Image[] pieceImages = null;
   Image[] rampImages = null;
   Image[] endingImages = null;

   /**
    * Reads the sizes after full-screen mode is set, builds the model around the screen centre and
    * runs resetScreen before the thread starts, so run first sees frameInterval and running
    * already set. Any exception leaves the canvas without a running loop.
    */
   public BoardScreen(final snowBoard midlet) {
      try {
         this.setFullScreenMode(true);
         this.midlet = midlet;
         this.screenWidth = this.getWidth();
         this.screenHeight = this.getHeight();
         this.board = new SkateGame(this.screenWidth >> 1, this.screenHeight >> 1);
         this.assets = new GameTimer();
         this.font = new BitmapFont();
         this.audio = new AudioPlayer();
         this.saveStore = new SaveStore();
         this.resetScreen();
         this.thread = new Thread(this);
         this.thread.start();
      } catch (Exception e) {
      }
   }

   /**
    * Fills options from the sbo record, or with defaults when none exists: 0 for entries 0, 2 and
    * 3 and speed step 2. It also clears levelSkipEnabled and active2.
    */
   public final void initOptions() {
      this.levelSkipEnabled = false;
      this.active2 = false;
      this.options = new int[4];
      // On success loadOptionsFromStore has already set frameInterval, which is why the formula
      // appears only in the default branch.
      if (!this.loadOptionsFromStore()) {
         this.options[0] = 0;
         this.options[2] = 0;
         this.options[3] = 0;
         this.options[1] = 2;
         // Frame interval in milliseconds from the speed setting: options[1] = 2 gives 130, 1 gives
         // 150, 0 gives 170.
         this.frameInterval = 130 + (2 - this.options[1]) * 20;
      }
   }

   /**
    * Returns the canvas to its start: state -1 with a load pending, no key, no dialog, no sound
    * and no pause menu. The first frames then load the logo and title images and move on to state
    * 0.
    */
   public final void resetScreen() {
      this.initOptions();
      this.running = true;
      this.frameDrawn = false;
      this.keyReady = true;
      this.loadPending = true;
      this.pauseMenuOpen = false;
      this.loadingScreenShown = false;
      this.savedGameLoaded = false;
      // -256 is the no-key value that keyPressed and updateScreen test for.
      this.pendingKey = -256;
      this.state = -1;
      this.mode = 10;
      this.centerX = this.screenWidth / 2;
      this.centerY = this.screenHeight / 2;
      this.font.init(this.screenWidth, this.screenHeight, 6, -1000);
      this.logoStep = 0;
      this.pauseMenuPage = 0;
      this.animStep = 0;
      this.markerInFront = 0;
      this.phaseTimer = 0;
      this.trickListTop = 0;
      this.slotBlink[0] = 0;
      this.slotBlink[1] = 0;
      this.dialogType = -1;
      this.pendingSound = -1000;
      this.pendingSoundLoops = false;
      // paint supplies a new Graphics on the next repaint.
      this.graphics = null;
   }

   public final void initLogoArrays() {
      this.logoImages = new Image[13];
      this.logoPieceX = new int[13];
      this.logoPieceY = new int[13];

      // Pieces start at (-20, -20), up and left of the screen origin, and stay there until
      // setLogoPositions gives each its first position.
      for (int i = 0; i < 13; i++) {
         this.logoPieceX[i] = -20;
         this.logoPieceY[i] = -20;
      }
   }

   /**
    * Each pass sleeps nowhere; it spins until more than frameInterval milliseconds have passed since the
    * last frame, then runs one whole frame. Exceptions inside a frame are dropped so the loop
    * keeps running until running is cleared.
    */
   public final void run() {
      this.lastFrameTime = System.currentTimeMillis();

      while (this.running) {
         try {
            this.currentTime = System.currentTimeMillis();
            // The test is strictly greater, so with frameInterval 130 a frame starts on the first
            // poll at least 131 ms after the last one. lastFrameTime is taken before the work, so
            // time spent inside a frame counts toward the next interval.
            if (this.currentTime - this.lastFrameTime > this.frameInterval) {
               this.lastFrameTime = this.currentTime;
               // State 100 and hiddenDuringLoad stop both updates and painting, but the loop keeps polling.
               if (this.state != 100 && !this.hiddenDuringLoad) {
                  // Input, state logic, sound and drawing run under the screen's lock in a fixed
                  // order. A key seen by updateScreen is acted on and drawn in the same frame, and
                  // a sound queued during loadResources plays before update runs.
                  synchronized (this) {
                     // Order matters. updateScreen may call setState or setMode and raise
                     // loadPending. From state 1 on, loadResources then waits while this frame's
                     // paint shows the loading screen, and it performs the load at the start of
                     // the next frame.
                     this.updateScreen();
                     this.loadResources();
                     this.playQueuedSound();
                     this.update();
                     this.repaint(0, 0, this.screenWidth, this.screenHeight);
                     // Blocks until paint has finished, so frameDrawn is only re-armed after the
                     // frame has been drawn. This lets at most one key in per frame.
                     this.serviceRepaints();
                     this.frameDrawn = true;
                  }
               }
            }
         } catch (Exception e) {
         }
      }
   }

   /**
    * Plays the sound queued since the last tick once, then empties the queue so it is not played
    * again.
    */
   public final void playQueuedSound() {
      if (this.pendingSound == -1000) {
         return;
      }

      this.audio.play(this.pendingSound, this.pendingSoundLoops);
      this.pendingSound = -1000;
      this.pendingSoundLoops = false;
   }

   /**
    * Nonzero options[0] drops the request. A later call in the same frame replaces an earlier one.
    */
   public final void queueSound(final int sound, final boolean loop) {
      if (this.options[0] != 0) {
         return;
      }

      this.pendingSound = sound;
      this.pendingSoundLoops = loop;
   }

   /**
    * Stops whatever is playing and drops any queued sound, so a sound queued earlier cannot start
    * on the next tick.
    */
   public final void stopSound(final boolean unused) {
      this.audio.stop();
      this.pendingSound = -1000;
      this.pendingSoundLoops = false;
   }

   /**
    * Stores the Graphics for the helpers, then draws unless the canvas is hidden (state 100) or
    * was hidden during a load.
    */
   protected final void paint(final Graphics graphics) {
      this.graphics = graphics;
      if (this.state != 100 && !this.hiddenDuringLoad) {
         this.drawScreen();
      }
   }

   public final void drawScreen() {
      // While a load waits, only the loading text is drawn; the overlay and popup are skipped as
      // well.
      if (this.drawLoadingScreen()) {
         return;
      }

      switch (this.state) {
         case 0:
            this.drawLogo();
            break;
         case 1:
            this.drawTitle();
            break;
         case 2:
            this.drawLanguageMenu();
            break;
         case 3:
            this.drawMainMenu();
            // animStep cycles 0..3 once per drawn frame on menu screens; the upgrade shop only flips
            // it between 0 and 1.
            this.animStep++;
            if (this.animStep > 3) {
               this.animStep = 0;
            }
            break;
         case 6:
            // Help and about use a box centred by halving the spare room; a 176 by 208 screen
            // gives x 3 and y 19.
            this.drawHelp(this.screenWidth - 170 >> 1, this.screenHeight - 170 >> 1, 160, 170);
            break;
         case 7:
            this.drawOptions();
            break;
         case 8:
            this.drawAbout(this.screenWidth - 170 >> 1, this.screenHeight - 170 >> 1, 160, 170);
            break;
         case 9:
            // Inside state 9 the mode chooses the screen. A mode with no case draws nothing under
            // the overlay and popup.
            switch (this.mode) {
               case 10:
                  this.drawBoarderSelect();
                  break;
               case 11:
                  this.drawGameMenu();
                  this.animStep++;
                  if (this.animStep > 3) {
                     this.animStep = 0;
                  }
                  break;
               case 12:
                  this.drawPlayModeMenu();
                  this.animStep++;
                  if (this.animStep > 3) {
                     this.animStep = 0;
                  }
                  break;
               case 13:
                  this.drawProfile();
                  break;
               case 14:
                  this.drawTrickShop();
                  break;
               case 15:
                  this.drawUpgradeShop();
                  this.animStep ^= 1;
                  break;
               case 16:
                  this.drawLevelSelect();
                  break;
               case 17:
                  // Race layers from back to front: scenery, course and track, HUD, boarder,
                  // trail, item slots and score effects, then the start or finish logic and the
                  // pause menu on top.
                  this.drawScrollingScene();
                  this.drawRaceCourse();
                  this.drawRunHud();
                  this.paintRacePlayer();
                  this.paintTrail();
                  this.paintItemSlots();
                  this.paintEffects();
                  // updateStartAndFinish changes game state from inside paint: it can pause the
                  // board, switch modes and open dialogs.
                  this.updateStartAndFinish();
                  this.drawPauseMenu();
                  break;
               case 18:
                  // Ramp layers: ground, ramp, HUD, boarder, trail and effects, then the same
                  // start and finish logic and the pause menu.
                  this.paintSnowGround();
                  this.paintRamp();
                  this.drawRunHud();
                  this.paintRampPlayer();
                  this.paintTrail();
                  this.paintEffects();
                  this.updateStartAndFinish();
                  this.drawPauseMenu();
                  break;
               case 19:
                  this.drawRaceRanking();
                  break;
               case 20:
                  this.drawPayout();
                  break;
               default:
                  break;
            }
            break;
         default:
            break;
      }

      // Drawn last so the tutorial message and any dialog cover the screen beneath; drawOverlay
      // also pauses the board while its message is up.
      this.drawOverlay();
      this.drawPopup();
   }

   /**
    * Turns the codes held in KEY_UP through KEY_SOFT_RIGHT into the Canvas game constants and into
    * the ids 20 (select), 21 (left soft) and 22 (right soft). Other codes pass through unchanged.
    * The ids 20 to 22 stay clear of both the Canvas game constants and the digit key codes, so
    * handlers can switch on all of them together.
    */
   public final int mapKeyCode(final int keyCode) {
      int key;
      if (keyCode == KEY_UP) {
         key = Canvas.UP;
      } else if (keyCode == KEY_DOWN) {
         key = Canvas.DOWN;
      } else if (keyCode == KEY_LEFT) {
         key = Canvas.LEFT;
      } else if (keyCode == KEY_RIGHT) {
         key = Canvas.RIGHT;
      } else if (keyCode == KEY_SELECT) {
         key = 20;
      } else if (keyCode == KEY_SOFT_LEFT) {
         key = 21;
      } else if (keyCode == KEY_SOFT_RIGHT) {
         key = 22;
      } else {
         key = keyCode;
      }

      return key;
   }

   /**
    * Re-arms key input and clears the held key. In mode 17, a board animation below 9 is set back
    * to animation 0 with argument 0.
    */
   public final void keyReleased(final int keyCode) {
      this.keyReady = true;
      this.heldKey = -256;
      if (this.mode == 17 && this.board.getAnim() < 9) {
         this.board.setAnimation(0, 0);
      }
   }

   /**
    * Digit keys keep their codes, so KEY_NUM5 works as select and 2, 4, 6 and 8 work as directions
    * alongside the mapped keys.
    */
   public final void keyPressed(final int keyCode) {
      int key;
      // Digits, '*' and '#' are used as they are; other codes are mapped
      if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND) {
         key = keyCode;
      } else {
         key = this.mapKeyCode(keyCode);
      }

      // A key is taken only when the last frame is done (frameDrawn), no key is still pending
      // (-256) and the previous key has been released (keyReady). Holding a key therefore never
      // repeats it, and presses between frames are dropped.
      if (this.frameDrawn && this.pendingKey == -256 && this.keyReady) {
         this.pendingKey = key;
         if (this.keyReady) {
            this.keyReady = false;
            this.heldKey = this.pendingKey;
         }

         // The next key is held off until run finishes another frame.
         this.frameDrawn = false;
      }
   }

   /**
    * Hands the pending key to the handler for the current screen, so each frame acts on at most
    * one key.
    */
   public final void updateScreen() {
      // Keys are ignored while loadPending is set; the pending key is then kept, not consumed.
      if (this.pendingKey != -256 && !this.loadPending) {
         // From state 1 on, an open dialog or a pending tutorial takes every key before the
         // screen's own handler.
         if (this.state > 0 && (this.dialogType != -1 || this.board.tutorialPending)) {
            this.handleDialogKeys();
         } else {
            switch (this.state) {
               // Any key leaves the title: to the main menu when an sbo record exists and to the
               // language menu otherwise. update takes the same path after 20 ticks.
               case 1:
                  if (this.loadOptionsFromStore()) {
                     this.setState(3, true);
                  } else {
                     this.setState(2, true);
                  }
                  break;
               case 2:
                  // Keys other than select, left soft and 5 move among the six languages.
                  if (this.pendingKey != 21 && this.pendingKey != 20 && this.pendingKey != Canvas.KEY_NUM5) {
                     this.moveSelection(this.pendingKey, 6);
                  } else {
                     this.options[3] = this.selected;
                     // Language 0 needs no reload. This menu appears only when there is no sbo
                     // record, so options[3] was still 0 when app text slot 4 was first loaded.
                     if (this.selected != 0) {
                        this.font.release(4);
                        this.font.allocate(4, 1000, 30);
                        this.font.load("data/appText" + this.options[3] + ".txt", 4);
                     }

                     // Saving writes the sbo record, so later starts skip this menu.
                     this.saveOptionsToStore();
                     this.setState(3, true);
                  }
                  break;
               case 3:
                  this.handleMainMenuKeys();
                  break;
               case 6:
                  this.handleHelpKeys();
                  break;
               case 7:
                  this.handleOptionsKeys();
                  break;
               case 8:
                  this.handleAboutKeys();
                  break;
               case 9:
                  switch (this.mode) {
                     case 10:
                        this.handleBoarderSelectKeys();
                        break;
                     case 11:
                        this.handleGameMenuKeys();
                        break;
                     case 12:
                        this.handlePlayModeMenuKeys();
                        break;
                     case 13:
                        this.handleProfileKeys();
                        break;
                     case 14:
                        this.handleTrickShopKeys();
                        break;
                     case 15:
                        this.handleUpgradeShopKeys();
                        break;
                     case 16:
                        this.handleLevelSelectKeys();
                        break;
                     case 17:
                        this.handleRaceKeys();
                        break;
                     case 18:
                        this.handleRampKeys();
                        break;
                     case 19:
                     case 20:
                        this.handleResultsKeys();
                        break;
                     default:
                        break;
                  }
                  break;
               default:
                  break;
            }
         }

         // The key is consumed whatever the handler did with it.
         this.pendingKey = -256;
      }
   }

   /**
    * Right soft returns to the main menu. Left and right switch among five topics and restart at
    * page 0; up and down page within the topic.
    */
   public final void handleHelpKeys() {
      if (this.pendingKey == 22) {
         this.setState(3, false);
      }

      this.moveCursor(this.pendingKey, 5);
      if (this.pendingKey == Canvas.LEFT || this.pendingKey == Canvas.RIGHT || this.pendingKey == Canvas.KEY_NUM4 || this.pendingKey == Canvas.KEY_NUM6) {
         this.selected = 0;
         this.scrollY = 0;
         this.lineCount = 0;
      }

      // lineCount was set by drawHelp on the last frame, so this wraps over the pages it reported;
      // with lineCount 2, down from page 2 goes back to page 0.
      this.moveSelection(this.pendingKey, this.lineCount + 1);
   }

   /**
    * Select acts on the highlighted row. Row 2 opens state 6, row 3 opens state 7 with cursor on
    * the current language, row 4 opens state 8 and row 5 opens dialog 52, whose yes closes the
    * application from this screen.
    */
   public final void handleMainMenuKeys() {
      switch (this.pendingKey) {
         case 20:
         case 21:
         case Canvas.KEY_NUM5:
            if (this.selected == 0) {
               // If a progress record exists, dialog 21 asks first, and its yes in
               // handleDialogKeys starts the same new game. Otherwise boarder select opens at once
               // with a fresh board.
               if (this.saveStore.open("sbxdata", false)) {
                  this.setDialogType(21);
                  this.saveStore.close();
               } else {
                  this.setState(9, true);
                  this.mode = 10;
                  this.confirmPending = false;
                  this.savedGameLoaded = false;
               }
            } else if (this.selected == 1) {
               // Dialog 51 answers a missing record. On success savedGameLoaded makes the mode 10
               // load keep the loaded board.
               if (!this.loadGameData()) {
                  this.setDialogType(51);
               } else {
                  this.setState(9, true);
                  this.mode = 10;
                  this.confirmPending = false;
                  this.savedGameLoaded = true;
               }
            } else if (this.selected == 2) {
               this.setState(6, false);
            } else if (this.selected == 3) {
               this.setState(7, false);
               this.cursor = this.options[3];
            } else if (this.selected == 4) {
               this.setState(8, false);
            } else if (this.selected == 5) {
               this.setDialogType(52);
            } else if (this.selected == 6 && this.active2) {
               this.exitApp("http://wap.portal.example/fuel/enduser/endUserWMLDir?categoryID=2205");
            }
            break;
         default:
            break;
      }

      // Seven rows while active2 is set and six otherwise, the same count drawMainMenu draws.
      if (this.active2) {
         this.moveSelection(this.pendingKey, 7);
      } else {
         this.moveSelection(this.pendingKey, 6);
      }
   }

   /**
    * Right soft returns to the main menu. Select steps to the next page and wraps after lineCount,
    * which drawAbout set on the last frame; with lineCount 2 the pages go 0, 1, 2, 0.
    */
   public final void handleAboutKeys() {
      if (this.pendingKey == 22) {
         this.animFrame = 0;
         this.setState(3, false);
      }

      this.moveCursor(this.pendingKey, this.lineCount + 1);
      if ((this.pendingKey == 21 || this.pendingKey == 20) && this.lineCount > 0) {
         this.animFrame = 0;
         this.scrollY++;
         if (this.scrollY > this.lineCount) {
            this.scrollY = 0;
         }
      }
   }

   /**
    * Rows 0 and 2 toggle between 0 and 1. Row 1 steps the speed through 0, 1, 2 and wraps,
    * whichever direction key is used. Row 3 steps the language back or forward through 0..5 with
    * wrap-around.
    */
   public final void handleOptionsKeys() {
      switch (this.pendingKey) {
         case Canvas.LEFT:
         case Canvas.RIGHT:
         case Canvas.KEY_NUM4:
         case Canvas.KEY_NUM6:
            if (this.selected == 1) {
               this.options[1]++;
               if (this.options[1] > 2) {
                  this.options[1] = 0;
               }
            } else if (this.selected == 3) {
               if (this.pendingKey != Canvas.LEFT && this.pendingKey != Canvas.KEY_NUM4) {
                  this.options[3]++;
               } else {
                  this.options[3]--;
               }

               if (this.options[3] > 5) {
                  this.options[3] = 0;
               } else if (this.options[3] < 0) {
                  this.options[3] = 5;
               }
            } else {
               this.options[this.selected] ^= 1;
            }
            break;
         // Right soft applies the options: a new frame interval, the sbo record, and app text and
         // main menu text reloaded in the chosen language. The main menu is entered without a
         // load, so its text has to be reloaded here.
         case 22:
            this.frameInterval = 130 + (2 - this.options[1]) * 20;
            this.saveOptionsToStore();
            this.font.release(4);
            this.font.release(0);
            this.font.allocate(4, 1000, 30);
            this.font.load("data/appText" + this.options[3] + ".txt", 4);
            this.font.allocate(0, 2500, 30);
            this.font.load("data/mainMenu" + this.options[3] + ".txt", 0);
            this.setState(3, false);
            break;
         default:
            break;
      }

      // Four rows, as drawOptions draws them.
      this.moveSelection(this.pendingKey, 4);
   }

   /**
    * The first select opens the detail text (confirmPending). A second select applies the chosen
    * board's boarder and three stats and goes to the level menu. The right soft key leaves the
    * detail text, or returns to the main menu when none is open.
    */
   public final void handleBoarderSelectKeys() {
      if (this.pendingKey != 20 && this.pendingKey != Canvas.KEY_NUM5 && this.pendingKey != 21) {
         if (this.pendingKey == 22) {
            if (this.confirmPending) {
               this.confirmPending = false;
               this.lineCount = 0;
               this.scrollY = 0;
               this.selected = 0;
            } else {
               this.setState(3, true);
            }
         }
      } else if (this.confirmPending) {
         this.board.setBoarder(this.cursor);

         for (int i = 0; i < 3; i++) {
            this.board.setStat(i, this.board.boarderStats[this.cursor][i]);
         }

         this.setMode(11, false);
      } else {
         this.confirmPending = true;
      }

      // With the detail text open, up and down page through it using lineCount from
      // drawBoarderSelect; otherwise left and right choose among three boarders.
      if (this.confirmPending) {
         this.moveSelection(this.pendingKey, this.lineCount + 1);
      } else {
         this.moveCursor(this.pendingKey, 3);
      }
   }

   /**
    * Rows 0..3 open modes 12..15, so row 2 opens mode 14, and row 4 opens dialog 52. The game
    * menu's assets are already loaded, so no load is requested.
    */
   public final void handleGameMenuKeys() {
      switch (this.pendingKey) {
         case 20:
         case 21:
         case Canvas.KEY_NUM5:
            if (this.selected == 4) {
               this.setDialogType(52);
               break;
            }

            this.trickListTop = 0;
            this.animStep = 0;
            this.setMode(12 + this.selected, false);
            break;
         default:
            break;
      }

      this.moveSelection(this.pendingKey, 5);
   }

   /**
    * Only right soft acts, returning to the game menu.
    */
   public final void handleProfileKeys() {
      if (this.pendingKey == 22) {
         this.setMode(11, false);
      }
   }

   /**
    * Select asks the board which dialog to open for the highlighted trick; a yes on that dialog
    * buys it in handleDialogKeys. Right soft saves progress before leaving.
    */
   public final void handleTrickShopKeys() {
      switch (this.pendingKey) {
         case 20:
         case 21:
         case Canvas.KEY_NUM5:
            this.setDialogType(this.board.checkTrickCost(this.selected));
            break;
         case 22:
            this.saveGameData();
            this.setMode(11, false);
            break;
         default:
            break;
      }

      this.moveSelection(this.pendingKey, 9);
   }

   /**
    * A level above 3 leaves nothing to buy, so select does nothing. Otherwise dialog 0 opens when
    * the board reports the upgrade cannot be afforded, or dialog 5, whose yes applies it in
    * handleDialogKeys.
    */
   public final void handleUpgradeShopKeys() {
      if (this.pendingKey == 22) {
         this.saveGameData();
         this.setMode(11, false);
      } else if (this.pendingKey == 20 || this.pendingKey == Canvas.KEY_NUM5 || this.pendingKey == 21) {
         if (this.board.upgradeLevel[this.selected] > 3) {
            return;
         }

         if (!this.board.canAfford(this.selected)) {
            this.setDialogType(0);
         } else {
            this.setDialogType(5);
         }
      }

      this.moveSelection(this.pendingKey, 6);
   }

   /**
    * Row 0 sets board.mode 17 and row 1 sets 18, then level select opens with a fresh ticker. The
    * return skips moving the selection on that same key.
    */
   public final void handlePlayModeMenuKeys() {
      if (this.pendingKey == 22) {
         this.setMode(11, false);
      } else if (this.pendingKey == 20 || this.pendingKey == Canvas.KEY_NUM5 || this.pendingKey == 21) {
         this.board.mode = 17 + this.selected;
         this.setMode(16, false);
         this.resetTicker();
         return;
      }

      this.moveSelection(this.pendingKey, 2);
   }

   /**
    * The chosen level is cursor * 3 + selected, so category 2, row 1 gives level 7. Category 3
    * holds only level 9.
    */
   public final void handleLevelSelectKeys() {
      if (this.pendingKey == 22) {
         this.setMode(11, false);
      } else if (this.pendingKey == 21 || this.pendingKey == 20 || this.pendingKey == Canvas.KEY_NUM5) {
         // An unlocked level (state 1) opens dialog 7, whose yes tries to pay in handleDialogKeys;
         // any other state opens dialog 4.
         if (this.board.getUnlockState(this.board.mode, this.cursor * 3 + this.selected) == 1) {
            if (this.cursor == 3) {
               this.board.levelIndex = this.cursor * 3;
            } else {
               this.board.levelIndex = this.cursor * 3 + this.selected;
            }

            this.setDialogType(7);
         } else {
            this.setDialogType(4);
         }
      }

      int previousCursor = this.cursor;
      int previousSelected = this.selected;
      // Up and down are ignored in category 3, which has a single row.
      if (this.cursor != 3) {
         this.moveSelection(this.pendingKey, 3);
      }

      // Categories wrap over 3 + specialUnlock of the chosen mode, so with that value at 1 the
      // fourth category, cursor 3, becomes reachable.
      this.moveCursor(this.pendingKey, 3 + this.board.specialUnlock[this.board.mode - 17]);
      // The ticker restarts whenever the highlighted level changes, so the new name scrolls from
      // its start.
      if (previousCursor != this.cursor || previousSelected != this.selected) {
         this.resetTicker();
      }
   }

   /**
    * From mode 19, select moves to the payout screen, may open a completion dialog and saves. From
    * mode 20 it credits the payout and returns to the game menu without a load.
    */
   public final void handleResultsKeys() {
      if (this.pendingKey == 21 || this.pendingKey == Canvas.KEY_NUM5 || this.pendingKey == 20) {
         if (this.mode == 20) {
            // The credit is the same sum drawPayout shows. With 3 tricks, score 200 and reward 500
            // it is 3 * 50 + 200 + 500 = 850.
            this.board.addMoney(this.board.bestAirTricks * 50 + this.board.totalScore + this.board.getReward());
            this.setMode(11, false);
            return;
         }

         this.setMode(20, false);
         // The completion check runs only when the board reports no achievement: dialog 6 when
         // completeLevel returns true, dialog 9 otherwise.
         if (this.board.getAchievement() == 0) {
            if (this.board.completeLevel(this.levelSkipped)) {
               this.setDialogType(6);
            } else {
               this.setDialogType(9);
            }
         }

         this.saveGameData();
      }
   }

   /**
    * animStep is held at 0 during a run. The pause menu and the ending take keys first. Otherwise
    * direction keys set board animations or start tricks, select allows landing, '#' opens or
    * closes the pause menu, and '*' jumps to phase 6 when enabled.
    */
   public final void handleRaceKeys() {
      this.animStep = 0;
      if (this.pauseMenuOpen) {
         this.handlePauseMenuKeys();
         this.moveSelection(this.pendingKey, this.pauseMenuRowCounts[this.pauseMenuPage]);
         return;
      }

      if (this.board.phase == 6) {
         this.handleEndingKeys();
         return;
      }

      switch (this.pendingKey) {
         case Canvas.UP:
         case Canvas.KEY_NUM2:
            // Up in animation 0 sets animation 0 with argument 1; in animation 10 with no trick
            // running it starts trick 4.
            switch (this.board.getAnim()) {
               case 0:
                  this.board.setAnimation(0, 1);
                  break;
               case 10:
                  if (this.board.trickType != 0) {
                     break;
                  }

                  this.board.startTrick(4, 0);
                  break;
               default:
                  break;
            }
            break;
         case Canvas.LEFT:
         case Canvas.KEY_NUM4:
            // Left and right act in animations 0 and 17 and start tricks 2 and 3 in animation 10.
            // They return at once, so they never reach the shared check below.
            switch (this.board.getAnim()) {
               case 0:
               case 17:
                  this.board.setAnimation(2, 2);
                  break;
               case 10:
                  if (this.board.trickType != 0) {
                     break;
                  }

                  this.board.startTrick(2, 0);
                  break;
               default:
                  break;
            }
            return;
         case Canvas.RIGHT:
         case Canvas.KEY_NUM6:
            switch (this.board.getAnim()) {
               case 0:
               case 17:
                  this.board.setAnimation(4, 3);
                  break;
               case 10:
                  if (this.board.trickType != 0) {
                     break;
                  }

                  this.board.startTrick(3, 0);
                  break;
               default:
                  break;
            }
            return;
         case Canvas.DOWN:
         case Canvas.KEY_NUM8:
            break;
         case 20:
         case 21:
         case Canvas.KEY_NUM5:
            // Select does nothing while a trick runs; in air state 14 it calls allowLanding.
            if (this.board.trickType != 0) {
               return;
            }

            if (this.board.getAirState() == 14) {
               this.board.allowLanding();
            }
            return;
         case Canvas.KEY_POUND:
            // '#' stops the sound and pauses the board while it opens page 0. The pause menu draws
            // from main menu text, so that text is loaded into slot 0 now and released again on
            // close.
            if (!this.pauseMenuOpen) {
               this.stopSound(true);
               this.board.setPaused(true);
               this.pauseMenuOpen = true;
               this.pauseMenuPage = 0;
               this.font.allocate(0, 2500, 30);
               this.font.load("data/mainMenu" + this.options[3] + ".txt", 0);
               return;
            }

            this.board.setPaused(false);
            this.pauseMenuOpen = false;
            this.font.release(0);
            return;
         // '*' starts the special sequence (phase 6) only once levelSkipEnabled is set.
         case Canvas.KEY_STAR:
            if (this.levelSkipEnabled) {
               this.levelSkipped = true;
               this.board.setPaused(true);
               this.board.phase = 6;
            }
            return;
         default:
            return;
      }

      // Up and down keys also reach this check
      switch (this.board.getAnim()) {
         case 10:
            if (this.board.trickType != 0) {
               break;
            }

            this.board.startTrick(5, 0);
            break;
         default:
            break;
      }
   }

   /**
    * Pause menu input. pauseMenuPage holds the open page, 0 for the main page, and savedSelection
    * keeps the main page row while a sub page is open.
    */
   public final void handlePauseMenuKeys() {
      switch (this.pendingKey) {
         case Canvas.UP:
         case Canvas.DOWN:
            // Up and down reset cursor. The row itself moves in moveSelection after this handler
            // returns.
            this.cursor = 0;
            break;
         case Canvas.LEFT:
         case Canvas.RIGHT:
         case Canvas.KEY_NUM4:
         case Canvas.KEY_NUM6:
            // Only the options page reacts to left and right: row 1 steps the speed through 0, 1,
            // 2 with wrap-around, and rows 0 and 2 toggle.
            if (this.pauseMenuPage == 2) {
               if (this.selected == 1) {
                  this.options[1]++;
                  if (this.options[1] > 2) {
                     this.options[1] = 0;
                     break;
                  }
               } else {
                  this.options[this.selected] ^= 1;
               }
            }
            break;
         case 20:
         case 21:
         case Canvas.KEY_NUM5:
            // Select on a sub page returns to page 0 at the row that opened it. Leaving the
            // options page first applies the speed and saves the sbo record.
            if (this.pauseMenuPage != 0) {
               if (this.pauseMenuPage == 2) {
                  this.frameInterval = 130 + (2 - this.options[1]) * 20;
                  this.saveOptionsToStore();
               }

               this.selected = this.savedSelection;
               this.pauseMenuPage = 0;
            } else if (this.selected == 0) {
               // Resuming restarts looped sound 0 and unpauses only when no tutorial waits and the
               // results flag is set. In phase 6 the board stays paused for the ending.
               if (!this.board.tutorialPending && this.board.resultsShown) {
                  this.queueSound(0, true);
                  if (this.board.phase != 6) {
                     this.board.setPaused(false);
                  }
               }

               this.pauseMenuOpen = false;
               this.font.release(0);
            } else if (this.selected == 4) {
               this.setDialogType(52);
            } else {
               // Rows 1..3 open the page with the same number and start it at row 0.
               this.savedSelection = this.selected;
               this.pauseMenuPage = this.selected;
               this.selected = 0;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Runs only when both special unlocks are 1. Before the credits, select pages through the
    * ending text; past its last page the credit text is wrapped into creditLines and scrolling
    * starts. For lineCount 1 this takes two presses.
    */
   public final void handleEndingKeys() {
      if (this.board.specialUnlock[0] == 1 && this.board.specialUnlock[1] == 1) {
         if (!this.creditsShown && (this.pendingKey == 20 || this.pendingKey == Canvas.KEY_NUM5 || this.pendingKey == 21)) {
            this.scrollY++;
            if (this.scrollY > this.lineCount) {
               this.endingClosed = false;
               this.creditsShown = true;
               this.scrollY = 0;
               // Style 0 is set before wrapping, so charWidth matches the one drawEnding uses for
               // these rows.
               this.setFontStyle(0);
               this.font.allocate(0, 2500, 30);
               this.font.load("data/mainMenu" + this.options[3] + ".txt", 0);
               // Section 9 of the main menu text, string 0, holds the credit text.
               this.font.select(9, 0);
               this.buffer = this.font.getString(0, 0);
               // First pass counts the wrapped lines, second pass fills them
               int lineTotal = BitmapFont.wrapText(null, this.buffer, this.screenWidth, this.charWidth);
               this.creditLines = new byte[lineTotal][BitmapFont.charsPerLine(this.screenWidth, this.charWidth)];
               BitmapFont.wrapText(this.creditLines, this.buffer, this.screenWidth, this.charWidth);
               this.lineCount = lineTotal;
            }
         }

         // Right soft after the ending text clears it and closes the ending.
         if (this.creditsShown && this.pendingKey == 22) {
            this.clearEnding();
            this.endingStep = 0;
            this.endingClosed = true;
         }
      }
   }

   /**
    * Like handleRaceKeys, except that each direction starts its trick directly, whatever the
    * current animation.
    */
   public final void handleRampKeys() {
      if (this.pauseMenuOpen) {
         this.handlePauseMenuKeys();
         this.moveSelection(this.pendingKey, this.pauseMenuRowCounts[this.pauseMenuPage]);
      } else if (this.board.phase == 6) {
         this.handleEndingKeys();
      } else {
         switch (this.pendingKey) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
               this.board.startTrick(4, 0);
               break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
               this.board.startTrick(2, 0);
               break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
               this.board.startTrick(3, 0);
               break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
               this.board.startTrick(5, 0);
               break;
            case 20:
            case 21:
            case Canvas.KEY_NUM5:
               if (this.board.trickType != 0) {
                  return;
               }

               // State 14 returns the boarder to idle; state 13 accepts the extra trick only while
               // airHeight is at most 14.
               if (this.board.getAirState() == 14) {
                  this.board.allowLanding();
               } else if (this.board.getAirState() == 13 && this.board.airHeight <= 14) {
                  this.board.startTrick(1, 0);
               }
               break;
            case Canvas.KEY_POUND:
               if (!this.pauseMenuOpen) {
                  this.stopSound(true);
                  this.board.setPaused(true);
                  this.pauseMenuOpen = true;
                  this.pauseMenuPage = 0;
                  this.font.allocate(0, 2500, 30);
                  this.font.load("data/mainMenu" + this.options[3] + ".txt", 0);
               } else {
                  this.board.setPaused(false);
                  this.pauseMenuOpen = false;
                  this.font.release(0);
               }
               break;
            case Canvas.KEY_STAR:
               if (this.levelSkipEnabled) {
                  this.levelSkipped = true;
                  this.board.setPaused(true);
                  this.board.phase = 6;
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * A pending tutorial comes before dialogType. Dialogs fall into four groups: 0..4 are paged
    * messages that right soft can also close, 5, 7, 21 and 52 are yes or no questions on keys 1
    * and 2, 6, 9, 20 and 51 are paged messages closed by select only, and 100 is the level intro.
    */
   public final void handleDialogKeys() {
      if (this.board.tutorialPending) {
         if (this.pendingKey == 20 || this.pendingKey == Canvas.KEY_NUM5 || this.pendingKey == 21) {
            // Select pages until scrollY reaches lineCount from drawMessageBox. Then it closes the
            // tutorial, marks every flag still neither 256 nor -1 as shown (256) and unpauses the
            // board.
            if (this.scrollY >= this.lineCount) {
               this.board.tutorialPending = false;

               for (int i = 0; i < 4; i++) {
                  if (this.board.tutorialFlags[i] != 256 && this.board.tutorialFlags[i] != -1) {
                     this.board.tutorialFlags[i] = 256;
                  }
               }

               this.board.setPaused(false);
               this.scrollY = 0;
               this.lineCount = 0;
            } else {
               this.scrollY++;
            }
         }
      } else {
         switch (this.dialogType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
               if (this.pendingKey != 20 && this.pendingKey != Canvas.KEY_NUM5 && this.pendingKey != 21 && this.pendingKey != 22) {
                  break;
               }

               if (this.scrollY >= this.lineCount) {
                  this.clearDialogType();
               } else {
                  this.scrollY++;
               }
               break;
            case 5:
            case 7:
            case 21:
            case 52:
               // Key 1 confirms, and the first matching case wins. An open pause menu means
               // leaving the run for the game menu, dialog 21 starts a new game, state 9 acts by
               // mode, and any other state closes the application.
               if (this.pendingKey == Canvas.KEY_NUM1) {
                  if (this.pauseMenuOpen) {
                     this.pauseMenuOpen = false;
                     this.font.release(0);
                     this.setMode(11, true);
                     this.clearDialogType();
                  } else if (this.dialogType == 21) {
                     this.setState(9, true);
                     this.mode = 10;
                     this.confirmPending = false;
                     this.savedGameLoaded = false;
                     this.clearDialogType();
                  } else if (this.state == 9) {
                     switch (this.mode) {
                        case 11:
                           this.saveGameData();
                           this.setState(3, true);
                           this.clearDialogType();
                           break;
                        case 14:
                           // A bought trick or upgrade is followed by dialog 3 or 1 in place of
                           // the question.
                           this.board.buyTrick(this.selected);
                           this.setDialogType(3);
                           break;
                        case 15:
                           this.board.upgradeStat(this.selected);
                           this.setDialogType(1);
                           break;
                        case 16:
                           int result;
                           // spendMoney returns 1 when the level can start, which enters
                           // board.mode with a load; any other result is shown as the next dialog
                           // type.
                           if ((result = this.board.spendMoney(this.board.levelIndex)) == 1) {
                              this.setMode(this.board.mode, true);
                              this.clearDialogType();
                              break;
                           }

                           this.setDialogType(result);
                           break;
                        default:
                           break;
                     }
                  } else {
                     this.midlet.destroyApp(false);
                     this.midlet.notifyDestroyed();
                  }
               } else if (this.pendingKey == Canvas.KEY_NUM2) {
                  this.clearDialogType();
               }
               break;
            case 6:
            case 9:
            case 20:
            case 51:
               if (this.pendingKey != 20 && this.pendingKey != Canvas.KEY_NUM5 && this.pendingKey != 21) {
                  break;
               }

               if (this.scrollY >= this.lineCount) {
                  this.clearDialogType();
               } else {
                  this.scrollY++;
               }
               break;
            case 100:
               if (this.pendingKey == 20 || this.pendingKey == Canvas.KEY_NUM5 || this.pendingKey == 21) {
                  // Accepting the intro sets resultsShown, which lets updateStartAndFinish show
                  // START on its next call, and starts looped sound 0.
                  this.board.resultsShown = true;
                  this.clearDialogType();
                  this.queueSound(0, true);
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Up or 2 moves up and down or 8 moves down through count rows, with wrap-around: with count 5,
    * up from 0 gives 4 and down from 4 gives 0.
    */
   public final void moveSelection(final int key, final int count) {
      switch (key) {
         case Canvas.UP:
         case Canvas.KEY_NUM2:
            --this.selected;
            if (this.selected < 0) {
               this.selected = count - 1;
            }
            break;
         case Canvas.DOWN:
         case Canvas.KEY_NUM8:
            ++this.selected;
            if (this.selected > count - 1) {
               this.selected = 0;
            }
            break;
         default:
            break;
      }
   }

  /**
   * Left or 4 and right or 6 move cursor through maxItems entries, with the same wrap-around as
   * moveSelection.
   */
  public final void moveCursor(int key, int maxItems) {
    switch (key) {
      case Canvas.LEFT:
      // $FALL-THROUGH$
      case Canvas.KEY_NUM4:
        this.cursor--;
        if (this.cursor < 0) {
          this.cursor = maxItems - 1;
          return;
        }
        break;
      case Canvas.RIGHT:
      // $FALL-THROUGH$
      case Canvas.KEY_NUM6:
        this.cursor++;
        if (this.cursor > maxItems - 1) {
          this.cursor = 0;
        }
        break;
      default:
        break;
    }
  }

  /**
   * One logic tick per frame, run after loadResources. States with no case here change only
   * through keys.
   */
  public final void update() {
    // While loadPending is set, no state advances.
    if (this.loadPending) {
      return;
    }
    switch (this.state) {
      case -1:
        // The first assets were loaded earlier in this frame while state was still -1. The load
        // requested here finds no case for state 0 and only clears the flag on the next frame.
        setState(0, true);
        return;

      case 0:
        // logoStep runs from 1 to 30 here, one label offset step per tick. On the 31st tick it
        // resets to 0 and moves on to state 1.
        if (++this.logoStep <= 30) {
          setLogoPositions(this.logoStep);
          return;
        }
        this.logoStep = 0;
        setState(1, false);
        return;

      case 1:
        this.frameCounter++;
        // The title leaves by itself after 20 ticks, at least 20 times frameInterval milliseconds,
        // taking the same path as a key.
        if (this.frameCounter >= 20) {
          this.frameCounter = 0;
          if (loadOptionsFromStore()) {
            setState(3, true);
            return;
          }
          setState(2, true);
          return;
        }
        break;

      case 9:
        switch (this.mode) {
          // Mode 18 runs the ramp steps and mode 17 the race steps, the latter given the held key.
          // Other modes only animate the snow, except 19 and 20, where nothing moves.
          case 18 :
            this.board.tickRamp();
            this.board.updateRampMotion();
            this.board.updateRampAnim();
            return;

          case 17 :
            this.board.tickStreet();
            this.board.updateStreet(this.heldKey);
            this.board.checkCollisions();
            return;

          default:
            if (this.mode != 19 && this.mode != 20) {
              this.board.updateSnow();
            }
            return;
        }

      default:
        break;
    }
  }

  /**
   * label picks a string in app text section 1. Label 1 is right-aligned 2 px from the right edge
   * and any other label starts at x 2, both just above the bottom. The x uses the charWidth of the
   * caller's last setFontStyle, so callers set style 1 first. The label is hidden while question
   * 5, 7, 21 or 52 is open.
   */
  public final void drawSoftKeyLabel(int label, int style, int fontIdx) {
    if (this.dialogType != 5 && this.dialogType != 7 && this.dialogType != 52 && this.dialogType != 21) {
      this.font.select(1, 4);
      this.buffer = this.font.getString(4, label);
      int x = (label == 1) ? (this.screenWidth - (this.buffer.length * this.charWidth + 2)) : 2;
      drawBytes(this.buffer, x, this.screenHeight - (this.lineHeight + 2), style, fontIdx, 0);
    }
  }

  /**
   * Fills the screen, then draws all 13 pieces at their current positions.
   */
  public final void drawLogo() {
    this.graphics.setColor(16777215);
    this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    // logoImages, logoPieceX and logoPieceY must each hold at least 13 entries.
    for (int i = 0; i < 13; i++) {
      this.graphics.drawImage(this.logoImages[i], this.logoPieceX[i], this.logoPieceY[i], 20);
    }
  }

  public final void drawTitle() {
    this.graphics.setColor(13046800);
    this.graphics.fillRect(0, 0, this.screenWidth, 8);
    this.graphics.setColor(0);
    this.graphics.fillRect(0, 8, this.screenWidth, 8);
    // This block runs from the right edge of titleImages[3] to the screen edge and is as tall as
    // that image, because the image is drawn at screenWidth - 103.
    this.graphics.fillRect((this.screenWidth - 103) + this.titleImages[3].getWidth(), 0, 103 - this.titleImages[3].getWidth(), this.titleImages[3].getHeight());
    this.graphics.setColor(16777215);
    this.graphics.fillRect(0, 16, this.screenWidth, 34);
    // The lower band starts 50 px plus the title height down and stops 33 px above the bottom,
    // where the footer begins.
    this.graphics.fillRect(0, 50 + this.titleImages[0].getHeight(), this.screenWidth, this.screenHeight - (83 + this.titleImages[0].getHeight()));
    this.graphics.setColor(14145495);
    for (int i = 0; i < 17; i++) {
      this.graphics.fillRect(0, 16 + (i * 2), this.screenWidth, 1);
    }
    this.graphics.setColor(0);
    this.graphics.fillRect(0, this.screenHeight - 33, this.screenWidth, 33);
    this.graphics.setColor(14145495);
    this.graphics.fillRect(0, this.screenHeight - 20, this.screenWidth, 1);
    this.graphics.setColor(14145495);
    // One line every 2 px across the lower band, so a 100 px band gets 50 lines.
    for (int i2 = 0; i2 < (this.screenHeight - (83 + this.titleImages[0].getHeight())) / 2; i2++) {
      this.graphics.fillRect(0, (50 + this.titleImages[0].getHeight()) + (i2 * 2), this.screenWidth, 1);
    }
    this.graphics.drawImage(this.titleImages[3], this.screenWidth - 103, 0, 20);
    this.graphics.drawImage(this.titleImages[2], 5, 2, 20);
    this.graphics.drawImage(this.titleImages[6], (this.screenWidth - this.titleImages[6].getWidth()) - 2, 2, 20);
    this.graphics.drawImage(this.titleImages[0], (this.screenWidth - this.titleImages[0].getWidth()) >> 1, 50, 20);
    this.graphics.drawImage(this.titleImages[4], (this.screenWidth - this.titleImages[4].getWidth()) >> 1, 20, 20);
    this.graphics.drawImage(this.titleImages[5], (this.screenWidth - this.titleImages[5].getWidth()) >> 1, 20 + this.titleImages[4].getHeight(), 20);
    this.font.select(0, 4);
    setFontStyle(0);
    this.buffer = this.font.getString(4, 1);
    // App text string 1 is centred just above the bottom logo, one line plus 4 px higher than it.
    drawBytes(this.buffer, (this.screenWidth - (this.buffer.length * this.charWidth)) >> 1, (this.screenHeight - this.titleImages[1].getHeight()) - (4 + this.lineHeight), 0, 0, 0);
    this.graphics.drawImage(this.titleImages[1], (this.screenWidth - this.titleImages[1].getWidth()) >> 1, (this.screenHeight - this.titleImages[1].getHeight()) - 3, 20);
  }

  /**
   * Lists main menu section 0 through nextString, right-aligned. The highlighted row uses glyph
   * set 3 and the animated marker effectImages[animStep].
   */
  public final void drawMainMenu() {
    int spacing;
    int totalItems;
    drawBackground();
    this.font.select(0, 0);
    setFontStyle(1);
    if (this.active2) {
      totalItems = this.font.stringCounts[0][0];
      spacing = 16;
    } else {
      // the last entry is hidden and the rest are spread wider
      totalItems = this.font.stringCounts[0][0] - 1;
      spacing = 19;
    }
    for (int i = 0; i < totalItems; i++) {
      this.buffer = null;
      // After the select above, nextString walks the section from its first string, one string per
      // call.
      this.buffer = this.font.nextString(0);
      // Items are right-aligned 3 px from the screen edge. The selected marker is centred 12 px to
      // the left of the cursor item's start.
      int itemX = this.screenWidth - (3 + this.buffer.length * this.charWidth);
      int itemY = (this.centerY - 50) + (i * spacing);
      if (this.selected == i) {
        drawBytes(this.buffer, itemX, itemY, 1, 3, 0);
        this.graphics.drawImage(this.effectImages[this.animStep], (itemX - (this.effectImages[this.animStep].getWidth() >> 1)) - 12, itemY - 6, 20);
      } else {
        drawBytes(this.buffer, itemX, itemY, 1, 1, 0);
      }
    }
    setFontStyle(1);
    drawSoftKeyLabel(2, 1, 0);
  }

  /**
   * The title is string 0 of the language list. Strings 1..6 are the six choices, and the
   * highlighted one is boxed 4 px around its text.
   */
  public final void drawLanguageMenu() {
    drawBackground();
    this.font.select(0, 5);
    setFontStyle(0);
    this.buffer = this.font.getString(5, 0);
    drawBytes(this.buffer, (this.screenWidth - (this.buffer.length * this.charWidth)) >> 1, this.centerY - 50, 0, 0, 0);
    for (int i = 0; i < 6; i++) {
      this.buffer = this.font.getString(5, 1 + i);
      int itemX = (this.screenWidth - (this.buffer.length * this.charWidth)) >> 1;
      int itemY = (this.centerY - 30) + (i * (this.lineHeight + 5));
      if (i == this.selected) {
        // The box spans the text width plus 8 and one line plus 8, so a 6-character name at
        // charWidth 8 gets a 56 px wide box.
        drawBox(itemX - 4, itemY - 4, (this.buffer.length * this.charWidth) + 8, this.lineHeight + 8, 16760576, 16777215, 6301952);
      }
      drawBytes(this.buffer, itemX, itemY, 0, 0, 0);
    }
    setFontStyle(1);
    drawSoftKeyLabel(2, 1, 0);
  }

  /**
   * Header with '>' and main menu string 2, then the topic title from section 5 between a left
   * arrow and its mirror. Topics 0..2 page their text from section 6, topic 3 shows section 7
   * string 4 on one page, and topic 4 pages section 7 string 5.
   */
  public final void drawHelp(int x, int y, int width, int height) {
    drawBackground();
    setFontStyle(1);
    this.font.select(0, 0);
    this.buffer = this.font.getString(0, 2);
    drawText(">", 3, 2, 1, 1, 0);
    drawBytes(this.buffer, 3 + this.charWidth + 1, 2, 1, 1, 0);
    setFontStyle(0);
    this.font.select(5, 0);
    this.buffer = this.font.getString(0, this.cursor);
    drawBytes(this.buffer, (x + 2) + this.effectImages[4].getWidth(), y, 0, 0, 0);
    this.graphics.drawImage(this.effectImages[4], x, y, 20);
    drawMirroredImage(this.effectImages[4], ((x + 4) + this.effectImages[4].getWidth()) + (this.buffer.length * this.charWidth), y, 0);
    if (this.cursor < 3) {
      this.font.select(6, 0);
      this.buffer = this.font.getString(0, this.cursor);
      this.lineCount = drawTextPage(this.buffer, x + 3, (y + 5) + this.effectImages[4].getHeight(), width, height - (this.effectImages[4].getHeight() + 5), this.selected, 1);
      // Entry 2 gets one extra page. When the selected reaches that page, the four icon rows below
      // are drawn.
      if (this.cursor == 2) {
        this.lineCount++;
      }
    } else if (this.cursor == 3) {
      // Topic 3 does not write lineCount, so it stays at the 0 set on entering the topic and no
      // page counter is drawn.
      this.font.select(7, 0);
      this.buffer = this.font.getString(0, 4);
      drawTextPage(this.buffer, x + 5, (y + 7) + this.effectImages[4].getHeight(), 166, height - (this.effectImages[4].getHeight() + 5), 0, 1);
    } else {
      this.font.select(7, 0);
      this.buffer = this.font.getString(0, 5);
      this.lineCount = drawTextPage(this.buffer, x + 5, (y + 7) + this.effectImages[4].getHeight(), this.screenWidth - 10, height - (this.effectImages[4].getHeight() + 5), this.selected, 1);
    }
    // The counter and the paging arrows appear only when the text has more than one page.
    if (this.lineCount > 0) {
      if (this.cursor == 2 && this.selected == this.lineCount) {
        for (int i = 0; i < 4; i++) {
          // The four rows are stacked effectImages[7]'s height apart, each with a short section 7
          // text to the right of its icon.
          this.graphics.drawImage(this.effectImages[i + 6], x + 5, ((this.effectImages[4].getHeight() + y) + 5) + (this.effectImages[7].getHeight() * i), 20);
          this.font.select(7, 0);
          this.buffer = this.font.getString(0, i);
          drawTextPage(this.buffer, (x + 8) + this.effectImages[i + 6].getWidth(), ((this.effectImages[4].getHeight() + y) + 7) + (this.effectImages[7].getHeight() * i), width - (8 + this.effectImages[i + 6].getWidth()), height - (this.effectImages[4].getHeight() + 5), 0, 1);
        }
      }
      // The counter shows selected + 1 over lineCount + 1, so lineCount is the last page's
      // zero-based index. Its spacing leaves room for one digit on each side of the slash.
      drawNumber(1 + this.selected, x, y + height, 0, 0, 0);
      drawText("/", x + 1 + this.charWidth, y + height, 0, 0, 0);
      drawNumber(this.lineCount + 1, x + 2 + (this.charWidth * 2), y + height, 0, 0, 0);
      this.graphics.drawImage(this.effectImages[5], this.centerX - (this.effectImages[5].getWidth() + 1), (this.screenHeight - (this.effectImages[5].getHeight() + 5)), 20);
      drawMirroredImage(this.effectImages[5], this.centerX + 1, (this.screenHeight - (this.effectImages[5].getHeight() + 5)), 1);
    }
    setFontStyle(1);
    drawSoftKeyLabel(1, 1, 0);
  }

  /**
   * The first page shows a header with title, version and vendor, which takes 3 lines, plus 1 if
   * the title wraps. Later pages give the whole box to text section 9.
   */
  public final void drawAbout(int x, int y, int width, int height) {
    int headerLines = 0;
    drawBackground();
    setFontStyle(0);
    this.font.select(9, 0);
    this.buffer = this.font.getString(0, 0);
    String title = "ESPN X Games Snowboarder X";
    // Wrapped lines of the title minus one, so 0 when the title fits on one line.
    int extraLines = BitmapFont.wrapText(null, title.getBytes(), width, this.charWidth) - 1;
    if (this.scrollY == 0) {
      String version = this.midlet.getAppProperty("MIDlet-Version");
      // Each property falls back to a fixed string when getAppProperty returns null.
      if (version == null) {
        version = "1.0.0";
      }
      String vendor = this.midlet.getAppProperty("MIDlet-Vendor");
      if (vendor == null) {
        vendor = "Example Studio";
      }
      headerLines = 3;
      int titleLines = BitmapFont.wrapText(null, title.getBytes(), width, this.charWidth) - 1;
      if (titleLines == 0) {
        drawText(title, (this.screenWidth - (title.length() * this.charWidth)) >> 1, y + 3, 0, 0, 0);
      } else {
        drawTextPage(title.getBytes(), (this.screenWidth - width) >> 1, y + 3, width, (this.lineHeight + 1) * 2, 0, 0);
        headerLines++;
      }
      // Version and vendor sit one and two lines below the title's last line.
      drawText(version, (this.screenWidth - (version.length() * this.charWidth)) >> 1, y + 3 + (this.lineHeight + 1) + (titleLines * (this.lineHeight + 1)), 0, 0, 0);
      drawText(vendor, (this.screenWidth - (vendor.length() * this.charWidth)) >> 1, y + 3 + ((this.lineHeight + 1) * 2) + (titleLines * (this.lineHeight + 1)), 0, 0, 0);
    } else {
      this.animFrame = -(3 + extraLines);
    }
    // Style 2 is not 0, so setFontStyle and drawBytes take their style 1 branches: bold glyphs at
    // 10 by 13.
    this.lineCount = drawTextPage(this.buffer, x, y + 3 + (headerLines * (this.lineHeight + 1)), width, height - (6 + (headerLines * (this.lineHeight + 1))), this.scrollY, 2);
    // Unless options[3] is 4, one more page is counted.
    if (this.options[3] != 4) {
      this.lineCount++;
    }
    setFontStyle(1);
    drawSoftKeyLabel(1, 1, 1);
    drawSoftKeyLabel(0, 1, 1);
  }

  /**
   * Four option rows from main menu section 3. Each shows its current value centred in a 26 px
   * slot framed by two arrows.
   */
  public final void drawOptions() {
    drawBackground();
    int left = this.centerX - 70;
    int top = this.centerY - 29;
    setFontStyle(1);
    this.font.select(0, 0);
    this.buffer = this.font.getString(0, 3);
    drawText(">", 3, 2, 1, 1, 0);
    drawBytes(this.buffer, 3 + this.charWidth + 1, 2, 1, 1, 0);
    this.font.select(3, 0);
    for (int i = 0; i < 4; i++) {
      this.buffer = this.font.getString(0, i);
      if (i == this.selected) {
        drawBox(left - 4, (top - 4) + (i * (this.lineHeight + 8)), 143, 16, 16760576, 16777215, 6301952);
      }
      drawBytes(this.buffer, left, top + (i * (this.lineHeight + 8)), 0, 0, 0);
      // Value strings: row 1 uses strings 6..8 for speed 0..2, rows 0 and 2 use strings 4 and 5
      // for 0 and 1, and row 3 reads the language name from section 8. Row 3 comes last, so
      // changing the section there does not disturb the other rows.
      if (i == 1) {
        this.buffer = this.font.getString(0, this.options[i] + 6);
      } else if (i == 3) {
        this.font.select(8, 0);
        this.buffer = this.font.getString(0, this.options[3]);
      } else {
        this.buffer = this.font.getString(0, this.options[i] + 4);
      }
      // Centred in 26 px from left + 102, so a 2-character value at charWidth 8 starts at left +
      // 107.
      drawBytes(this.buffer, (left + 102) + ((26 - (this.buffer.length * this.charWidth)) >> 1), top + (i * (this.lineHeight + 8)), 0, 0, 0);
      this.graphics.drawImage(this.sceneryImages[6], left + 95, (top + (i * (this.lineHeight + 8))) - 1, 20);
      drawMirroredImage(this.sceneryImages[6], left + 129, (top + (i * (this.lineHeight + 8))) - 1, 0);
    }
    setFontStyle(1);
    drawSoftKeyLabel(1, 1, 0);
  }

  /**
   * Nothing is drawn while a trick holds the board paused, so the trick sequence has the whole
   * screen.
   */
  public final void drawRunHud() {
    if (this.board.trickActive && this.board.isPaused()) {
      return;
    }
    if (this.mode == 17) {
      setFontStyle(0);
      // Speed is right-aligned at 2 * charWidth, one line down, with its unit after it.
      int x = 2 + (this.charWidth * 2);
      int y = 3 + this.lineHeight;
      drawNumber(this.board.getSpeed(), x, y, 0, 3, 0);
      // options[3] == 0 selects the MPH label, and any other value gives KPM.
      if (this.options[3] == 0) {
        drawText("MPH", x + this.charWidth + 1, y, 0, 3, 0);
      } else {
        drawText("KPM", x + this.charWidth + 1, y, 0, 3, 0);
      }
      // The progress bar is 102 px tall and centred vertically, starting at (screenHeight - 102) /
      // 2 - 4.
      drawProgressBar(4, ((this.screenHeight - 102) >> 1) - 4);
      // The trick meter appears only when the air state is not -1 and the animation is 10.
      if (this.board.getAirState() != -1 && this.board.getAnim() == 10) {
        drawTrickMeter(this.screenWidth - 14, (this.screenHeight >> 1) - 26);
      }
    }
    drawEnergyBar(this.screenWidth - 54, 1);
    drawTimeValue(45, 1, this.board.getTime(0), this.board.getTime(1), this.board.getTime(2));
  }

  /**
   * Draws minutes, seconds and a fraction as two-digit fields from right to left, with the
   * fraction ending at x. With charWidth 8 and x 45 the fraction's units are at 45 and tens at 37,
   * a tick at 33, seconds' units at 27, a tick at 15 and minutes' units at 9. drawNumber
   * right-aligns, so each field's units digit sits at partX.
   */
  public final void drawTimeValue(int x, int y, int minutes, int seconds, int fraction) {
    int i = 0;
    int[] parts = new int[3];
    parts[0] = minutes;
    parts[1] = seconds;
    parts[2] = fraction;
    setFontStyle(0);
    // fields are drawn right to left, each padded to two digits
    while (i < 3) {
      int partX = (x - (this.charWidth * i) * 2) - (i * 2);
      if (parts[2 - i] < 10) {
        // On the ranking screen minutes below 10 get no leading zero.
        if (i == 2 && this.mode == 19) {
          drawNumber(parts[2 - i], partX, y, 0, 0, 0);
        } else {
          drawText("0", partX - this.charWidth, y, 0, 0, 0);
          drawNumber(parts[2 - i], partX, y, 0, 0, 0);
        }
      } else {
        drawNumber(parts[2 - i], partX, y, 0, 0, 0);
      }
      if (i < 2) {
        drawText("'", (x - (this.charWidth * (1 + (i * 2)))) - 4 - (i * 2), y, 0, 0, 0);
      }
      i++;
    }
  }

  /**
   * The portrait of boarder cursor is centred in a 30 by 31 box with arrows on both sides. Four
   * label and value lines follow to its right.
   */
  public final void drawBoarderSelect() {
    drawBackground();
    int left = this.centerX - 67;
    int top = this.centerY - 53;
    this.font.drawGradient(this.graphics, left + 1, top + 1, 28, 29, 4373242, 18848, 4096, 29);
    drawBox(left, top, 30, 31, -1, 15334655, 1618);
    this.graphics.drawImage(this.gameMenuImages[4], left - 10, top + 13, 20);
    drawMirroredImage(this.gameMenuImages[4], left + 33, top + 13, 0);
    this.graphics.drawImage(this.gameMenuImages[11 + this.cursor], left + ((30 - this.gameMenuImages[11 + this.cursor].getWidth()) >> 1), top + ((31 - this.gameMenuImages[11 + this.cursor].getHeight()) >> 1), 20);
    this.font.select(5, 1);
    setFontStyle(0);
    this.buffer = null;
    for (int i = 0; i < 4; i++) {
      byte[] trackBytes = this.board.getProfileLine(i, this.cursor);
      this.buffer = this.font.getString(1, i);
      drawBytes(this.buffer, left + 43, top + (this.lineHeight * i), 0, 0, 0);
      // Each value starts where its label ends, so the label's length sets its x.
      drawBytes(trackBytes, left + 43 + (this.buffer.length * this.charWidth), top + (this.lineHeight * i), 0, 0, 0);
    }
    // With the detail text open, game menu section 10 string cursor is paged by selected in a box
    // below the portrait; otherwise the stat bars are shown.
    if (this.confirmPending) {
      this.graphics.setColor(0);
      drawBox(1, (top + 31) + 15, this.screenWidth - 2, this.screenHeight - ((top + 31) + 15 + 15), 0, 15334655, 1618);
      this.font.select(10, 1);
      this.buffer = this.font.getString(1, this.cursor);
      this.lineCount = drawTextPage(this.buffer, 5, (top + 31) + 20, this.screenWidth - 10, this.screenHeight - ((top + 31) + 35), this.selected, 1);
      if (this.lineCount > 0) {
        this.graphics.drawImage(this.gameMenuImages[5], (this.screenWidth >> 1) - (this.gameMenuImages[5].getWidth() + 2), (this.screenHeight - (this.gameMenuImages[5].getHeight() + 5)), 20);
        drawMirroredImage(this.gameMenuImages[5], (this.screenWidth >> 1) + 2, (this.screenHeight - (this.gameMenuImages[5].getHeight() + 5)), 1);
      }
    } else {
      // drawStatBars adds these values to board.getStat, so the bars show the board's stats plus
      // this boarder's entries.
      drawStatBars(this.board.boarderStats[this.cursor], this.centerX - 23, this.centerY);
    }
    setFontStyle(1);
    drawSoftKeyLabel(1, 1, 0);
    drawSoftKeyLabel(2, 1, 0);
  }

  /**
   * Items come from game menu section 0 through nextString, 25 px apart. Here effectImages holds
   * the two snow images first, so the marker frames sit at animStep + 2.
   */
  public final void drawGameMenu() {
    drawBackground();
    this.font.select(0, 1);
    setFontStyle(1);
    for (int i = 0; i < this.font.stringCounts[1][0]; i++) {
      this.buffer = null;
      this.buffer = this.font.nextString(1);
      int itemX = this.screenWidth - (3 + (this.buffer.length * this.charWidth));
      int itemY = (this.centerY - 60) + (i * 25);
      if (this.selected == i) {
        drawBytes(this.buffer, itemX, itemY, 1, 3, 0);
        this.graphics.drawImage(this.effectImages[this.animStep + 2], (itemX - (this.effectImages[this.animStep + 2].getWidth() >> 1)) - 12, itemY - 6, 20);
      } else {
        drawBytes(this.buffer, itemX, itemY, 1, 1, 0);
      }
    }
    setFontStyle(1);
    drawSoftKeyLabel(2, 1, 0);
  }

  public final void drawProfile() {
    drawHeader(this.mode);
    int left = this.centerX - 64;
    int top = this.centerY - 15;
    this.font.drawGradient(this.graphics, left + 1, top + 1, 38, 33, 4373242, 18848, 4096, 33);
    drawBox(left, top, 40, 35, -1, 15334655, 1618);
    this.graphics.drawImage(this.gameMenuImages[11 + this.board.getBoarder()], left + ((40 - this.gameMenuImages[11 + this.board.getBoarder()].getWidth()) >> 1), top + ((35 - this.gameMenuImages[11 + this.board.getBoarder()].getHeight()) >> 1), 20);
    this.font.select(5, 1);
    setFontStyle(0);
    this.buffer = null;
    for (int i = 0; i < 3; i++) {
      byte[] trackBytes = this.board.getProfileLine(i + 1, this.board.getBoarder());
      this.buffer = this.font.getString(1, i + 1);
      if (i == 0) {
        drawBytes(this.buffer, this.centerX - 17, (this.centerY - 43) - this.lineHeight, 0, 0, 0);
        drawBytes(trackBytes, this.centerX - 17, (this.centerY - 43) + (i * this.lineHeight), 0, 0, 0);
      } else {
        drawBytes(this.buffer, this.centerX - 17, (this.centerY - 43) + (i * this.lineHeight), 0, 0, 0);
        drawBytes(trackBytes, (this.centerX - 17) + (this.buffer.length * this.charWidth), (this.centerY - 43) + (i * this.lineHeight), 0, 0, 0);
      }
    }
    drawStatBars(new int[]{0, 0, 0}, this.centerX - 17, this.centerY);
  }

  /**
   * Shows three of the nine tricks. With selected 5 the list starts at 3 and the box is on the
   * third row, showing tricks 3..5.
   */
  public final void drawTrickShop() {
    drawHeader(this.mode);
    int row = this.selected;
    this.trickListTop = 0;
    // keep the selected on the last visible row while the list scrolls
    if (this.selected > 2) {
      if (this.selected > 8) {
        this.trickListTop = 5;
      } else {
        this.trickListTop = this.selected - 2;
      }
      row = 2;
    }
    int left = (this.screenWidth >> 1) - 80;
    int top = (this.screenHeight >> 1) - 25;
    this.graphics.drawImage(this.gameMenuImages[5], (this.screenWidth - this.gameMenuImages[5].getWidth()) >> 1, top - (this.gameMenuImages[5].getHeight() + 10), 20);
    drawMirroredImage(this.gameMenuImages[5], (this.screenWidth - this.gameMenuImages[5].getWidth()) >> 1, top + 46 + this.lineHeight + 10, 1);
    for (int i = 0; i < 3; i++) {
      int textColor = 2;
      // Unlocked tricks (entry 1) use glyph set 0 and icon gameMenuImages[10]; the others use
      // glyph set 2 and gameMenuImages[9].
      if (this.board.trickUnlocked[this.trickListTop + i] == 1) {
        textColor = 0;
      }
      if (row == i) {
        drawBox(left - 2, (top - 6) + (i * 23), 164, 23, 16760576, 16777215, 6301952);
      }
      this.graphics.drawImage(this.gameMenuImages[9 + this.board.trickUnlocked[this.trickListTop + i]], left, top + (i * 23), 20);
      drawText(this.board.trickNames[this.trickListTop + i], left + this.gameMenuImages[9 + this.board.trickUnlocked[this.trickListTop + i]].getWidth() + 2, top + 2 + (i * 23), 0, textColor, 0);
      for (int star = 0; star < 5; star++) {
        int starX = left + (this.charWidth * 10 + 29) + (star * (this.gameMenuImages[38].getWidth() + 1));
        int starY = ((this.screenHeight >> 1) - 21) + (i * 23) - (this.gameMenuImages[38].getHeight() + 1);
        // Ratings count tenths of stars. Rating 35 draws three full stars, then half of a full
        // star over the fourth, empty one, then one empty star.
        if (star < this.board.trickRatings[this.trickListTop + i] / 10) {
          this.graphics.drawImage(this.gameMenuImages[39], starX, starY, 20);
        } else {
          this.graphics.drawImage(this.gameMenuImages[38], starX, starY, 20);
          if (star == this.board.trickRatings[this.trickListTop + i] / 10 && this.board.trickRatings[this.trickListTop + i] % 10 == 5) {
            drawImageClipped(this.graphics, starX, starY, this.gameMenuImages[39], 0, 0, this.gameMenuImages[39].getWidth() >> 1, this.gameMenuImages[39].getHeight());
          }
        }
      }
      this.graphics.setColor(0);
      // The price strip is 49 px wide, with 'G' at its right end and the cost right-aligned one
      // character to the left.
      this.graphics.fillRect(left + (this.charWidth * 10 + 29), ((this.screenHeight >> 1) - 21) + (i * 23), 49, this.lineHeight);
      drawText("G", left + (this.charWidth * 10 + 29) + 48 - this.charWidth, ((this.screenHeight >> 1) - 20) + (i * 23), 0, 0, 0);
      drawNumber(this.board.trickBuyCosts[this.trickListTop + i], left + (this.charWidth * 10 + 29) + 48 - (this.charWidth * 2), ((this.screenHeight >> 1) - 20) + (i * 23), 0, 0, 0);
    }
  }

  /**
   * The description is game menu section 3 string selected + level * 6, or string 24 once the
   * level passes 3; item 2 at level 1 gives string 8.
   */
  public final void drawUpgradeShop() {
    drawHeader(this.mode);
    this.font.select(3, 1);
    setFontStyle(0);
    this.buffer = null;
    if (this.board.upgradeLevel[this.selected] > 3) {
      this.buffer = this.font.getString(1, 24);
    } else {
      this.buffer = this.font.getString(1, this.selected + (this.board.upgradeLevel[this.selected] * 6));
    }
    drawBytes(this.buffer, (this.screenWidth - (this.buffer.length * this.charWidth)) >> 1, (this.screenHeight >> 1) - 41, 0, 0, 0);
    int left = (this.screenWidth >> 1) - 52;
    int top = (this.screenHeight >> 1) - 15;
    this.font.drawGradient(this.graphics, left + 1, top + 1, 43, 33, 4373242, 18848, 4096, 33);
    drawBox(left, top, 45, 35, -1, 15334655, 1618);
    this.graphics.drawImage(this.gameMenuImages[5], left + 17, top - 9, 20);
    drawMirroredImage(this.gameMenuImages[5], left + 17, top + 47, 1);
    if (this.board.upgradeLevel[this.selected] > 3) {
      this.graphics.drawImage(this.gameMenuImages[40], left + ((45 - this.gameMenuImages[40].getWidth()) >> 1), top + ((35 - this.gameMenuImages[40].getHeight()) >> 1), 20);
    } else {
      // Price and 'G' are centred together as one run of digits + 1 characters in the 45 px box
      // width.
      int priceX = left + ((45 - ((this.charWidth * digitCount(this.board.upgradeCosts[this.selected][this.board.upgradeLevel[this.selected]])) + this.charWidth)) >> 1);
      drawText("G", priceX, top + 37, 0, 0, 0);
      drawNumber(this.board.upgradeCosts[this.selected][this.board.upgradeLevel[this.selected]], priceX + (this.charWidth * digitCount(this.board.upgradeCosts[this.selected][this.board.upgradeLevel[this.selected]])), top + 37, 0, 0, 0);
      // Level 0 uses the plain item images 14..19 and levels 1..3 the recoloured ones from 20 up,
      // six per level, so item 2 at level 1 draws index 22.
      this.graphics.drawImage(this.gameMenuImages[14 + this.selected + (this.board.upgradeLevel[this.selected] * 6)], left + ((45 - this.gameMenuImages[14 + this.selected].getWidth()) >> 1), top + ((35 - this.gameMenuImages[14 + this.selected].getHeight()) >> 1), 20);
    }
    // In mode 15 the bonus points of this upgrade blink on top of the board's stats.
    drawStatBars(this.board.upgradeStatBonus[this.selected], this.centerX, this.centerY - 18);
  }

  /**
   * Two entries from game menu section 2, right-aligned like the game menu and with the same
   * marker.
   */
  public final void drawPlayModeMenu() {
    drawBackground();
    this.font.select(2, 1);
    setFontStyle(1);
    this.buffer = null;
    for (int i = 0; i < 2; i++) {
      this.buffer = null;
      this.buffer = this.font.getString(1, i);
      int itemX = this.screenWidth - (3 + (this.buffer.length * this.charWidth));
      int itemY = (this.centerY - 31) + (i * 24);
      if (this.selected == i) {
        drawBytes(this.buffer, itemX, itemY, 1, 3, 0);
        this.graphics.drawImage(this.effectImages[this.animStep + 2], (itemX - (this.effectImages[this.animStep + 2].getWidth() >> 1)) - 12, itemY - 6, 20);
      } else {
        drawBytes(this.buffer, itemX, itemY, 1, 1, 0);
      }
    }
    drawSoftKeyLabel(1, 1, 0);
    drawSoftKeyLabel(2, 1, 0);
  }

  /**
   * Category picture with a marker on the chosen level, the level name as title, and for
   * categories 0..2 three rows with lock icons. The highlighted row's text scrolls through
   * drawTickerText and the other rows are cut to the row width.
   */
  public final void drawLevelSelect() {
    drawHeader(mode);
    buffer = null;
    setFontStyle(1);
    font.select(9, 1);
    // Category 3 has a single title row, at index 9. Categories 0..2 have three rows each, one per
    // selected.
    if (cursor == 3) buffer = font.getString(1, cursor * 3);
    else buffer = font.getString(1, cursor * 3 + selected);
    drawBytes(buffer, 6+charWidth, 4, 1, 0, 0);
    graphics.drawImage(gameMenuImages[4], (screenWidth >> 1) - 36, (screenHeight >> 1) - 34, 20);
    drawMirroredImage(gameMenuImages[4], (screenWidth >> 1) + 29, (screenHeight >> 1) - 34, 0);
    int fontPosTable[][] = {
      {37, 17}, {31, 13}, {35, 9}, {21, 20}, {19, 28},
      {16, 32}, {34, 8}, {1, 13}, {15, 14}};
    // Section 8 of the game menu text holds the row names read below.
    font.select(8, 1);
    if (cursor == 3) {
      // Shift binds looser than minus, so this is (screenWidth - width) / 2, which centres the picture. In
      // the next line, 39 - h >> 1 centres it inside a 39-pixel band.
      int _x = screenWidth - gameMenuImages[8].getWidth() >> 1;
      int _y = (screenHeight >> 1) - 49;
      graphics.drawImage(gameMenuImages[8], _x, _y + (39 - gameMenuImages[8].getHeight() >> 1), 20);
      graphics.drawImage(gameMenuImages[0], _x + fontPosTable[8][0],
          _y + (39 - gameMenuImages[8].getHeight() >> 1) + fontPosTable[8][1], 20);
      buffer = font.getString(1, 9);
      drawTextPage(buffer, (screenWidth >> 1) - 70,
          (screenHeight >> 1) - 30, 176, 60, 0, 1);
    } else {
      // The picture is centred horizontally and inside a 39 px band that starts 49 px above the
      // screen centre.
      int _x = screenWidth - gameMenuImages[6+cursor].getWidth() >> 1;
      int _y = (screenHeight >> 1) - 49;
      graphics.drawImage(gameMenuImages[6+cursor], _x, _y + (39 - gameMenuImages[6+cursor].getHeight() >> 1), 20);
      // fontPosTable row cursor * 3 + selected places the marker on the picture. Category 3
      // always uses row 8.
      graphics.drawImage(gameMenuImages[0], _x + fontPosTable[cursor * 3 + selected][0],
          _y + (39 - gameMenuImages[6+cursor].getHeight() >> 1) + fontPosTable[cursor * 3 + selected][1], 20);
      // draw the three option rows
      for (int j = 0; j < 3; j++) {
        int _x1 = (screenWidth >> 1) - 72;
        int _y1 = (screenHeight >> 1) - 3;
        buffer = font.getString(1, cursor * 3 + j);
        int color = 2;
        // An option whose stat is 1 is drawn in colour 0, otherwise in colour 2. Its icon on the
        // next lines is gameMenuImages[9 + stat].
        if (board.getUnlockState(board.mode, cursor * 3 + j) == 1)
          color = 0;
        if (selected == j) {
          // The highlighted row's text scrolls in a 130 px window to the right of its icon.
          drawBox(_x1-2, _y1-4+j*20, 148, 20, 0xffbf00, 0xffffff, 0x602900);
          drawTickerText(buffer, _x1+gameMenuImages[9].getWidth()+4, _y1+3+j*20,
              130, 20, color);
        } else {
          // cut the text to the row width
          for (int i = 130/charWidth; i < buffer.length; i++)
            buffer[i] = 0;
          drawBytes(buffer, _x1+gameMenuImages[9].getWidth()+4, _y1+3+j*20, 0, color, 0);
        }
        // The icon is gameMenuImages[9 + unlock state]: 9 for state 0 and 10 for state 1.
        graphics.drawImage(gameMenuImages[9+board.getUnlockState(board.mode, cursor * 3 + j)],
            _x1, _y1+j*20, 20);
      }
    }
  }
  
  /**
   * Five rank rows. The player's row, at index ranking[0], is boxed and shows the boarder's name
   * line and the run's time; every other row takes the next stored rival record.
   */
  public final void drawRaceRanking() {
    drawHeader(17);
    // Counts the stored records used so far. The player's row, ranking[0], does not use one. With
    // the player at row 2, rows 0, 1, 3 and 4 show records 0, 1, 2 and 3.
    int lastPlace = 1;
    for (int i = 0; i < 5; i++) {
      if (board.ranking[0] == i) {
        // player's last ranking
        drawBox(centerX - 73, centerY - 39 + i * (lineHeight + 8),
          151, lineHeight + 8, 0xffbf00, 0xffffff, 0x602900);
        drawBytes(board.getProfileLine(1, board.getBoarder()),
            centerX - 57, centerY - 35+ i * (lineHeight + 8), 0, 0, 0);
        // Margin when the screen is wider than 176. With screenWidth 240, sp is 32 and the time sits at x
        // 188.
        int sp = (screenWidth - 176) / 2;
        drawTimeValue(screenWidth - (sp) - 20, centerY - 35 + i * (lineHeight + 8),
            board.getTime(0), board.getTime(1), board.getTime(2));
      } else {
        // other rankings
        int sp = (screenWidth - 176) / 2;
        // Each record is three ints in rivalTimes, starting at 3 * (lastPlace - 1).
        drawTimeValue(screenWidth - (sp) - 20, centerY - 35 + i * (lineHeight + 8),
            board.rivalTimes[3*(lastPlace-1)], board.rivalTimes[3*(lastPlace-1)+1], board.rivalTimes[3*(lastPlace-1)+2]);
        // ranking[lastPlace] picks the name, so ranking[1..4] hold rider indexes in row order.
        drawText(board.riderNames[board.ranking[lastPlace++]], centerX - 57,
            centerY - 35 + i * (lineHeight + 8), 0, 0, 0);
      }
      // Rank numbers 1..5 go at the left of each row.
      drawText(Integer.toString(i + 1), centerX - 70, centerY - 35  + i * (lineHeight + 8), 0, 0, 0);
    }
    drawSoftKeyLabel(0, 1, 0);
  }
  
  /**
   * Four labelled rows, each with 'G' after its value; values are right-aligned at startX + 5 *
   * charWidth + 81. The rows show the reward, the total score, the best air tricks as count 'X'
   * 50, and the sum that handleResultsKeys credits.
   */
  public final void drawPayout() {
    int startX = centerX - 75;
    int startY = centerY - 24;
    drawHeader(17);
    font.select(7, 1);
    setFontStyle(1);
    for (int i = 0; i < 4; i++) {
      buffer = null;
      buffer = font.getString(1, i);
      drawBytes(buffer, startX, startY + i * (lineHeight + 6), 1, 1, 0);
      drawText("G", startX + 6*charWidth + 81, startY + i * (lineHeight + 6), 1, 3, 0);
    }
    drawNumber(board.getReward(), startX + 5*charWidth + 81, startY, 1, 1, 0);
    drawNumber(board.totalScore, startX + 5*charWidth + 81, startY + (lineHeight + 6), 1, 1, 0);
    if (board.bestAirTricks != 0) {
      drawNumber(50, startX + 5*charWidth + 81, startY + 2*(lineHeight + 6), 1, 1, 0);
      drawText("X", startX + 5*charWidth + 59, startY + 2*(lineHeight + 6), 1, 1, 0);
      drawNumber(board.bestAirTricks, startX + 5*charWidth + 49, startY + 2*(lineHeight + 6), 1, 1, 0);
    } else {
      drawNumber(0, startX + 5*charWidth + 81, startY + 2*(lineHeight + 6), 1, 1, 0);
    }
    drawNumber(board.bestAirTricks*50 + board.totalScore + board.getReward(), startX + 5*charWidth + 81, startY + 3*(lineHeight + 6), 1, 1, 0);
    drawSoftKeyLabel(0, 1, 0);
  }
  
  /**
   * Background, '>' and a title from game menu section 1, then the money strip at top right and
   * the soft key labels.
   */
  public final void drawHeader(int titleMode) {
    drawBackground();
    // draw titles
    font.select(1, 1);
    setFontStyle(1);
    buffer = null;
    // titleMode - 13 selects the title row, so callers pass 13 or more; 17 selects row 4. The
    // money check below uses this.mode, the field.
    buffer = font.getString(1, titleMode - 13);
    drawText(">", 3, 2, 1, 1, 0);
    if (titleMode != 16)
      drawBytes(buffer, 3+charWidth+1, 2, 1, 1, 0);
    setFontStyle(0);
    // draw money unless in mode 16
    if (this.mode != 16) {
      int shift = 0;
      // In mode 14 with options[3] equal to 2, the money strip moves down 20 pixels.
      if (this.mode == 14 && options[3] == 2)
        shift = 20;
      graphics.setColor(0x0);
      // The strip is 8 characters wide, with 'G' at its right end and the money right-aligned
      // before it.
      graphics.fillRect(screenWidth-(8*charWidth+3), 3 + shift, 8*charWidth+2, lineHeight);
      drawText("G", screenWidth-(charWidth+1), 4 + shift, 0, 0, 0);
      drawNumber(board.getMoney(), screenWidth-(charWidth*2+1), 4 + shift, 0, 0, 0);
    }
    // Modes 19 and 20 draw their own labels, and mode 13 shows only label 1.
    if (this.mode != 19 && this.mode != 20) {
      setFontStyle(1);
      drawSoftKeyLabel(1, 1, 0);
      // other messages
      if (this.mode != 13)
        drawSoftKeyLabel(2, 1, 0);
    }
  }
  
  /**
   * Three rows from game menu section 4. Each is a 49 by 9 bar with one pip every 4 px for each
   * point of board stat plus bonus. Stat 5 with bonus 2 gives 7 pips, the last two blinking in
   * mode 15.
   */
  public final void drawStatBars(int bonus[], int startX, int startY) {
    font.select(4, 1);
    setFontStyle(0);
    buffer = null;
    for (int i = 0; i < 3; i++) {
      buffer = font.getString(1, i);
      drawBytes(buffer, startX+1, startY - 5 + i * (11 + lineHeight), 0, 0, 0);
      graphics.setColor(0x0);
      graphics.fillRect(startX, startY - 5 + i * (11 + lineHeight) + (lineHeight + 1) , 49, 9);
      // One 4-pixel step per point. The image changes every 4 points, so point 8 uses
      // gameMenuImages[3]. In mode 15 the points above the base stat are drawn only when animStep is
      // 0.
      for (int j = 0; j < (board.getStat(i) + bonus[i]); j++) {
        if (j >= board.getStat(i) && this.mode == 15) {
          // extra points blink
          if (animStep == 0)
            graphics.drawImage(gameMenuImages[1 + (j >> 2)], startX+2+j*4,
                startY - 5 + i * (11 + lineHeight) + (lineHeight + 1) + 1, 20);
        } else
          graphics.drawImage(gameMenuImages[1 + (j >> 2)], startX+2+j*4,
              startY - 5 + i * (11 + lineHeight) + (lineHeight + 1) + 1, 20);
      }
    }
  }
  
  /**
   * Menu backdrop. The sky colour fills down to the land strip at screenHeight - 158 (50 on a 208
   * px screen), the land tiles run one tile past the screen width, then come clouds, the tree row
   * near the bottom and the snowflakes on top.
   */
  public final void drawBackground() {
    int start, end;
    // draw background
    start = screenHeight - 208;
    graphics.setColor(board.paletteBg[board.paletteIndex][7]);
    graphics.fillRect(0, 0, screenWidth, 50 + start);
    // land
    for (int i = 0; i < (screenWidth / sceneryImages[0].getWidth()) + 1; i++)
      graphics.drawImage(sceneryImages[0], i * sceneryImages[0].getWidth(), start + 50, 20);
    // trees
    start = 0;
    // Trees sit 14 px plus the lower tile's height above the bottom; direction -1 adds extra tiles
    // to the right.
    end = screenHeight - sceneryImages[5].getHeight() - 14;
    drawClouds(screenWidth >> 1, end);
    drawTiledRow(1, 5, start, end, -1);
    paintEffects();
  }
  
  /**
   * Draws the upper scenery image at posX and one width to the left, one to the right and two to
   * the right, each with the lower image 14 px below and centred under it. A negative direction
   * adds tiles further right and a positive one further left, on the side the row has moved away
   * from.
   */
  public final void drawTiledRow(int upperIdx, int lowerIdx, int posX, int posY, int direction) {
    graphics.drawImage(sceneryImages[upperIdx], posX, posY, 20);
    graphics.drawImage(sceneryImages[lowerIdx], posX + (sceneryImages[upperIdx].getWidth() - sceneryImages[lowerIdx].getWidth() >> 1), posY + 14, 20);
    graphics.drawImage(sceneryImages[upperIdx], posX - sceneryImages[upperIdx].getWidth(), posY, 20);
    graphics.drawImage(sceneryImages[lowerIdx], posX - sceneryImages[lowerIdx].getWidth() + (sceneryImages[1].getWidth() - sceneryImages[lowerIdx].getWidth() >> 1), posY + 14, 20);
    graphics.drawImage(sceneryImages[upperIdx], posX + sceneryImages[upperIdx].getWidth(), posY, 20);
    graphics.drawImage(sceneryImages[lowerIdx], posX + sceneryImages[lowerIdx].getWidth() + (sceneryImages[1].getWidth() - sceneryImages[lowerIdx].getWidth() >> 1), posY + 14, 20);
    graphics.drawImage(sceneryImages[upperIdx], posX + sceneryImages[upperIdx].getWidth() * 2, posY, 20);
    graphics.drawImage(sceneryImages[lowerIdx], posX + sceneryImages[lowerIdx].getWidth() * 2 + (sceneryImages[1].getWidth() - sceneryImages[lowerIdx].getWidth() >> 1), posY + 14, 20);
    if (direction < 0) {
      graphics.drawImage(sceneryImages[upperIdx], posX + sceneryImages[upperIdx].getWidth() * 2, posY, 20);
      graphics.drawImage(sceneryImages[lowerIdx], posX + sceneryImages[lowerIdx].getWidth() * 2 + (sceneryImages[1].getWidth() - sceneryImages[lowerIdx].getWidth() >> 1), posY + 14, 20);
      graphics.drawImage(sceneryImages[upperIdx], posX + sceneryImages[upperIdx].getWidth() * 3, posY, 20);
      graphics.drawImage(sceneryImages[lowerIdx], posX + sceneryImages[lowerIdx].getWidth() * 3 + (sceneryImages[1].getWidth() - sceneryImages[lowerIdx].getWidth() >> 1), posY + 14, 20);
    } else if (direction > 0) {
      graphics.drawImage(sceneryImages[upperIdx], posX - sceneryImages[upperIdx].getWidth() * 2, posY, 20);
      graphics.drawImage(sceneryImages[lowerIdx], posX - sceneryImages[lowerIdx].getWidth() * 2 + (sceneryImages[1].getWidth() - sceneryImages[lowerIdx].getWidth() >> 1), posY + 14, 20);
      graphics.drawImage(sceneryImages[upperIdx], posX - sceneryImages[upperIdx].getWidth() * 3, posY, 20);
      graphics.drawImage(sceneryImages[lowerIdx], posX - sceneryImages[lowerIdx].getWidth() * 3 + (sceneryImages[1].getWidth() - sceneryImages[lowerIdx].getWidth() >> 1), posY + 14, 20);
    }
  }
  
  /**
   * A fixed cluster of cloud images around (posX, posY). The full-screen clip is set first,
   * because an earlier draw may have left a narrower one.
   */
  public final void drawClouds(int posX, int posY) {
    // When options[2] is 1 no clouds are drawn.
    if (options[2] == 1)
      return;
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.drawImage(sceneryImages[3], posX - 55, posY - 12, 20);
    graphics.drawImage(sceneryImages[4],
        posX - 55 + sceneryImages[3].getWidth(), posY - 7, 20);
    graphics.drawImage(sceneryImages[4],
        posX - 55 + sceneryImages[3].getWidth() + 15, posY - 8, 20);
    graphics.drawImage(sceneryImages[3], posX - 5, posY - 25, 20);
    graphics.drawImage(sceneryImages[3], posX + 42, posY - 24, 20);
    graphics.drawImage(sceneryImages[4], posX + 3, posY - 51, 20);
    graphics.drawImage(sceneryImages[3],
        posX + 7 + sceneryImages[4].getWidth(), posY - 55, 20);
    graphics.drawImage(sceneryImages[4], posX - 65, posY - 37, 20);
    graphics.drawImage(sceneryImages[2], posX - 115, posY - 21, 20);
    graphics.drawImage(sceneryImages[3], posX - 30, posY - 100, 20);
    graphics.drawImage(sceneryImages[3], posX + 45, posY -114, 20);
    graphics.drawImage(sceneryImages[3], posX - 120, posY - 104, 20);
  }
  
  public final void drawScrollingScene() {
    // start coordinates to draw background
    int scrollShift = 10 - 10 * ((board.trackPos-4)) / board.trackLength;
    // Centres the tree image, moves it by shiftX[0], and subtracts the side margin of wide screens.
    int sX = (screenWidth - sceneryImages[1].getWidth() >> 1) + board.shiftX[0] - (screenWidth - 176) / 2;
    // scrollShift falls from 10 at trackPos 4 to 0 at trackPos 4 + trackLength, so the scenery
    // rises 10 px over a run; with trackLength 100 and trackPos 54 it is 10 - 500 / 100 = 5.
    int sY = screenHeight - 65 - sceneryImages[5].getHeight() + board.shiftY[1] - 20 + scrollShift;
    // background sky and land
    if (screenHeight > 208) {
      // Screens taller than 208 get sky above the scene's area, and a vertical shift widens that
      // fill to cover the gap it opens.
      graphics.setColor(board.paletteBg[board.paletteIndex][7]);
      graphics.fillRect(0, 0, screenWidth, screenHeight - 208);
    }
    // upper sky
    if (board.shiftY[1] != 0) {
      graphics.setColor(board.paletteBg[board.paletteIndex][7]);
      graphics.fillRect(0, 0, screenWidth, board.shiftY[1] + scrollShift + screenHeight - 208);
    }
    for (int i = 0; i < (screenWidth / sceneryImages[0].getWidth()) + 1; i++)
      graphics.drawImage(sceneryImages[0], i*sceneryImages[0].getWidth(), sY - sceneryImages[0].getHeight(), 20);
    graphics.setColor(board.paletteBg[board.paletteIndex][0]);
    // A 40 px band in palette colour 0 starts at the horizon line sY, below the sky tiles.
    graphics.fillRect(0, sY, screenWidth, 40);
    // clouds
    drawClouds((screenWidth >> 1) + board.shiftX[0], sY + board.shiftY[1]);
    // trees
    drawTiledRow(1, 5, sX, sY + 5, board.shiftX[0]);
  }
  
  /**
   * Race scene: floor, an extra marker, the two sides of the course in an order set by phase and
   * edgeA, the deck parts, then the track grid on top. A side drawn later covers the one drawn
   * before. On screens wider than 176 the A side moves left and the B side right by (screenWidth -
   * 176) / 2, which is 32 px at width 240.
   */
  public final void drawRaceCourse() {
    // floor
    graphics.setColor(0xdce2f1);
    // Floor strip 25 px high at the bottom, moved by shiftX[1] and shiftY[1].
    graphics.fillRect(board.shiftX[1], screenHeight - 25 + board.shiftY[1], screenWidth, 25);
    
    // A first copy of one marker, chosen the same way as the order below, is drawn at its base
    // place without edge offsets, so the side pieces drawn next can cover it.
    if (board.phase == 1 || (board.phase == 0 && board.edgeA[0] < 0))
      graphics.drawImage(bannerImages[0], centerX + board.leftMarker[0] - (screenWidth - 176) / 2,
          screenHeight - 65 + board.leftMarker[1] + board.shiftY[1], 20);
    else if (board.phase == 2 || (board.phase == 0 && board.edgeA[0] > 0))
      graphics.drawImage(bannerImages[1], centerX + board.rightMarker[0],
          screenHeight - 65 + board.rightMarker[1] + board.shiftY[1], 20);
    
    // drawing order depends on the phase
    if (board.phase == 1 || (board.phase == 0 && board.edgeA[0] < 0)) {
      // The B side mirrors the A side: x = centerX - width - spriteOffsets x + edgeB + margin, against
      // centerX + spriteOffsets x + edgeA - margin.
      for (int j = 0; j < 4; j++)
        graphics.drawImage(bannerImages[3], centerX - bannerImages[3].getWidth() - board.spriteOffsets[board.animCycle * 4 + j][0] + board.edgeB[0] + (screenWidth - 176) / 2,
            screenHeight - 65 + board.spriteOffsets[board.animCycle * 4 + j][1] + board.shiftY[1] + board.edgeB[1], 20);
      graphics.drawImage(bannerImages[1], centerX + board.rightMarker[0] + board.edgeB[0],
          screenHeight - 65 + board.rightMarker[1] + board.shiftY[1] + board.edgeB[1], 20);
      for (int j = 0; j < 4; j++)
        graphics.drawImage(bannerImages[2], centerX + board.spriteOffsets[board.animCycle * 4 + j][0] + board.edgeA[0] - (screenWidth - 176) / 2,
            screenHeight - 65 + board.spriteOffsets[board.animCycle * 4 + j][1] + board.shiftY[1] + board.edgeA[1], 20);
      graphics.drawImage(bannerImages[0], centerX + board.leftMarker[0] + board.edgeA[0] - (screenWidth - 176) / 2,
          screenHeight - 65 + board.leftMarker[1] + board.shiftY[1] + board.edgeA[1], 20);
    } else if (board.phase == 2 || (board.phase == 0 && board.edgeA[0] > 0)) {
      for (int j = 0; j < 4; j++)
        graphics.drawImage(bannerImages[2], centerX + board.spriteOffsets[board.animCycle * 4 + j][0] + board.edgeA[0] - (screenWidth - 176) / 2,
            screenHeight - 65 + board.spriteOffsets[board.animCycle * 4 + j][1] + board.shiftY[1] + board.edgeA[1], 20);
      graphics.drawImage(bannerImages[0], centerX + board.leftMarker[0] + board.edgeA[0] - (screenWidth - 176) / 2,
          screenHeight - 65 + board.leftMarker[1] + board.shiftY[1] + board.edgeA[1], 20);
      for (int j = 0; j < 4; j++)
        graphics.drawImage(bannerImages[3], centerX - bannerImages[3].getWidth() - board.spriteOffsets[board.animCycle * 4 + j][0] + board.edgeB[0] + (screenWidth - 176) / 2,
            screenHeight - 65 + board.spriteOffsets[board.animCycle * 4 + j][1] + board.shiftY[1] + board.edgeB[1], 20);
      graphics.drawImage(bannerImages[1], centerX + board.rightMarker[0] + board.edgeB[0],
          screenHeight - 65 + board.rightMarker[1] + board.shiftY[1] + board.edgeB[1], 20);
    } else {
      // Any other phase, or phase 0 with edgeA[0] at 0, interleaves the two sides piece by piece
      // and draws both markers last.
      for (int j = 0; j < 4; j++) {
        graphics.drawImage(bannerImages[2], centerX + board.spriteOffsets[board.animCycle * 4 + j][0] + board.edgeA[0] - (screenWidth - 176) / 2,
            screenHeight - 65 + board.spriteOffsets[board.animCycle * 4 + j][1] + board.shiftY[1] + board.edgeA[1], 20);
        graphics.drawImage(bannerImages[3], centerX - bannerImages[3].getWidth() - board.spriteOffsets[board.animCycle * 4 + j][0] + board.edgeB[0] + (screenWidth - 176) / 2,
            screenHeight - 65 + board.spriteOffsets[board.animCycle * 4 + j][1] + board.shiftY[1] + board.edgeB[1], 20);
      }
      graphics.drawImage(bannerImages[0], centerX + board.leftMarker[0] + board.edgeA[0] - (screenWidth - 176) / 2,
          screenHeight - 65 + board.leftMarker[1] + board.shiftY[1] + board.edgeA[1], 20);
      graphics.drawImage(bannerImages[1], centerX + board.rightMarker[0] + board.edgeB[0],
          screenHeight - 65 + board.rightMarker[1] + board.shiftY[1] + board.edgeB[1], 20);
    }
    
    // deck
    for (int i = 0; i < 5; i++) {
      // Deck parts go over both sides: the A side uses bannerImages 4..6 and the mirrored B side
      // 7..9.
      int frameParti = board.animCycle * 4 + i;
      if (deckPartImages[frameParti] == -1) continue;
      graphics.drawImage(bannerImages[4 + deckPartImages[frameParti]],
          centerX + deckPartOffsets[frameParti][0] + board.edgeA[0],
          screenHeight - 65 + deckPartOffsets[frameParti][1] + board.shiftY[1] + board.edgeA[1], 20);
      graphics.drawImage(bannerImages[7 + deckPartImages[frameParti]],
          centerX - deckPartOffsets[frameParti][0] + board.edgeB[0],
          screenHeight - 65 + deckPartOffsets[frameParti][1] + board.shiftY[1] + board.edgeB[1], 20);
    }
    drawTrack();
  }

   /**
    * Draws the 8 by 5 track window. Each cell's kind comes from board.extractBits5 of its
    * trackRows entry. Kinds 1 and 5 are placed from the arc tables by phase and lane, and 5 also
    * gets an icon; 2 and 3 draw side pieces in lanes 1 and 3; 4 draws a centred piece and 6 a
    * banner. Rows 5..7 use image sizes 1..3 and rows 0..4 size 0.
    */
   public final void drawTrack() {
      int drawX = 0;
      int drawY = 0;

      for(int row = 0; row < 8; ++row) {
         for(int lane = 0; lane < 5; ++lane) {
            int kind = this.board.extractBits5(this.board.trackRows[row][lane]);
            int size;
            if(row < 5) {
               size = 0;
            } else {
               size = row - 4;
            }

            switch(kind) {
            case 1:
            case 5:
               // Each arc table holds blocks of 8 rows, so block k, row r is entry 8k + r. Phase 0
               // uses blocks 0..2, with lanes 3 and 4 mirroring lanes 1 and 0 about centerX. Phase
               // 1 gives lanes 0..4 blocks 3..7 as offsets from centerX, and phase 2 mirrors phase
               // 1, with lane 0 taking block 7.
               switch(this.board.phase) {
               case 0:
                  switch(lane) {
                  case 0:
                     if(kind == 5) {
                        drawX = this.centerX + this.board.arcTableB[row][0];
                        // Every track sprite shares the baseline screenHeight - 65 plus
                        // shiftY[1]. Anchor 20 is Graphics.TOP | Graphics.LEFT, so the
                        // coordinates are the sprite's top-left corner.
                        drawY = this.screenHeight - 65 + this.board.arcTableB[row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                        // The icon is itemImages[4 + size + 4 * item type], centred over the item
                        // and lifted 1 + row / 2 px above it; row 6 with type 1 draws image 10
                        // placed 4 px above.
                        this.graphics.drawImage(this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getHeight(), 20);
                     } else {
                        this.graphics.drawImage(this.markerImages[size], this.centerX + this.board.arcTable[row][0], this.screenHeight - 65 + this.board.arcTable[row][1] + this.board.shiftY[1], 20);
                     }
                     break;
                  case 1:
                     if(kind == 5) {
                        drawX = this.centerX + this.board.arcTableB[8 + row][0];
                        drawY = this.screenHeight - 65 + this.board.arcTableB[8 + row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                        this.graphics.drawImage(this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getHeight(), 20);
                     } else {
                        this.graphics.drawImage(this.markerImages[size], this.centerX + this.board.arcTable[8 + row][0], this.screenHeight - 65 + this.board.arcTable[8 + row][1] + this.board.shiftY[1], 20);
                     }
                     break;
                  case 2:
                     if(kind == 5) {
                        drawX = this.centerX - (this.itemImages[size].getWidth() >> 1);
                        drawY = this.screenHeight - 65 + this.board.arcTableB[16 + row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                        this.graphics.drawImage(this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getHeight(), 20);
                     } else {
                        this.graphics.drawImage(this.markerImages[size], this.centerX - (this.markerImages[size].getWidth() >> 1), this.screenHeight - 65 + this.board.arcTable[16 + row][1] + this.board.shiftY[1], 20);
                     }
                     break;
                  case 3:
                     if(kind == 5) {
                        drawX = this.centerX - this.board.arcTableB[8 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.board.arcTableB[8 + row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                        this.graphics.drawImage(this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getHeight(), 20);
                     } else {
                        // Lanes 3 and 4 mirror lanes 1 and 0: x is centerX minus the table x minus
                        // the width, and the marker image is drawn flipped.
                        this.drawMirroredImage(this.markerImages[size], this.centerX - this.board.arcTable[8 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.board.arcTable[8 + row][1] + this.board.shiftY[1], 0);
                     }
                     break;
                  case 4:
                     if(kind == 5) {
                        drawX = this.centerX - this.board.arcTableB[row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.board.arcTableB[row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                        this.graphics.drawImage(this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getHeight(), 20);
                     } else {
                        this.drawMirroredImage(this.markerImages[size], this.centerX - this.board.arcTable[row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.board.arcTable[row][1] + this.board.shiftY[1], 0);
                     }
                  }
                  break;
               case 1:
                  switch(lane) {
                  case 0:
                     if(kind == 5) {
                        drawX = this.centerX + this.board.arcTableB[24 + row][0];
                        drawY = this.screenHeight - 65 + this.board.arcTableB[24 + row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics.drawImage(this.markerImages[size], this.centerX + this.board.arcTable[24 + row][0], this.screenHeight - 65 + this.board.arcTable[24 + row][1] + this.board.shiftY[1], 20);
                     }
                     break;
                  case 1:
                     if(kind == 5) {
                        drawX = this.centerX + this.board.arcTableB[32 + row][0];
                        drawY = this.screenHeight - 65 + this.board.arcTableB[32 + row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics.drawImage(this.markerImages[size], this.centerX + this.board.arcTable[32 + row][0], this.screenHeight - 65 + this.board.arcTable[32 + row][1] + this.board.shiftY[1], 20);
                     }
                     break;
                  case 2:
                     if(kind == 5) {
                        drawX = this.centerX + this.board.arcTableB[40 + row][0];
                        drawY = this.screenHeight - 65 + this.board.arcTableB[40 + row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics.drawImage(this.markerImages[size], this.centerX + this.board.arcTable[40 + row][0], this.screenHeight - 65 + this.board.arcTable[40 + row][1] + this.board.shiftY[1], 20);
                     }
                     break;
                  case 3:
                     if(kind == 5) {
                        drawX = this.centerX + this.board.arcTableB[48 + row][0];
                        drawY = this.screenHeight - 65 + this.board.arcTableB[48 + row][1] + this.board.shiftY[1];
                        // In phase 1, lanes 3 and 4 keep the table's x but draw the image flipped.
                        this.drawMirroredImage(this.itemImages[size], drawX, drawY, 0);
                     } else {
                        this.drawMirroredImage(this.markerImages[size], this.centerX + this.board.arcTable[48 + row][0], this.screenHeight - 65 + this.board.arcTable[48 + row][1] + this.board.shiftY[1], 0);
                     }
                     break;
                  case 4:
                     if(kind == 5) {
                        drawX = this.centerX + this.board.arcTableB[56 + row][0];
                        drawY = this.screenHeight - 65 + this.board.arcTableB[56 + row][1] + this.board.shiftY[1];
                        this.drawMirroredImage(this.itemImages[size], drawX, drawY, 0);
                     } else {
                        this.drawMirroredImage(this.markerImages[size], this.centerX + this.board.arcTable[56 + row][0], this.screenHeight - 65 + this.board.arcTable[56 + row][1] + this.board.shiftY[1], 0);
                     }
                  }
                  break;
               case 2:
                  switch(lane) {
                  case 0:
                     if(kind == 5) {
                        // Phase 2 mirrors phase 1 about centerX and reads the blocks in reverse
                        // lane order.
                        drawX = this.centerX - this.board.arcTableB[56 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.board.arcTableB[56 + row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics.drawImage(this.markerImages[size], this.centerX - this.board.arcTable[56 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.board.arcTable[56 + row][1] + this.board.shiftY[1], 20);
                     }
                     break;
                  case 1:
                     if(kind == 5) {
                        drawX = this.centerX - this.board.arcTableB[48 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.board.arcTableB[48 + row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics.drawImage(this.markerImages[size], this.centerX - this.board.arcTable[48 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.board.arcTable[48 + row][1] + this.board.shiftY[1], 20);
                     }
                     break;
                  case 2:
                     if(kind == 5) {
                        drawX = this.centerX - this.board.arcTableB[40 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.board.arcTableB[40 + row][1] + this.board.shiftY[1];
                        this.graphics.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics.drawImage(this.markerImages[size], this.centerX - this.board.arcTable[40 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.board.arcTable[40 + row][1] + this.board.shiftY[1], 20);
                     }
                     break;
                  case 3:
                     if(kind == 5) {
                        drawX = this.centerX - this.board.arcTableB[32 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.board.arcTableB[32 + row][1] + this.board.shiftY[1];
                        this.drawMirroredImage(this.itemImages[size], drawX, drawY, 0);
                     } else {
                        this.drawMirroredImage(this.markerImages[size], this.centerX - this.board.arcTable[32 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.board.arcTable[32 + row][1] + this.board.shiftY[1], 0);
                     }
                     break;
                  case 4:
                     if(kind == 5) {
                        drawX = this.centerX - this.board.arcTableB[24 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.board.arcTableB[24 + row][1] + this.board.shiftY[1];
                        this.drawMirroredImage(this.itemImages[size], drawX, drawY, 0);
                     } else {
                        this.drawMirroredImage(this.markerImages[size], this.centerX - this.board.arcTable[24 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.board.arcTable[24 + row][1] + this.board.shiftY[1], 0);
                     }
                  }
               }

               // kind 5 items get their button icon centred above the item
               if(kind == 5) {
                  this.graphics.drawImage(this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.board.getItemType(this.board.trackRows[row][lane])].getHeight(), 20);
               }
               break;
            case 2:
            case 3:
               // markerInFront is cleared at every kind 2 or 3 cell, not once per frame, so only the
               // last such cell in scan order decides its value. It becomes nonzero only for a row
               // 7 cell in lane 1 (value 2 or 3) or lane 3 (value 4 or 5), so the value tells both
               // the kind and the side.
               this.markerInFront = 0;
               if(lane == 3) {
                  // Fires only when distanceX(0) lies at least 42 pixels right of centerX (36 plus
                  // 6). The lane 1 branch below is the mirror test, at least 42 pixels to the left.
                  if(row == 7 && this.centerX + 36 <= this.board.distanceX(0) - 6) {
                     this.markerInFront = 2 + kind;
                  }

                  // Kind 2 is drawn only on odd rows, while kind 3 is drawn on every row. Both use
                  // liftOffsets[row / 2], so liftOffsets needs 4 rows.
                  if(kind == 2 && row % 2 == 1) {
                     // Lane 3 draws markerImages 4..7 for kind 2 and 12..15 for kind 3, left of
                     // centerX by the liftOffsets x. Lane 1 draws 21..24 and 25..28, right-aligned
                     // at the mirrored x.
                     this.graphics.drawImage(this.markerImages[4 + row / 2], this.centerX - this.board.liftOffsets[row / 2][0], this.screenHeight - 65 + this.board.liftOffsets[row / 2][1] + this.board.shiftY[1], 20);
                  } else if(kind == 3) {
                     this.graphics.drawImage(this.markerImages[12 + row / 2], this.centerX - this.board.liftOffsets[row / 2][0], this.screenHeight - 65 + this.board.liftOffsets[row / 2][1] + this.board.shiftY[1], 20);
                  }
               } else if(lane == 1) {
                  if(row == 7 && this.centerX - 36 >= this.board.distanceX(0) + 6) {
                     this.markerInFront = kind;
                  }

                  if(kind == 2 && row % 2 == 1) {
                     this.graphics.drawImage(this.markerImages[21 + row / 2], this.centerX + this.board.liftOffsets[row / 2][0] - this.markerImages[21 + row / 2].getWidth(), this.screenHeight - 65 + this.board.liftOffsets[row / 2][1] + this.board.shiftY[1], 20);
                  } else if(kind == 3) {
                     this.graphics.drawImage(this.markerImages[25 + row / 2], this.centerX + this.board.liftOffsets[row / 2][0] - this.markerImages[25 + row / 2].getWidth(), this.screenHeight - 65 + this.board.liftOffsets[row / 2][1] + this.board.shiftY[1], 20);
                  }
               }
               break;
            case 4:
               // Kind 4 uses markerImages 8 to 11, centred on centerX, with its height taken from
               // arcRowStarts[row / 2].
               this.graphics.drawImage(this.markerImages[8 + row / 2], this.centerX - (this.markerImages[8 + row / 2].getWidth() >> 1), this.screenHeight - 65 + this.board.arcRowStarts[row / 2] + this.board.shiftY[1], 20);
               break;
            case 6:
               // Banner size grows with the row: rows 0 and 1 draw banner 0 and rows 6 and 7 draw
               // banner 3.
               this.drawBanner(row / 2);
            }
         }
      }

   }

   /**
    * Draws one of four banner sizes, built from rectangles and marker images around centerX, on
    * the track baseline screenHeight - 65 + shiftY[1]; each larger size is wider and taller.
    */
   public final void drawBanner(int banner) {
      switch(banner) {
      case 0:
         this.graphics.setColor(4868682);
         this.graphics.fillRect(this.centerX - 10, this.screenHeight - 65 - 14 + this.board.shiftY[1], 1, 16);
         this.graphics.fillRect(this.centerX + 9, this.screenHeight - 65 - 14 + this.board.shiftY[1], 1, 16);
         this.graphics.setColor(0);
         this.graphics.fillRect(this.centerX - 9, this.screenHeight - 65 - 13 + this.board.shiftY[1], 18, 2);

         // Six 2 by 2 squares in two alternating colours, 2 px apart, starting at centerX - 3.
         for(int step = 0; step < 3; ++step) {
            this.graphics.setColor(7538944);
            this.graphics.fillRect(this.centerX - 3 + step * 4, this.screenHeight - 65 - 13 + this.board.shiftY[1], 2, 2);
            this.graphics.setColor(16777215);
            this.graphics.fillRect(this.centerX - 1 + step * 4, this.screenHeight - 65 - 13 + this.board.shiftY[1], 2, 2);
         }
         break;
      case 1:
         this.graphics.setColor(10329501);
         this.graphics.fillRect(this.centerX - 20, this.screenHeight - 65 - 26 + this.board.shiftY[1], 1, 31);
         this.graphics.fillRect(this.centerX + 19, this.screenHeight - 65 - 26 + this.board.shiftY[1], 1, 31);
         this.graphics.setColor(4868682);
         this.graphics.fillRect(this.centerX - 19, this.screenHeight - 65 - 26 + this.board.shiftY[1], 1, 31);
         this.graphics.fillRect(this.centerX + 18, this.screenHeight - 65 - 26 + this.board.shiftY[1], 1, 31);
         this.graphics.setColor(8092539);
         this.graphics.fillRect(this.centerX - 20, this.screenHeight - 65 - 25 + this.board.shiftY[1], 40, 7);
         this.graphics.setColor(0);
         this.graphics.fillRect(this.centerX - 19, this.screenHeight - 65 - 24 + this.board.shiftY[1], 19, 5);
         this.graphics.drawImage(this.markerImages[16], this.centerX - 18, this.screenHeight - 65 - 23 + this.board.shiftY[1], 20);
         // The striped part of the panel is clipped to its area, and images 20 and 19 alternate
         // every 7 px inside it.
         this.graphics.setClip(this.centerX - 7, this.screenHeight - 65 - 24 + this.board.shiftY[1], 26, 5);

         for(int step = 0; step < 2; ++step) {
            this.graphics.drawImage(this.markerImages[20], this.centerX - 7 + step * 14, this.screenHeight - 65 - 24 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[19], this.centerX + step * 14, this.screenHeight - 65 - 24 + this.board.shiftY[1], 20);
         }
         break;
      case 2:
         this.graphics.setColor(10329501);
         this.graphics.fillRect(this.centerX - 35, this.screenHeight - 65 - 44 + this.board.shiftY[1], 2, 55);
         this.graphics.fillRect(this.centerX + 33, this.screenHeight - 65 - 44 + this.board.shiftY[1], 2, 55);
         this.graphics.setColor(4868682);
         this.graphics.fillRect(this.centerX - 33, this.screenHeight - 65 - 44 + this.board.shiftY[1], 2, 31);
         this.graphics.fillRect(this.centerX + 31, this.screenHeight - 65 - 44 + this.board.shiftY[1], 2, 31);
         this.graphics.setColor(8092539);
         this.graphics.fillRect(this.centerX - 35, this.screenHeight - 65 - 42 + this.board.shiftY[1], 70, 12);
         this.graphics.setColor(0);
         this.graphics.fillRect(this.centerX - 34, this.screenHeight - 65 - 41 + this.board.shiftY[1], 34, 10);
         this.graphics.drawImage(this.markerImages[17], this.centerX - 32, this.screenHeight - 65 - 39 + this.board.shiftY[1], 20);
         this.graphics.setClip(this.centerX - 11, this.screenHeight - 65 - 41 + this.board.shiftY[1], 45, 10);

         // Two stripe rows 5 px apart, each alternating images 20 and 19.
         for(int step = 0; step < 4; ++step) {
            this.graphics.drawImage(this.markerImages[20], this.centerX - 11 + step * 14, this.screenHeight - 65 - 41 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[20], this.centerX - 8 + step * 14, this.screenHeight - 65 - 36 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[19], this.centerX - 4 + step * 14, this.screenHeight - 65 - 41 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[19], this.centerX - 1 + step * 14, this.screenHeight - 65 - 36 + this.board.shiftY[1], 20);
         }
         break;
      case 3:
         this.graphics.setColor(10329501);
         this.graphics.fillRect(this.centerX - 61, this.screenHeight - 65 - 75 + this.board.shiftY[1], 4, 96);
         this.graphics.fillRect(this.centerX + 57, this.screenHeight - 65 - 75 + this.board.shiftY[1], 4, 96);
         this.graphics.setColor(4868682);
         this.graphics.fillRect(this.centerX - 57, this.screenHeight - 65 - 75 + this.board.shiftY[1], 3, 96);
         this.graphics.fillRect(this.centerX + 54, this.screenHeight - 65 - 75 + this.board.shiftY[1], 3, 96);
         this.graphics.setColor(8092539);
         this.graphics.fillRect(this.centerX - 61, this.screenHeight - 65 - 71 + this.board.shiftY[1], 122, 21);
         this.graphics.setColor(0);
         this.graphics.fillRect(this.centerX - 60, this.screenHeight - 65 - 70 + this.board.shiftY[1], 60, 19);
         this.graphics.drawImage(this.markerImages[18], this.centerX - 58, this.screenHeight - 65 - 65 + this.board.shiftY[1], 20);
         this.graphics.setClip(this.centerX - 24, this.screenHeight - 65 - 70 + this.board.shiftY[1], 84, 19);

         // Four stripe rows, each shifted 3 to 4 px right of the one above.
         for(int step = 0; step < 6; ++step) {
            this.graphics.drawImage(this.markerImages[20], this.centerX - 24 + step * 14, this.screenHeight - 65 - 70 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[20], this.centerX - 21 + step * 14, this.screenHeight - 65 - 65 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[20], this.centerX - 18 + step * 14, this.screenHeight - 65 - 60 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[20], this.centerX - 14 + step * 14, this.screenHeight - 65 - 55 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[19], this.centerX - 17 + step * 14, this.screenHeight - 65 - 70 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[19], this.centerX - 14 + step * 14, this.screenHeight - 65 - 65 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[19], this.centerX - 11 + step * 14, this.screenHeight - 65 - 60 + this.board.shiftY[1], 20);
            this.graphics.drawImage(this.markerImages[19], this.centerX - 7 + step * 14, this.screenHeight - 65 - 55 + this.board.shiftY[1], 20);
         }
      }

   }

   /**
    * A 5 by 102 bar. The filled height is 102 * (trackPos - 4) / trackLength, so trackLength 200
    * at trackPos 104 gives 51 px. The fill grows up from the bottom, and hudImages[0] rides on its
    * top at x 3.
    */
   public final void drawProgressBar(int x, int y) {
      this.drawBox(x, y, 5, 102, 16777215, 0, 0);
      int filled = 102 * (this.board.trackPos - 4) / this.board.trackLength;
      this.graphics.drawImage(this.hudImages[0], 3, y + 102 - filled - this.hudImages[0].getHeight(), 20);
      this.graphics.setColor(16711680);
      this.graphics.fillRect(x + 1, y + 102 - filled - 1, 3, filled);
   }

   /**
    * The meter's outline in colour 0, then its inside filled, then the level image clipped from
    * the bottom up.
    */
   public final void drawTrickMeter(int x, int y) {
      this.graphics.setColor(0);
      this.graphics.drawRect(x, y, 9, 17);
      this.graphics.fillRect(x + 1, y + 18, 1, 4);
      this.graphics.fillRect(x + 2, y + 22, 1, 4);
      this.graphics.fillRect(x + 3, y + 26, 1, 4);
      this.graphics.fillRect(x + 4, y + 30, 1, 3);
      this.graphics.fillRect(x + 9, y + 18, 1, 6);
      this.graphics.fillRect(x + 10, y + 24, 1, 9);
      this.graphics.drawRect(x + 5, y + 33, 5, 30);
      this.graphics.setColor(16777215);
      this.graphics.fillRect(x + 1, y + 1, 8, 17);
      this.graphics.fillRect(x + 2, y + 18, 7, 4);
      this.graphics.fillRect(x + 3, y + 22, 6, 2);
      this.graphics.fillRect(x + 3, y + 24, 7, 2);
      this.graphics.fillRect(x + 4, y + 26, 6, 4);
      this.graphics.fillRect(x + 5, y + 30, 5, 3);
      this.graphics.fillRect(x + 6, y + 33, 4, 30);
      // The fill runs 0 to 60 pixels: airHeight 30 with jumpHeight 90 gives 20. It stays in
      // that range only while airHeight is between 0 and jumpHeight, and jumpHeight must be
      // nonzero.
      int fill = 60 * this.board.airHeight / this.board.jumpHeight;
      // Only the bottom fill rows of hudImages[1] show; with fill 20 the clip starts 40 px down
      // and shows source rows 40..59.
      drawImageClipped(this.graphics, x + 2, y + 2 + (60 - fill), this.hudImages[1], 0, 60 - fill, 7, fill);
      this.graphics.drawImage(this.hudImages[2], x - 3, y + 2 - this.hudImages[2].getHeight(), 20);
   }

   /**
    * The energy value sets the width of two strips along the bottom of the frame. Past 21, each
    * further 4 points add a shorter line one pixel higher, giving a sloped top; energy 30 adds
    * lines of 9, 5 and 1 px.
    */
   public final void drawEnergyBar(int x, int y) {
      // Mode 17 takes its frame from hudImages[3]; every other mode uses rampImages[39].
      if(this.mode == 17) {
         this.graphics.drawImage(this.hudImages[3], x, y, 20);
      } else {
         this.graphics.drawImage(this.rampImages[39], x, y, 20);
      }

      this.graphics.setColor(16431173);
      this.graphics.fillRect(x + 2, y + 21, this.board.getEnergy(), 1);
      this.graphics.setColor(16773632);
      this.graphics.fillRect(x + 2, y + 16, this.board.getEnergy(), 5);

      for(int step = 0; step < 7; ++step) {
         if(this.board.getEnergy() - (21 + step * 4) > 0) {
            this.graphics.fillRect(x + 23 + 4 * step, y + 15 - step, this.board.getEnergy() - (21 + step * 4), 1);
         }
      }

   }

    /**
     * Framed box with the open page. Page 0 lists main menu section 2, with the highlighted row
     * marked and in glyph set 3; page 1 shows the level's text, page 2 the option rows and page 3
     * a text chosen by mode.
     */
    public final void drawPauseMenu() {
        // Only drawn while pauseMenuOpen is set and dialogType is -1.
        if (pauseMenuOpen && dialogType == -1) {
            int x = 0;
            int y = 0;
            int w = 0;
            int h = 0;

            // Pause menu pages 1 and 3 use a 170x160 box and the rest use 160x120, centred by halving
            // the spare space. For example, a 176 px wide screen gives (176 - 170) >> 1 = 3.
            if (pauseMenuPage == 1 || pauseMenuPage == 3) {
                x = (screenWidth - 170) >> 1;
                y = (screenHeight - 160) >> 1;
                w = 170;
                h = 160;

            } else {
                x = (screenWidth - 160) >> 1;
                y = (screenHeight - 120) >> 1;
                w = 160;
                h = 120;
            }

            drawDialogBox(null, x, y, w, h, 0, 1, 12303547);
            setFontStyle(0);

            switch (pauseMenuPage) {
                case 0:
                    font.select(2, 0);
                    setFontStyle(0);

                    for (int i = 0; i < font.stringCounts[0][0]; i++) {
                        buffer = font.getString(0, i);
                        if (i == selected) {
                            drawMirroredImage(sceneryImages[6], (x + 7), (y + 19) + i
                                    * (lineHeight + 5), 0);
                            drawBytes(buffer, (x + 15),
                                    (y + 20) + i * (lineHeight + 5), 0, 3, 0);
                        } else {
                            drawBytes(buffer, (x + 15),
                                    (y + 20) + i * (lineHeight + 5), 0, 0, 0);
                        }
                    }
                    break;

                case 1:
                    // Section index is levelIndex in mode 17 and 10 + levelIndex in mode 18.
                    // For example, level 3 in mode 18 loads section 13.
                    font.select((mode - 17) * 10 + board.levelIndex, 3);
                    buffer = font.getString(3, 1);
                    drawTextPage(buffer, (x + 7), y + 17, w - 14, h - 24, 0, 1);
                    break;
                case 2:
                    font.select(3, 0);
                    setFontStyle(0);

                    int col = 0;

                    // The same rows as the options screen without the language: row 1 shows
                    // strings 6..8 and rows 0 and 2 strings 4 and 5, each framed by the arrow
                    // pair.
                    for (int i = 0; i < 3; i++) {
                        buffer = font.getString(0, i);
                        col = i == selected ? 3 : 0;
                        drawBytes(buffer, (x + 10),
                                y + 25 + i * (lineHeight + 8), 0, col, 0);
                        if (i == 1) {
                            buffer = font.getString(0, 6 + options[i]);
                        } else {
                            buffer = font.getString(0, 4 + options[i]);
                        }
                        drawBytes(
                                buffer,
                                x + 107 + (25 - buffer.length * charWidth
                                        >> 1),
                                y + 25 + i * (lineHeight + 8), 0, col, 0);

                        graphics.drawImage(sceneryImages[6], 
                                         (x + 99),
                                         (y + 24 + i * (lineHeight + 8)),
                                         20);

                        drawMirroredImage(sceneryImages[6], (x + 132),
                                         (y + 24 + i * (lineHeight + 8)),
                                         0);

                    }
                    break;
                case 3:
                    font.select(7, 0);
                    setFontStyle(0);
                    // Mode 17 shows section 7 string 4 and mode 18 string 5, the same texts as
                    // help topics 3 and 4.
                    if (mode == 17) {
                        buffer = font.getString(0, 4);
                    } else if (mode == 18) {
                        buffer = font.getString(0, 5);
                    }
                    drawTextPage(buffer, x + 5, y + 20, w - 10, h - 25, 0, 1);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Start and end of a run, called from paint. Phase 5 shows the intro dialog, then START, then
     * resumes play. Phase 6 either plays the ending or, after 11 calls, moves to mode 19 after a
     * mode 17 run or mode 20 after a mode 18 run.
     */
    public final void updateStartAndFinish() {
        // Runs only for board phases 5 and 6 while pauseMenuOpen is clear, and phaseTimer counts calls here.
        if (!pauseMenuOpen && (board.phase == 5 || board.phase == 6)) {

            if (board.phase == 5) {
                // If the intro was not accepted and the board reports no achievement, dialog 100
                // opens and nothing else runs; phaseTimer does not move until START shows.
                if (board.resultsShown || board.getAchievement() != 0) {
                    board.resultsShown = true;

                    setFontStyle(1);
                    drawText("START", 
                                  screenWidth - charWidth * 5 >> 1,
                                  screenHeight - lineHeight * 2 >> 1,
                                  1, 0, 0);

                    // Looped sound 0 is queued on the first call that shows START.
                    if (phaseTimer == 0) {
                        queueSound(0, true);
                    }
                    
                    // Play resumes on the call after phaseTimer passes 10, returning the board to phase
                    // 0 and unpaused.
                    if (phaseTimer > 10) {
                        creditsShown = false;
                        phaseTimer = 0;
                        board.setPaused(false);
                        board.phase = 0;
                    }
                } else {
                    setDialogType(100);
                    return;
                }
            } else if (board.phase == 6) {
                // Precedence makes this ((board.mode - 17) ^ 1) * 10 + 9, which is the last slot
                // of the other mode's block of ten: mode 17 reads slot 19 and mode 18 reads
                // slot 9.
                if (board.achieved[(board.mode - 17 ^ 1) * 10 + 9] == 1 
                                 && (board.levelIndex == 9 || board.levelIndex == 19)) {
                    // Mode 17 ranks the run before checking completion.
                    if (mode == 17) {
                        board.computeRanking(levelSkipped);
                    }

                    // With completeLevel true and achievement 1 the ending runs in place of the
                    // results. endingStep advances on every call until drawEnding or endingClosed
                    // ends it; then the save is deleted, audio stops and the main menu loads.
                    if (board.completeLevel(levelSkipped) && board.getAchievement() == 1) {
                        // endingStep counts calls and drives drawEnding's step. This path returns
                        // before phaseTimer++, so phaseTimer does not advance while the ending text runs.
                        if (endingClosed ||
                            drawEnding(endingStep)) {
                            deleteSaveData();
                            audio.stop();
                            endingStep = 0;
                            setState(3, true);
                        }
                        endingStep++;
                        return;
                    }
                }

                // After 11 more calls the run is ranked. Mode 18 goes straight to payout (mode 20)
                // and checks completion there, while mode 17 goes to the ranking (mode 19). Both
                // pause the board and save progress.
                if (phaseTimer > 10) {
                    phaseTimer = 0;
                    board.computeRanking(levelSkipped);
                    if (mode == 18) {
                        setMode(20, true);

                        if (board.getAchievement() == 0) {
                            if (board.completeLevel(levelSkipped)) {                             
                                setDialogType(6);                              
                            } else {
                                setDialogType(9);
                            }                      
                        }
                    } else {
                        setMode(19, true);
                    }

                    board.setPaused(true);
                    saveGameData();
                    }
                }
            phaseTimer++;
        }
    }

    /**
     * Ending frame for call number step. Bars in colour 0 grow from the top by 4 px per step and
     * from the bottom by 9 px per step, until step 5 gives 20 and 45 px. Then the boarder's ending
     * text is paged in the bottom bar or, once creditsShown is set, the credit lines scroll up.
     * Returns true when the credits have scrolled past.
     */
    public final boolean drawEnding(int step) {
        int count = step;
        int st = 9;
        setFontStyle(0);

        if (count > 5) {
            count = 5;
        }

        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, count * 4);
        graphics.fillRect(0, screenHeight - count * st, screenWidth, count
                * st);

        if (count == 5) {
            if (creditsShown) {
                // Line i is drawn scrollY - i rows above the lowest row, each row lineHeight + 5
                // tall, and only while it stays at least 5 px below the top bar.
                for (int i = scrollY; i >= 0; i--) {
                    if (i < lineCount) {
                        // Rows are zero-padded, so the length up to the first 0 gives the real
                        // text width used for centring.
                        int len = 0;
                        for (int j = 0; j < creditLines[i].length; j++) {
                            if (creditLines[i][j] != 0) {
                                len++;
                            } else {
                                break;
                            }
                        }
                        int x = (screenWidth - len * charWidth)
                                >> 1;
                        int y = screenHeight - count * st - (lineHeight + 5)
                                - (lineHeight + 5)
                                * (scrollY - i);

                        if (y >= count * 4 + 5) {
                            drawBytes(creditLines[i], x, y, 0, 0, 0);
                        }

                    }
                }

                // The credits move up one row every fifth call.
                if (step % 5 == 0) {
                    scrollY++;
                }

                setFontStyle(0);
                drawSoftKeyLabel(1, 0, 0);

                // Done when scrollY passes lineCount plus the rows that fit between the bars, so
                // the last line has left the top. At height 208 and lineHeight 11 that is (208 -
                // 75) / 16 = 8 extra rows.
                if (scrollY >= lineCount
                        + (screenHeight - (count * 4 + count * st + 10))
                        / (lineHeight + 5))
                    return true;
            } else {
                font.select(2, 4);
                // Top bar: endingImages[0] and app text section 2 string 0. Bottom bar:
                // endingImages[1] and string boarder + 1, paged by scrollY; lineCount is set here
                // for handleEndingKeys.
                graphics.drawImage(endingImages[0], 3, count * 4
                        - endingImages[0].getHeight() >> 1, 20);

                buffer = font.getString(4, 0);
                drawBytes(buffer, (5 + endingImages[0].getWidth()),
                        count * 4 - lineHeight >> 1, 0, 3, 0);

                graphics.drawImage(endingImages[1], 3,
                                 (screenHeight - count * st + (count * 6 - endingImages[1].getHeight() >> 1)),
                                 20);
                buffer = font.getString(4, board.getBoarder() + 1);
                lineCount = drawTextPage(buffer, 5 + endingImages[1].getWidth(),
                                               screenHeight - count * st + 2,
                                               screenWidth - (5 + endingImages[1].getWidth()),
                                               count * 6 - 4, scrollY, 1);
                setFontStyle(0);
                drawSoftKeyLabel(2, 0, 0);
            }
            
        }
        return false;
    }

    /**
     * Extra pieces drawn only while the air state is -1. Mode 17 maps animations 0..5 to
     * pieceImages 0..4 at fixed offsets from the boarder. In ramp mode, animations 30..34 draw
     * rampImages 32..36 at dx rows 0..4; with riderFlip, animation 30 and animations 39..42 draw
     * images 32..36 mirrored, with dx reflected to the left of the boarder.
     */
    public final void paintPieces() {
        if (board.getAirState() != -1) {
            return;
        }

        if (mode == 17) {
            switch (board.getAnim()) {
            case 0:
            case 1:
                // Anchor 20 is Graphics.TOP | Graphics.LEFT. Mode 17 maps animations 0..5 onto
                // pieceImages 0..4, with 0 and 1 sharing the first.
                graphics.drawImage(pieceImages[0], 
                                    board.getX() - 15,
                                    board.getY() + 7,
                                    20);
                break;
            case 2:
                graphics.drawImage(pieceImages[1],
                                 board.getX() + 1,
                                 board.getY() + 1,
                                 20);
                break;
            case 3:
                graphics.drawImage(pieceImages[2],
                                 board.getX() + 4,
                                 board.getY() - 1,
                                 20);
                break;
            case 4:
                graphics.drawImage(pieceImages[3],
                                 board.getX() - 17,
                                 board.getY() + 1,
                                 20);
                break;
            case 5:
                graphics.drawImage(pieceImages[4],
                                 board.getX() - 25,
                                 board.getY() - 1,
                                 20);
                break;
            }
            return;
        }
        
        final int dx [][] = {{-8, 2}, {3, 2}, {11, -5}, 
                       {3, -3}, {2, 7}, {-3, -26}, {-27, -18}};
                    
        switch (board.getAnim()) {
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 39:
            case 40:
            case 41:
            case 42:
                if (board.riderFlip) {
                    if (board.getAnim() == 30) {
                        drawMirroredImage(rampImages[32],
                                         board.getX() + dx[0][0],
                                        board.getY() + dx[0][1],
                                        0);
                    } else {
                        drawMirroredImage(rampImages[33 + board.getAnim() - 39],
                                         (board.getX() - dx[1 + board.getAnim() 
                                            - 39][0] - rampImages[33 + board.getAnim() 
                                            - 39].getWidth()),
                                        (board.getY() + dx[1 + board.getAnim() - 39][1]),
                                        0);
                    }
                    return;
                } else {
                    graphics.drawImage(rampImages[32 + board.getAnim() - 30],
                                     board.getX() + dx [board.getAnim() - 30][0],
                                     board.getY() + dx [board.getAnim() - 30][1],
                                     20);
                }
                break;

            // Animations 37 and 38 draw rampImages 37 and 38 at dx rows 5 and 6; with riderFlip,
            // animations 45 and 46 draw the same images mirrored.
            case 37:
            case 38:
            case 45:
            case 46:
                if (board.riderFlip) {
                    drawMirroredImage(rampImages[37 + board.getAnim() - 45],
                                     (board.getX() - dx[5 + board.getAnim() 
                                        - 45][0] - rampImages[37 + board.getAnim() 
                                        - 45].getWidth()),
                                    (board.getY() + dx[5 + board.getAnim() - 45][1]),
                                    0);
                    return;
                } else {
                    graphics.drawImage(rampImages[37 + board.getAnim() - 37],
                                     (board.getX() + dx[5 + board.getAnim() - 37][0]),
                                     (board.getY() + dx[5 + board.getAnim() - 37][1]),
                                     20);
                }
                break;
        }

    }

    /**
     * Trick display. Trick type 1 shows the trick name, '+' with pendingScore, and a level-text
     * label with airTricks, and runs no sequence. Other types with trickActive step through
     * board.trickSequenceStep, one step per paint.
     */
    public final void paintTrickSequence(int yPosition) {
        setFontStyle(0);
        font.select(23, 3);
        // Label string 2 of level text section 23, drawn before the airTricks count.
        buffer = font.getString(3, 2);

        if (board.trickType == 1) {
            setFontStyle(0);

            drawText(board.trickNames[board.trickType - 1],
                           screenWidth - board.trickNames[board.trickType - 1].length() 
                                            * charWidth >> 1,
                           35, 0, 3, 0);

            // '+' and the score are centred together as one run of digits + 1 characters; 350 at
            // charWidth 8 spans 32 px.
            drawText("+",
                           (screenWidth 
                            - (digitCount(board.pendingScore) + 1)
                            * charWidth >> 1),
                           35 + (lineHeight + 2),
                           0, 3, 0);

            drawNumber(board.pendingScore,
                                (screenWidth 
                                 - (digitCount(board.pendingScore) + 1)
                                 * charWidth >> 1) + digitCount(board.pendingScore) 
                                                   * charWidth,
                               35 + (lineHeight + 2),
                               0, 3, 0);

            drawBytes(buffer,
                                (screenWidth - 7 * charWidth) >> 1,
                                35 + (lineHeight + 2) * 2,
                                0, 3, 0);

            drawNumber(board.airTricks,
                                 (screenWidth - 7 * charWidth >> 1) + 6 * charWidth,
                                 35 + (lineHeight + 2) * 2,
                                 0, 3, 0);

            return;
        }

        // The frame is raised 7 px, or lowered 7 px once the air state passes 13.
        int px = 7;

        if (board.getAirState() > 13) {
            px = -7;
        }

        if (board.trickActive) {
            // trickSequenceStep runs a per-paint sequence. Steps 2 to 8 advance it by one on each call
            // unless pauseMenuOpen is set, in which case the current step is held. Step 2 pauses the
            // board, step 7 resumes it, and step 9 ends the trick and resets trickSequenceStep to -1.
            switch (board.trickSequenceStep) {
                case 0:
                    if (mode == 17) {
                        drawSpriteFrame(board.streetTrickSprites[board.trickType][board.trickTimer], 
                                         yPosition + px);
                    } else {
                        drawSpriteFrame(board.rampTrickSprites[board.trickType][board.trickTimer], 
                                         yPosition + px);
                    }
                    break;
                case 1:
                    int index;

                    if (mode == 17) {
                        index = board.streetTrickSprites[board.trickType][board.trickTimer - 1];
                    } else {
                        index = board.rampTrickSprites[board.trickType][board.trickTimer - 1];
                    }

                    drawSpriteFrame(index, yPosition + px);
                    break;
                case 2:
                    board.setPaused(true);

                    if (mode == 17) {
                        index = board.streetTrickSprites[board.trickType][board.trickTimer];
                    } else {
                        index = board.rampTrickSprites[board.trickType][board.trickTimer];
                    }
                    // Step 2 fills the screen behind the frame, and the following steps clear it
                    // to colour 0.
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    drawSpriteFrame(index, yPosition + px);

                    if (!pauseMenuOpen) {
                        board.trickSequenceStep++;
                        return;
                    }
                    break;

                case 3:

                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);

                    setFontStyle(0);

                    drawText(board.trickNames[board.trickType - 1],
                               screenWidth - board.trickNames[board.trickType - 1].length() 
                                             * charWidth >> 1,
                               32, 0, 3, 1);

                    drawText("+",
                               (screenWidth 
                                - (digitCount(board.pendingScore) + 1)
                                * charWidth >> 1),
                               15 + (lineHeight + 2) + 20, 0, 3, 1);

                    drawNumber(board.pendingScore,
                                     (screenWidth 
                                      - (digitCount(board.pendingScore) + 1)
                                      * charWidth >> 1) + digitCount(board.pendingScore) 
                                      * charWidth,
                                    15 + (lineHeight + 2) + 20,
                                    0, 3, 1);

                    if (mode == 18) {
                        drawBytes(buffer,
                                        (screenWidth - 7 * charWidth) >> 1,
                                        15 + (lineHeight + 2) * 2 + 20,
                                        0, 3, 1);

                        drawNumber(board.airTricks,
                                             ((screenWidth - 7 * charWidth) 
                                             >> 1) + 6 * charWidth,
                                            15 + (lineHeight + 2) * 2 + 20,
                                            0, 3, 1);
                    }

                    if (!pauseMenuOpen) {
                        board.trickSequenceStep++;
                        return;
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);

                    // trickSequenceStep 4..6 select effectImages[0..2], centred on the skater and raised
                    // by yPosition.
                    graphics.drawImage(effectImages[board.trickSequenceStep - 4],
                                     board.getX() - (effectImages[board.trickSequenceStep - 4].getWidth() >> 1),
                                     (board.getY() - yPosition
                                      - (effectImages[board.trickSequenceStep - 4].getHeight() >> 1)),
                                     20);

                    drawText(board.trickNames[board.trickType - 1],
                                   screenWidth - board.trickNames[board.trickType - 1].length() * charWidth >> 1,
                                   32, 0, 3, 0);

                    drawText("+",
                                   (screenWidth 
                                    - (digitCount(board.pendingScore) + 1)
                                    * charWidth >> 1),
                                   15 + (lineHeight + 2) + 20, 0, 3, 0);

                    drawNumber(board.pendingScore,
                                     (screenWidth 
                                      - (digitCount(board.pendingScore) + 1)
                                      * charWidth >> 1) + digitCount(board.pendingScore) 
                                      * charWidth,
                                    15 + (lineHeight + 2) + 20, 0, 3, 0);

                    if (mode == 18) {
                        drawBytes(buffer,
                                        screenWidth - 7 * charWidth >> 1,
                                        15 + (lineHeight + 2) * 2 + 20,
                                        0, 3, 0);

                        drawNumber(board.airTricks,
                                             ((screenWidth - 7 * charWidth) 
                                             >> 1) + 6 * charWidth,
                                            15 + (lineHeight + 2) * 2 + 20,
                                            0, 3, 0);
                    }

                    if (!pauseMenuOpen) {
                        board.trickSequenceStep++;
                        return;
                    }
                    break;
                case 7:
                    if (!pauseMenuOpen) {
                        board.setPaused(false);
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    drawText(board.trickNames[board.trickType - 1],
                                   screenWidth - board.trickNames[board.trickType - 1].length() 
                                                * charWidth >> 1,
                                   35,
                                   0, 3, 0);

                    if (!pauseMenuOpen) {
                        board.trickSequenceStep++;
                        return;
                    }
                    break;
                case 8:
                    if (mode == 17) {
                        drawSpriteFrame(board.streetTrickSprites[board.trickType][board.trickTimer - 1],
                                         yPosition + px);
                    } else {
                        drawSpriteFrame(board.rampTrickSprites[board.trickType][board.trickTimer - 1],
                                         yPosition + px);
                    }

                    if (!pauseMenuOpen) {
                        board.trickSequenceStep++;
                        return;
                    }
                    break;
                case 9:
                    if (mode == 17) {
                        drawSpriteFrame(board.streetTrickSprites[board.trickType][board.trickTimer],
                                         yPosition + px);
                    } else {
                        drawSpriteFrame(board.rampTrickSprites[board.trickType][board.trickTimer],
                                         yPosition + px);
                    }
                    // The last step clears the trick flags so that the board can start another
                    // trick.
                    board.trickActive = false;
                    board.holdingTrick = false;
                    board.trickSequenceStep = -1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Trail drawn in air state 13: one copy of the trail image beside the boarder and more copies
     * at pos offsets, growing over seven paints. Mode 17 uses pieceImages[5] and mode 18
     * effectImages[3].
     */
    public final void paintTrail() {
        // The trail is not drawn when options[2] is 1.
        if (options[2] == 1) {
            return;
        }

        if (board.getAirState() == 13) {

            if (board.trailStep < 7) {
                final int seq[] = { 1, 2, 2, 2, 2, 1, 0 };

                final int pos[][] = {{ 7, 18 },
                                     { 1, 16 },
                                     { 6, 30 },
                                     { 0, 14 },
                                     { 7, 32 }, 
                                     { 3, 18 }, 
                                     { 9, 25 }, 
                                     { 9, 16 }, 
                                     { 18, 25 },
                                     { 9, 16 }};
                Image img = null;
                if (mode == 17) {
                    img = pieceImages[5];
                } else {
                    img = effectImages[3];
                }

                // With riderFlip the copies are drawn mirrored and aligned 5 px right of the
                // boarder's x, minus the image width.
                if (board.riderFlip) {
                    drawMirroredImage(img,
                                     board.getX() + 5 - img.getWidth(),
                                     board.getY(),
                                     0);
                } else {
                    graphics.drawImage(img, 
                                     board.getX() - 5,
                                     board.getY(),
                                     20);
                }

                // seq gives how many extra copies each step adds (1,2,2,2,2,1,0). Copies read pos
                // rows trailStep..trailStep + seq - 1, so the highest row read is 5.
                for (int i = 0; i < seq[board.trailStep]; i++) {
                    // At trailStep 2, for example, seq gives 2 copies at pos rows 2 and 3, offsets
                    // (6, 30) and (0, 14).
                    if (board.riderFlip) {
                        drawMirroredImage(img,
                                         board.getX() + 5 - img.getWidth() +
                                        pos[board.trailStep + i][0],
                                        board.getY() +
                                        pos[board.trailStep + i][1],
                                        0);
                    } else {
                        graphics.drawImage(img,
                                         (board.getX() - 5 
                                          + pos[board.trailStep + i][0]),
                                         (board.getY() 
                                          + pos[board.trailStep + i][1]),
                                         20);
                    }
                }
                // One step is added per paint, so the trail stops growing once trailStep reaches
                // 7.
                board.trailStep++;
            }
        }
    }

    /**
     * Race boarder: extra pieces first, then either the air pose or trick sequence for animations
     * 9 and 10, or a ground pose from spriteTable, then any track piece that must appear in front.
     */
    public final void paintRacePlayer() {
        paintPieces();

        switch (board.getAnim()) {
        case 9:
        case 10:
            int py = board.airHeight;

            if (board.getAirState() == 13 || board.getAirState() == 14) {
                // During trick states 13 and 14, progress only updates while the skater stays more
                // than centerY below the top. Otherwise the last stored value is reused, which
                // holds the sprite in place.
                if (board.distanceY(0) - py > centerY) {
                    board.prevAirHeight = py;
                } else {
                    py = board.prevAirHeight;
                }
            }

            if (board.trickType == 0) {
                // With no trick the pose is streetTrickSprites[0][frame - 10].
                drawSpriteFrame(board.streetTrickSprites[board.trickType][board.getFrame() - 10], py);
                return;
            }

            paintTrickSequence(py);
            drawSpriteFrame(board.streetTrickSprites[board.trickType][board.trickTimer], py);
            break;
        default:
            int counter;

            if (board.getAnim() == 16 || board.getAnim() == 18) {
                counter = board.getFrame();
            } else {
                // Animation 17 blinks by skipping the draw on even respawnTimer values.
                if (board.getAnim() == 17 && board.respawnTimer % 2 == 0) {
                    return;
                }

                // Other animations map the board frame through iconOrder.
                counter = iconOrder[board.getFrame()];
            }

            int sx = 0;
            int width = 0;

            if (board.riderFlip) {

                // mirrored stance swaps the left and right frames
                if(counter == 4) {
                	counter = 2;
                } else if (counter == 2){
                	counter = 4;
                } else if(counter == 5) {
                	counter = 3;
                } else if (counter == 3) {
                	counter = 5;
                }
                
            	sx = spriteInfo(2, counter);
                width = spriteInfo(1, counter);
                // In goofy stance the x source comes from mirrorOffset, and the image is drawn
                // mirrored.
                sx = mirrorOffset(sx, width);

                drawMirroredRegion(graphics,
                                           board.distanceX(sx),
                                           board.distanceY(spriteInfo(3, counter)),
                                           boardImages[0],
                                           spriteInfo(0, counter),
                                           0,
                                           width,
                                           58,
                                           0);
            } else {
            	drawImageClipped(
            			graphics, board.distanceX(spriteInfo(2, counter)), 
            			board.distanceY(spriteInfo(3, counter)),
            			boardImages[0], spriteInfo(0, counter),
                        0, spriteInfo(1, counter), 58);

            }

            // Animation 18 draws no marker, but markerInFront is still cleared below. The clear
            // happens only on this default branch.
            if (board.getAnim() != 18) {
                // markerInFront from drawTrack redraws that row 7 piece over the boarder. Values 2
                // and 3 are lane 1's kind 2 and 3 pieces (markerImages 24 and 28) and 4 and 5 are
                // lane 3's (7 and 15), drawn at the same positions drawTrack used.
                switch (markerInFront) {
                case 2:
                	graphics.drawImage(markerImages[24],
                                     centerX 
                                     + board.liftOffsets[3][0]
                                     - markerImages[24].getWidth(),
                                     screenHeight - 65 + board.liftOffsets[3][1] + board.shiftY[1],
                                     20);
                	break;
                case 3:
                	graphics.drawImage(markerImages[28],
                             centerX 
                             + board.liftOffsets[3][0]
                             - markerImages[28].getWidth(),
                             screenHeight - 65 + board.liftOffsets[3][1] + board.shiftY[1],
                             20);
                	break;
                	
                case 4:
                	graphics.drawImage(markerImages[7],
                                     centerX - board.liftOffsets[3][0],
                                     screenHeight - 65 + board.liftOffsets[3][1] + board.shiftY[1],
                                     20);
                	break;
                	
                case 5:
                	graphics.drawImage(markerImages[15],
                             centerX - board.liftOffsets[3][0],
                             screenHeight - 65 + board.liftOffsets[3][1] + board.shiftY[1],
                             20);
                	break;
                default:
                	break;
                }
            }
            markerInFront = 0;
        }
    }

    /**
     * Ramp backdrop: mountains moving at a quarter of shiftX[0], sky tiles, a 10 px ground band,
     * clouds and trees, then a strip of rampImages[6] tiles 20 px below the horizon that moves at
     * half of shiftX[0].
     */
    public final void paintSnowGround() {
        // The far layer moves at a quarter of board.shiftX[0] for parallax.
        int x = (screenWidth - sceneryImages[1].getWidth() >> 1) 
        		+ (board.shiftX[0] >> 2);
        int y = screenHeight - 65 - sceneryImages[5].getHeight()
                + board.shiftY[0] + (board.heightMark >> 1);

        
        if (screenHeight > 208) {
            graphics.setColor(board.paletteBg[board.paletteIndex][7]);
            graphics.fillRect(0, 0, screenWidth, screenHeight - 208);
        }

        // When the horizon drops below its base line, the gap above it is filled with sky colour.
        if (board.shiftY[0] + board.heightMark / 2 > 0) {
            graphics.setColor(board.paletteBg[board.paletteIndex][7]);
            graphics.fillRect(0,
                              0,
                              screenWidth,
                              board.shiftY[0] + board.heightMark / 2 
                              + screenHeight - 208);
        }

        for (int i = 0; i < screenWidth / sceneryImages[0].getWidth() + 1; i++) {
            graphics.drawImage(sceneryImages[0],
                             i * sceneryImages[0].getWidth(),
                             y - sceneryImages[0].getHeight(),
                             20);
        }

        graphics.setColor(board.paletteBg[board.paletteIndex][0]);
        graphics.fillRect(0, y, screenWidth, 10);

        drawClouds((screenWidth >> 1) + (board.shiftX[0] >> 2), y);

        drawTiledRow(1, 5, x, y, 0);

        // Tiles repeat every width - 3 px, so neighbours overlap by 3 px; these extra tiles fill
        // the edge the strip has moved away from.
        if (board.shiftX[0] > 0) {
            for (int i = 0; i < board.shiftX[0] / 2 
                 / (rampImages[6].getWidth() - 3) + 1; i++) {
                graphics.drawImage(rampImages[6],
                                 board.shiftX[0] / 2
                                 - (i * (rampImages[6].getWidth() - 3)),
                                 y + 20 + (board.heightMark >> 1),
                                 20);
            }
        }

        if (board.shiftX[0] < 0) {
            for (int i = 0; i < (board.shiftX[0] / 2 + 3)
                 / (rampImages[6].getWidth() - 3) + 1; i++) {
                graphics.drawImage(rampImages[6],
                                 screenWidth - board.shiftX[0] / 2 - 3 
                                 + (i * (rampImages[6].getWidth() - 3)),
                                 y + 20 + (board.heightMark >> 1),
                                 20);
            }
        }

        // The main run of tiles goes from shiftX[0] / 2 rightward past the screen edge.
        for (int i = 0; i < (screenWidth - board.shiftX[0] / 2)
             / (rampImages[6].getWidth() - 3) + 1; i++) {
            graphics.drawImage(rampImages[6],
                    board.shiftX[0] / 2 + (i * (rampImages[6].getWidth() - 3)),
                    y + 20 + (board.heightMark >> 1),
                    20);
        }
    }

    public final void paintRamp() {
        // The frame spans 262 px centred on centerX. Every piece moves with shiftX[0] horizontally
        // and with shiftY[0] + heightPeak vertically.
        int startX = centerX - 131;
        int startY = screenHeight - 103;
        int increment = 0;
        // This colour fills the floor strip and the square under the ramp's centre.
        graphics.setColor(16777215);

        graphics.fillRect(0,
                                screenHeight - 9 + board.shiftY[0] + board.heightPeak,
                                screenWidth, 9);

        graphics.fillRect(centerX - 25 + board.shiftX[0],
                                startY + 52 + board.shiftY[0] + board.heightPeak,
                                50,
                                50);

        // These shadows are skipped when options[2] is nonzero.
        if (options[2] == 0) {
            // Each animated piece has a shadow raised by 20 % of the shadow's height per piece
            // index; piece 2 with a 10 px shadow rises 6 px.
            for (int i = 0; i < 6; i++) {
                graphics.drawImage(rampImages[31],
                                 (startX + rampPieceOffsets[board.animCycle * 6 + i][0]
                                  - rampImages[31].getWidth()
                                  + board.shiftX[0]),
                                 startY
                                 + rampPieceOffsets[board.animCycle * 6 + i][1]
                                 - rampImages[31].getHeight()
                                 * (20 * (i + 1)) / 100 + board.shiftY[0]
                                 + board.heightPeak,
                                 20);

                graphics.drawImage(rampImages[31],
                                 centerX + 131
                                 - rampPieceOffsets[board.animCycle * 6 + i][0]
                                 + board.shiftX[0],
                                 startY
                                 + rampPieceOffsets[board.animCycle * 6 + i][1]
                                 - rampImages[31].getHeight()
                                 * (20 * (i + 1)) / 100 + board.shiftY[0]
                                 + board.heightPeak,
                                 20);
            }
        }

        graphics.drawImage(rampImages[8],
                                     (startX + board.shiftX[0]),
                                     startY + 56 + board.shiftY[0] + board.heightPeak,
                                     20);
        graphics.drawImage(rampImages[15],
                                     (centerX + 11 + board.shiftX[0]),
                                     startY + 56 + board.shiftY[0] + board.heightPeak,
                                     20);

        // Six side pieces on each half step 19 px toward the centre and 8 px down, with 2 px more
        // for the last two.
        for (int i = 0; i < 6; i++) {

            if (i >= 4) {
                increment = 2;
            }

            graphics.drawImage(rampImages[9 + i],
                                 startX + (i * 19) + board.shiftX[0],
                                 startY + increment + (i * 8) + board.shiftY[0]
                                                    + board.heightPeak,
                                 20);
            graphics.drawImage(rampImages[16 + i],
                             centerX
                             + 131
                             - rampImages[16 + i].getWidth()
                             - (i * 19) + board.shiftX[0],
                            startY + increment + (i * 8) + board.shiftY[0]
                            + board.heightPeak,
                            20);
        }

        // Rails run outward from each end, 10 px further out and 4 px higher per step.
        for (int i = 0; i < 6; i++) {
            graphics.drawImage(rampImages[40],
                             (startX
                              - rampImages[40].getWidth()
                              - (i * 10) + board.shiftX[0]),
                             startY - 4 - (i * 4) + board.shiftY[0]
                             + board.heightPeak,
                             20);

            graphics.drawImage(rampImages[41],
                             centerX + 131 + board.shiftX[0] + (i * 10),
                             (startY + board.shiftY[0] - 4
                              - (i * 4) + board.heightPeak),
                             20);
        }

        graphics.drawImage(rampImages[7],
                         (centerX - (rampImages[7].getWidth() >> 1)
                         + board.shiftX[0]),
                        startY + 57 + board.shiftY[0] + board.heightPeak,
                        20);

        // The animated pieces are drawn last so they cover the rest; the right set, rampImages
        // 22..27, is placed at the mirrored x.
        for (int i = 0; i < 6; i++) {
            graphics.drawImage(rampImages[i],
                           (startX
                            + rampPieceOffsets[board.animCycle * 6 + i][0]
                            + board.shiftX[0]),
                           startY + rampPieceOffsets[board.animCycle * 6 + i][1]
                                  + board.shiftY[0] + board.heightPeak,
                           20);

            graphics.drawImage(rampImages[22 + i],
                           (centerX + 131
                            - rampPieceOffsets[board.animCycle * 6 + i][0]
                            - rampImages[i].getWidth()
                            + board.shiftX[0]),
                           startY + rampPieceOffsets[board.animCycle * 6 + i][1]
                                  + board.shiftY[0] + board.heightPeak,
                           20);

        }
    }


	/**
	 * Ramp boarder: extra pieces first, then for animations 35, 36, 43 and 44 the air pose or
	 * trick sequence at a capped height. Other animations pick a pose from iconFrames or frameIds
	 * and draw it at ground level.
	 */
	public final void paintRampPlayer() {
		// The copy is what gets drawn, so a frozen value changes only this paint and never
		// board.airHeight.
		int cachedTrickProgress = board.airHeight;
		paintPieces();
		switch (board.getAnim()) {
		case 35:
		case 36:
		case 43:
		case 44:
			// In trick states 13 and 14, a progress value that would put the sprite within 10
			// pixels of centerY is replaced by the last accepted one. The sprite stops rising there
			// instead of crossing that line.
			if (board.getAirState() == 13
					|| board.getAirState() == 14) {
				if (board.distanceY(0) - cachedTrickProgress <= centerY - 10)
					cachedTrickProgress = board.prevAirHeight;
				else
					board.prevAirHeight = cachedTrickProgress;
			}
			if (board.trickType == 0) {
				int iconIndex;

				// A running streak shows sprite 30 in place of the pose.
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
				paintTrickSequence(cachedTrickProgress);
				drawSpriteFrame(board.rampTrickSprites[board.trickType][board
						.trickTimer], cachedTrickProgress);
			}
			break;
		default:
			int frameIndex;
			{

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

	/**
	 * Frames below 128 are plain poses and frames from 128 up are their mirrored forms. riderFlip
	 * swaps the two ranges, so frame 5 becomes 133 and frame 130 becomes 2. offsetY lifts the
	 * sprite.
	 */
	public final void drawSpriteFrame(int frame, int offsetY) {
		// goofy stance swaps the plain and the mirrored frame range
		if (board.riderFlip)
		{
			if (frame < 128) {
				frame += 128;
			} else {
				frame -= 128;

			}

		}
		// Frames from 128 up take the tiled-row path, using index frame-128 and an x from
		// mirrorOffset. Lower frames are drawn clipped at their table x. Both read
		// boardImages[0] at source y 0 with the fixed 58 extent.
		if (frame >= 128) {
			frame -= 128;
			int baseX = spriteInfo(2, frame);
			int width = spriteInfo(1, frame);
			int ax = mirrorOffset(baseX, width);
			int ay = spriteInfo(3, frame);
			drawMirroredRegion(graphics, board.distanceX(ax), board.distanceY(ay)
					- offsetY, boardImages[0], spriteInfo(0, frame), 0, width, 58,
					0);
		} else {
			drawImageClipped(graphics, board.distanceX(spriteInfo(
					2, frame)), board.distanceY(spriteInfo(
					3, frame))
					- offsetY, boardImages[0], spriteInfo(0, frame), 0,
					spriteInfo(1, frame), 58);
		}

	}

	/**
	 * Two 24 px item boxes at the top centre, 26 px apart. Slots holding item 2 or 0 show
	 * itemImages[7 + 4 * item], which is 15 or 7, centred in their box, and other values draw
	 * nothing. Nothing is drawn while a trick holds the board paused.
	 */
	public final void paintItemSlots() {
		if (board.trickActive)
			if (board.isPaused())
				return;
		int nSlots = board.countSlots();
		int startX = (screenWidth >> 1) - 25;
		graphics.setColor(0);
		graphics.fillRect(startX, 2, 24, 24);
		graphics.fillRect(2 + startX + 24, 2, 24, 24);

		if (nSlots == 0)
			return;

		for (int i = 0; i < nSlots; i++) {
			int value;
			if ((value = board.getItemSlotAt(i)) == 2)
				if (slotBlink[0] == 0)
					graphics.drawImage(
							itemImages[7 + 4 * board.getItemSlotAt(i)],
							startX + 26 * i
									+ (24 - itemImages[7 + 4
											* board.getItemSlotAt(i)]
											.getWidth() >> 1),
							2
									+ (24 - itemImages[7 + 4
											* board.getItemSlotAt(i)]
											.getHeight() >> 1), 20);
			if (value == 0)
				if (slotBlink[1] == 0)
					graphics.drawImage(
							itemImages[7 + 4 * board.getItemSlotAt(i)],
							startX + 26 * i
									+ (24 - itemImages[7 + 4
											* board.getItemSlotAt(i)]
											.getWidth() >> 1),
							2
									+ (24 - itemImages[7 + 4
											* board.getItemSlotAt(i)]
											.getHeight() >> 1), 20);
		}
		// blink the slots while the matching item is active
		if (board.findItemSlot(2) != -1) {
			slotBlink[0] ^= 1;
		}
		// Item 0 blinks only while the air state is not -1.
		if (board.findItemSlot(0) != -1 && board.getAirState() != -1) {
			slotBlink[1] ^= 1;
		}
	}

	/**
	 * Snowflakes in state 9 when the board has them ready. Then, in mode 17, the floating text for
	 * board.pendingEvent: events 0 and 1 show +10 and +30, event 2 shows +5 with a label, event 3
	 * a label and event 5 a streak label.
	 */
	public final void paintEffects() {
		int index;

		if (state == 9 && board.flakesReady) {
			for (index = 0; index < board.flakeCount; index++)
				graphics.drawImage(effectImages[0],
						board.flakeDrawX[index],
						board.flakeDrawY[index], 20);
		}
		if (mode == 17 && board.pendingEvent != -1) {

			setFontStyle(0);
			// For scoreTimer 0 and 1 a burst frame effectImages[3 + scoreTimer] shows at the
			// boarder, except for event 0.
			if (board.scoreTimer < 2 && board.pendingEvent != 0)
				graphics.drawImage(
						effectImages[3 + board.scoreTimer],
						board.getX()
								- (effectImages[3 + board.scoreTimer]
										.getWidth() >> 1),
						board.getY() - 20
								- (effectImages[3 + board.scoreTimer]
										.getHeight() >> 1), 20);
			switch (board.pendingEvent) {
			case 0:
			case 1:
				// For scoreTimer 0..2 the text stays 30 px above the boarder and is drawn
				// interlaced; after that it rises 5 px per tick and is drawn solid.
				if (board.scoreTimer < 3) {
					drawText("+", board.getX() - 20, board.getY() - 30, 0, 3,
							1);
					drawNumber(10 + board.pendingEvent * 20, board.getX() + 4,
							board.getY() - 30, 0, 3, 1);
				} else {
					drawText("+", board.getX() - 20, board.getY() - 30
							- (board.scoreTimer - 3) * 5, 0, 3, 0);
					drawNumber(10 + board.pendingEvent * 20, board.getX() + 4,
							board.getY() - 30 - (board.scoreTimer - 3) * 5, 0, 3, 0);
				}
				break;
			case 2:
				setFontStyle(0);
				font.select(23, 3);
				buffer = font.getString(3, 0);
				if (board.scoreTimer < 3) {
					drawText("+", board.getX() - 20 - charWidth
							* (buffer.length - 1), board.getY() - 30, 0, 3, 1);

					drawNumber(5, board.getX() - 15 - charWidth, board.getY()
							- 30, 0, 3, 1);
					drawBytes(buffer, board.getX() - 15, board.getY() - 30, 0, 3,
							1);
				} else {
					drawText("+", board.getX() - 20 - charWidth
							* (buffer.length - 1), board.getY() - 30
							- (board.scoreTimer - 3) * 5, 0, 3, 0);

					drawNumber(5, board.getX() - 15 - charWidth, board.getY()
							- 30 - (board.scoreTimer - 3) * 5, 0, 3, 0);

					drawBytes(buffer, board.getX() - 15, board.getY() - 30
							- (board.scoreTimer - 3) * 5, 0, 3, 0);
				}
				break;
			case 3:
				setFontStyle(0);
				font.select(23, 3);
				buffer = font.getString(3, 1);
				if (board.scoreTimer < 3)
					drawBytes(buffer, board.getX() - 26, board.getY() - 30, 0, 3,
							1);
				else
					drawBytes(buffer, board.getX() - 26, board.getY() - 30
							- (board.scoreTimer - 3) * 5, 0, 3, 0);
				break;
			case 5:
				if (board.trickStreak > 0)
					if (mode != 18 || options[2] != 1) {
						// Streak labels are level text strings 3..6 for streaks 1..4, and longer
						// streaks use the last.
						int count = board.trickStreak - 1;
						if (count > 3)
							count = 3;
						setFontStyle(0);
						font.select(23, 3);
						buffer = font.getString(3, 3 + count);
						if (board.scoreTimer < 3)
							drawBytes(buffer, board.getX() - ((charWidth * buffer.length) >> 1),
									board.getY() - 30, 0, 3, 1);
						else
							drawBytes(buffer, board.getX() - ((charWidth * buffer.length) >> 1),
									board.getY() - 30 - (board.scoreTimer - 3) * 5,
									0, 3, 0);
					}
				break;
			default:
				break;
			}
			// After tick 6 the event ends, and event 2 also calls board.addTime(1, -5).
			if (board.scoreTimer > 6) {
				switch (board.pendingEvent) {
				case 2:
					board.addTime(1, -5);
					break;
				default:
					break;
				}
				board.pendingEvent = -1;
				board.scoreTimer = 0;
			}
		}
	}

	/**
	 * Copies sections 0..3 of the player info text into the board as profile lines, which
	 * getProfileLine later returns by section and entry.
	 */
	public final void loadPlayerInfo() {
		font.allocate(2, 300, 10);
		// options[3] selects which variant of each text file is loaded.
		font.load("data/playerInfo" + options[3] + ".txt", 2);
		for (int i = 0; i < 4; i++) {
			font.select(i, 2);
			// Each section reports its entry count in stringCounts[2][0] after select. Table
			// 2 is freed once all four sections have been copied into the board.
			for (int j = 0; j < font.stringCounts[2][0]; j++) {
				buffer = font.getString(2, j);
				board.setProfileLine(i, j, buffer);
			}
		}
		font.release(2);
	}

	/**
	 * One-shot loader: loadPending requests a load and is cleared at the end. From state 1 on, it also
	 * waits until loadingScreenShown is set and then consumes that flag too.
	 */
	public final void loadResources() {
		if (!loadPending) {
			return;
		}
		if (state >= 1 && !loadingScreenShown) {
			return;
		}

		switch (state) {
		// First pass: logo pieces, title images, dialog images and app text. loadPending is still
		// set from resetScreen, and state -1 skips the loading-screen wait.
		case -1:
			initLogoArrays();
			loadLogoImages();
			loadTitleImages();
			loadAppImages();
			break;
		case 2:
			loadLanguageImages();
			break;
		case 3:
			// Back at the main menu every game asset is dropped before the menu set loads.
			releaseItemImages();
			releaseLogoImages();
			releaseTitleImages();
			releaseRunImages();
			releaseRampImages();
			releaseGameMenuImages();
			board.releaseTrack();

			spriteTable = null;
			loadMainMenuImages();

			break;
		case 9:
			// Every mode branch below that draws effects loads them again: 17 and 18 through
			// loadRunImages, and 10, 11, 19 and 20 through loadGameMenuImages.
			releaseEffectImages();
			switch (mode) {
			case 10:
				// A new game resets the board and deletes any old save; a loaded game keeps the
				// board and moves on to mode 11 without a second load.
				if (!savedGameLoaded) {
					board.resetSkater();
					board.resetAll();
					board.clearStats();
				}

				board.startLevel(options[3]);
				loadPlayerInfo();
				loadSpriteInfo();

				loadGameMenuImages();
				board.initSnow();
				if (savedGameLoaded) {
					setMode(11, false);
				} else {
					endingStep = 0;
					deleteSaveData();
				}
				break;
			case 11:
			case 19:
			case 20:
				stopSound(true);
				// Coming back from a run frees its images and track before the menu set loads.
				releaseRunImages();
				releaseRampImages();
				board.releaseTrack();
				loadGameMenuImages();
				board.initSnow();
				break;
			case 17:
				// Modes 17 and 18 each clear phaseTimer, stageFlag and levelSkipped, so every run starts from
				// the same flags.
				releaseGameMenuImages();
				// The track for board.levelIndex is read after the run images.
				board.startLevel(options[3]);
				loadRunImages();
				loadTrackMap(board.levelIndex);
				loadItemImages();
				phaseTimer = 0;
				stageFlag = false;
				levelSkipped = false;
				break;
			case 18:
				releaseGameMenuImages();
				loadRampImages();
				board.startLevel(options[3]);
				board.resetRamp();
				phaseTimer = 0;
				stageFlag = false;
				levelSkipped = false;
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
		// Collection runs after the releases, so the freed images can be reclaimed before the next
		// screen draws.
		System.gc();
		loadPending = false;
		loadingScreenShown = false;
	}

	/**
	 * App text into slot 4 in the current language, then the dialog pattern and the ok.png icon
	 * that drawPanel uses.
	 */
	public final void loadAppImages() {
		font.allocate(4, 1000, 30);
		font.load("data/appText" + options[3] + ".txt", 4);

		try {

			dialogImages = new Image[2];
			dialogImages[0] = Image.createImage("/img/espn_box_pattern.png");
			dialogImages[1] = Image.createImage("/img/ok.png");

		} catch (Exception ex) {

		}
	}

	public final void loadLogoImages() {
		try {
			// The whole packed file is read in one call into a 2435-byte buffer, and each
			// createImage decodes one slice of it; entries 9 and 10 decode the same slice.
			inputStream = getClass().getResourceAsStream("/img/logo.dat");
			byte[] bytes = new byte[2435];
			inputStream.read(bytes);
			inputStream.close();
			// each logo is a PNG at a fixed offset and length inside logo.dat
			logoImages[0] = Image.createImage(bytes, 0, 187);
			logoImages[1] = Image.createImage(bytes, 187, 197);
			logoImages[2] = Image.createImage(bytes, 901, 170);
			logoImages[3] = Image.createImage(bytes, 1071, 220);
			logoImages[4] = Image.createImage(bytes, 1291, 176);
			logoImages[5] = Image.createImage(bytes, 1467, 178);
			logoImages[6] = Image.createImage(bytes, 1645, 156);
			logoImages[7] = Image.createImage(bytes, 1801, 191);
			logoImages[8] = Image.createImage(bytes, 662, 239);
			logoImages[9] = Image.createImage(bytes, 2232, 203);
			logoImages[10] = Image.createImage(bytes, 2232, 203);
			logoImages[11] = Image.createImage(bytes, 1992, 240);
			logoImages[12] = Image.createImage(bytes, 384, 278);
		} catch (Exception ex) {

		}
	}

	public final void loadTitleImages() {
		loadBackgroundImages();
		try {

			glyphImages = new Image[1];
			boldGlyphImages = new Image[1];

			glyphImages[0] = Image.createImage("/img/languageFont.png");

			boldGlyphImages[0] = Image.createImage("/img/languageFont_bold.png");

			titleImages = new Image[7];
			titleImages[0] = Image.createImage("/img/title.png");
			titleImages[1] = Image.createImage("/img/pixiemLogo.png");
			titleImages[2] = Image.createImage("/img/espn.png");
			titleImages[3] = Image.createImage("/img/espn_bg.png");
			titleImages[4] = Image.createImage("/img/expn1.png");
			titleImages[5] = Image.createImage("/img/expn2.png");
			titleImages[6] = Image.createImage("/img/x.png");
		} catch (Exception ex) {

		}
	}

	/**
	 * Boarder 0 uses the sprite sheet as stored. Any other boarder gets its seven rider colours
	 * swapped in from paletteRider, with row 0 giving the source colours.
	 */
	public final void loadBoardSprite() {
		try {

			boardImages = new Image[1];
			if (board.getBoarder() == 0)
				boardImages[0] = Image.createImage("/img/sprite.png");
			else {
				// recolour the sprite from the base palette to the selected one
				int palSource[] = new int[7];
				int palTarget[] = new int[7];
				for (int i = 0; i < 7; i++) {
					palSource[i] = board.paletteRider[0][i];
					palTarget[i] = board.paletteRider[board.getBoarder()][i];
				}
				boardImages[0] = loadRecolouredImage(10,
						"/img/sprite.png", palSource, palTarget, 7);
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * The language list comes from one file, whatever options[3] holds.
	 */
	public final void loadLanguageImages() {
		font.allocate(5, 1000, 10);
		font.load("data/unChange.txt", 5);

		loadBackgroundImages();

		try {

			glyphImages = new Image[1];
			boldGlyphImages = new Image[1];
			glyphImages[0] = Image.createImage("/img/languageFont.png");
			boldGlyphImages[0] = Image.createImage("/img/languageFont_bold.png");
		} catch (Exception ex) {

		}
	}

	/**
	 * Main menu text into slot 0, the backdrop, glyph sets 0 and 1 and bold sets 0, 1 and 3, then
	 * effectImages: four animation frames for the menu marker, two arrows, the four help icons and
	 * one more picture.
	 */
	public final void loadMainMenuImages() {
		font.allocate(0, 2500, 30);
		font.load("data/mainMenu" + options[3] + ".txt", 0);

		loadBackgroundImages();
		try {

			// Only some of the four slots are filled. glyphImages[1] swaps white and black
			// (colorPairs 0 to 1), and slots 2 and 3 stay null here.
			glyphImages = new Image[4];
			boldGlyphImages = new Image[4];
			glyphImages[0] = Image.createImage("/img/languageFont.png");
			glyphImages[1] = loadRecolouredImage(8,
					"/img/languageFont.png", colorPairs[0], colorPairs[1], 2);
			boldGlyphImages[0] = Image.createImage("/img/languageFont_bold.png");
			boldGlyphImages[1] = loadRecolouredImage(9,
					"/img/languageFont_bold.png", colorPairs[4], colorPairs[5],
					2);
			boldGlyphImages[3] = loadRecolouredImage(9,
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

	/**
	 * Game menu text into slot 1, then the backdrop, the glyphs, six effect images (two snow
	 * images, then four marker frames) and the 41 game menu pictures.
	 */
	public final void loadGameMenuImages() {
		font.allocate(1, 2000, 30);
		font.load("data/gameMenu" + options[3] + ".txt", 1);
		loadBackgroundImages();

		try {

			glyphImages = new Image[4];
			boldGlyphImages = new Image[4];
			glyphImages[0] = Image.createImage("/img/languageFont.png");
			glyphImages[2] = loadRecolouredImage(8,
					"/img/languageFont.png", colorPairs[0], colorPairs[2], 2);
			boldGlyphImages[0] = Image.createImage("/img/languageFont_bold.png");
			boldGlyphImages[1] = loadRecolouredImage(9,
					"/img/languageFont_bold.png", colorPairs[4], colorPairs[5],
					2);
			boldGlyphImages[3] = loadRecolouredImage(9,
					"/img/languageFont_bold.png", colorPairs[4], colorPairs[7],
					2);

			effectImages = new Image[6];
			effectImages[0] = Image.createImage("/img/snow_01.png");
			effectImages[1] = Image.createImage("/img/snow_02.png");

			effectImages[2] = Image.createImage("/img/snowAni01.png");
			effectImages[3] = Image.createImage("/img/snowAni02.png");
			effectImages[4] = Image.createImage("/img/snowAni03.png");
			effectImages[5] = Image.createImage("/img/snowAni04.png");

			gameMenuImages = new Image[41];
			gameMenuImages[0] = Image.createImage("/img/world_point.png");
			gameMenuImages[1] = Image.createImage("/img/enegyBar01.png");
			gameMenuImages[2] = Image.createImage("/img/enegyBar02.png");
			gameMenuImages[3] = Image.createImage("/img/enegyBar03.png");
			gameMenuImages[4] = Image.createImage("/img/arrow_left.png");
			gameMenuImages[5] = Image.createImage("/img/arrow_up.png");

			gameMenuImages[6] = Image.createImage("/img/asia.png");
			gameMenuImages[7] = Image.createImage("/img/europe.png");
			gameMenuImages[8] = Image.createImage("/img/america.png");
			gameMenuImages[9] = Image.createImage("/img/lock.png");
			gameMenuImages[10] = Image.createImage("/img/unlock.png");

			gameMenuImages[11] = Image.createImage("/img/boarder1.png");
			gameMenuImages[12] = Image.createImage("/img/boarder2.png");
			gameMenuImages[13] = Image.createImage("/img/boarder3.png");

			gameMenuImages[14] = Image.createImage("/img/item_1.png");
			gameMenuImages[15] = Image.createImage("/img/item_2.png");
			gameMenuImages[16] = Image.createImage("/img/item_3.png");
			gameMenuImages[17] = Image.createImage("/img/item_4.png");
			gameMenuImages[18] = Image.createImage("/img/item_5.png");
			gameMenuImages[19] = Image.createImage("/img/item_6.png");

			// three recoloured variants of each item image
			gameMenuImages[20] = loadRecolouredImage(2, "/img/item_1.png",
					board.paletteScenery[0], board.paletteScenery[1], 6);
			gameMenuImages[26] = loadRecolouredImage(2, "/img/item_1.png",
					board.paletteScenery[0], board.paletteScenery[2], 6);
			gameMenuImages[32] = loadRecolouredImage(2, "/img/item_1.png",
					board.paletteScenery[0], board.paletteScenery[3], 6);
			gameMenuImages[21] = loadRecolouredImage(3, "/img/item_2.png",
					board.paletteScenery[4], board.paletteScenery[5], 6);
			gameMenuImages[27] = loadRecolouredImage(3, "/img/item_2.png",
					board.paletteScenery[4], board.paletteScenery[6], 6);
			gameMenuImages[33] = loadRecolouredImage(3, "/img/item_2.png",
					board.paletteScenery[4], board.paletteScenery[7], 6);
			gameMenuImages[22] = loadRecolouredImage(4, "/img/item_3.png",
					board.paletteScenery[8], board.paletteScenery[9], 6);
			gameMenuImages[28] = loadRecolouredImage(4, "/img/item_3.png",
					board.paletteScenery[8], board.paletteScenery[10], 6);
			gameMenuImages[34] = loadRecolouredImage(4, "/img/item_3.png",
					board.paletteScenery[8], board.paletteScenery[11], 6);
			gameMenuImages[23] = loadRecolouredImage(5, "/img/item_4.png",
					board.paletteScenery[12], board.paletteScenery[13], 7);
			gameMenuImages[29] = loadRecolouredImage(5, "/img/item_4.png",
					board.paletteScenery[12], board.paletteScenery[14], 7);
			gameMenuImages[35] = loadRecolouredImage(5, "/img/item_4.png",
					board.paletteScenery[12], board.paletteScenery[15], 7);
			gameMenuImages[24] = loadRecolouredImage(6, "/img/item_5.png",
					board.paletteScenery[16], board.paletteScenery[17], 7);
			gameMenuImages[30] = loadRecolouredImage(6, "/img/item_5.png",
					board.paletteScenery[16], board.paletteScenery[18], 7);
			gameMenuImages[36] = loadRecolouredImage(6, "/img/item_5.png",
					board.paletteScenery[16], board.paletteScenery[19], 7);
			gameMenuImages[25] = loadRecolouredImage(7, "/img/item_6.png",
					board.paletteScenery[20], board.paletteScenery[21], 7);
			gameMenuImages[31] = loadRecolouredImage(7, "/img/item_6.png",
					board.paletteScenery[20], board.paletteScenery[22], 7);
			gameMenuImages[37] = loadRecolouredImage(7, "/img/item_6.png",
					board.paletteScenery[20], board.paletteScenery[23], 7);

			gameMenuImages[38] = Image.createImage("/img/star_off.png");
			gameMenuImages[39] = Image.createImage("/img/star_on.png");

			gameMenuImages[40] = Image.createImage("/img/espn04.png");

		} catch (Exception ex) {

		}

	}

	/**
	 * Backdrop images. In modes 17 and 18 a new sky palette is picked, never the same as the last,
	 * and the sky and clouds are recoloured to it. Elsewhere the last palette is kept inside state
	 * 9, or reset to 0.
	 */
	public final void loadBackgroundImages() {
		try {
			sceneryImages = new Image[8];

			if (mode == 17 || mode == 18) {
				// pick a sky palette different from the previous one
				int index = board.randomRange(0, 4);

				// If the random pick repeats the current palette, the next index is used, wrapping
				// from 3 back to 0.
				if (board.paletteIndex == index) {
					board.paletteIndex++;
					if (board.paletteIndex > 3)
						board.paletteIndex = 0;
				} else {
					board.paletteIndex = index;
				}

				sceneryImages[0] = loadRecolouredImage(0,
						"/img/bg_sky.png", board.paletteBg[0],
						board.paletteBg[board.paletteIndex], 8);
				sceneryImages[2] = loadRecolouredImage(12,
						"/img/cloud_0.png", board.paletteFg[0],
						board.paletteFg[board.paletteIndex], 3);
				sceneryImages[3] = loadRecolouredImage(13,
						"/img/cloud_1.png", board.paletteFg[0],
						board.paletteFg[board.paletteIndex], 3);
				sceneryImages[4] = loadRecolouredImage(14,
						"/img/cloud_2.png", board.paletteFg[0],
						board.paletteFg[board.paletteIndex], 3);
			} else {
				// Outside state 9, or with paletteIndex already 0, the plain images are used and paletteIndex is
				// forced back to 0. Inside state 9 the palette picked for the last run is kept.
				if (state != 9 || board.paletteIndex == 0) {
					board.paletteIndex = 0;
					sceneryImages[0] = Image.createImage("/img/bg_sky.png");
					sceneryImages[2] = Image.createImage("/img/cloud_0.png");
					sceneryImages[3] = Image.createImage("/img/cloud_1.png");
					sceneryImages[4] = Image.createImage("/img/cloud_2.png");
				} else {

					sceneryImages[0] = loadRecolouredImage(0,
							"/img/bg_sky.png", board.paletteBg[0],
							board.paletteBg[board.paletteIndex], 8);
					sceneryImages[2] = loadRecolouredImage(12,
							"/img/cloud_0.png", board.paletteFg[0],
							board.paletteFg[board.paletteIndex], 3);
					sceneryImages[3] = loadRecolouredImage(13,
							"/img/cloud_1.png", board.paletteFg[0],
							board.paletteFg[board.paletteIndex], 3);
					sceneryImages[4] = loadRecolouredImage(14,
							"/img/cloud_2.png", board.paletteFg[0],
							board.paletteFg[board.paletteIndex], 3);
				}
			}
			// Mountain and pattern pictures follow the level group: levels 0..2 use set 0, 3..5
			// set 1, and 6 and up set 2.
			int index = board.levelIndex / 3;
			if (index >= 3)
				index = 2;

			sceneryImages[1] = Image
					.createImage("/img/background_mountain_" + index + ".png");
			sceneryImages[5] = Image
					.createImage("/img/background_pattern_" + index + ".png");

			sceneryImages[6] = Image.createImage("/img/arrow_left.png");
			sceneryImages[7] = Image.createImage("/img/arrow_up.png");
		} catch (Exception ex) {

		}
	}


	// Draws the framed dialog panel with its title tab
	public final void drawPanel(int x, int y, int w, int h)
	{
		// lineW is what remains after two 40 px tabs and 8 px, so a 160 px panel gives 72; lineH
		// is the body height below the 20 px header. Negative sizes are clamped to 0.
		int lineW = w - 2 * 40 - 8;
		int lineH = h - 20;
		if (lineW < 0)
			lineW = 0;
		if (lineH < 0)
			lineH = 0;
		graphics.setColor(16777215);
		graphics.fillRect(x, y, 45, 1);
		graphics.fillRect(x, y, 1, 15);
		graphics.fillRect(40 + (x + 8), y + 4, lineW, 1);
		graphics.fillRect(x, y + 15, 1, lineH + 3);
		for (int cnt = 0; cnt < 3; cnt++)
			graphics.fillRect(x + 45 + cnt, y + 1 + cnt, 1, 1);

		graphics.setColor(16711680);
		graphics.fillRect(x + 1, y + 1, 44, 1);
		graphics.fillRect(x + 1, y + 1, 1, 14);
		graphics.fillRect(x + 1, y + 15, 1, lineH + 2);
		graphics.setColor(13831951);
		graphics.fillRect(x + 2, y + 2, 43, 6);
		graphics.fillRect(x + 2, y + 8, 1, 7);
		graphics.fillRect(40 + (x + 8), y + 5, lineW, 3);
		graphics.fillRect(x + 2, y + 15, 1, lineH + 1);
		for (int cnt = 0; cnt < 3; cnt++)
			graphics.fillRect(x + 45 + cnt, y + 2 + cnt, 1, 6 - cnt);

		graphics.setColor(0);
		graphics.fillRect(x + 3, y + 8, 85 + lineW - 2, 7);
		graphics.fillRect(x + 4, (y + 15) + lineH, w - 9, 1);
		// A second divider 46 px down appears only in panels whose body is taller than 36 px.
		if (lineH > 36)
			graphics.fillRect(x + 4, y + 46, w - 9, 1);
		graphics.fillRect(x + 3, y + 15, 1, lineH + 1);
		graphics.fillRect((x + w) - 5, y + 15, 1, lineH + 1);

		graphics.setColor(8421504);
		graphics.fillRect((x + 86) + lineW, y + 8, 2, h - 8);
		graphics.fillRect(x + 1, (y + h) - 2, w - 1, 1);
		graphics.fillRect(x + 2, (y + h) - 1, w - 2, 1);
		graphics.drawImage(dialogImages[0], 40 + (x + 8) + lineW, y + 4, 20);

		graphics.setColor(8194313);
		graphics.fillRect((x + w) - 4, y + 15, 2, lineH + 3);
		graphics.fillRect(x + 2, (y + 15) + lineH + 1, w - 6, 1);
		graphics.fillRect(x + 1, (y + 15) + lineH + 2, w - 5, 1);
		// During a run the ok.png icon sits at the bottom left, except on dialog 52.
		if ((mode == 17 || mode == 18) && dialogType != 52)
			graphics.drawImage(dialogImages[1], x, (y + h) - 5, 20);
	}

	public final void resetTicker()
	{
		tickerStart = 0;
		tickerStep = 1;
		tickerX = -1;
		tickerY = -1;
	}

	/**
	 * Scrolls the buffer like a ticker. tickerStart is the first byte shown and tickerX the left edge of
	 * the text. Text slides left by tickerStep characters per call until it reaches x, then drops
	 * tickerStep bytes off the front per call. Once every byte has gone, it re-enters from the right
	 * edge.
	 */
	public final void drawTickerText(byte buffer[], int x, int y, int width, int rowHeight, int fontIdx)
	{
		setFontStyle(0);
		// When every byte has scrolled out, the text starts again at its first byte from the right
		// edge of the window.
		if (tickerStart >= buffer.length)
		{
			tickerStart = 0;
			tickerX = x + width - charWidth;
			tickerY = y;
		}
		// -1 marks an unset position, so after resetTicker the first pass starts at x instead of
		// the right edge.
		if (tickerX == -1)
			tickerX = x;
		if (tickerY == -1)
			tickerY = y;
		// Only whole characters between tickerX and the right edge are drawn. For example, width 80
		// with tickerX at x + 40 and 8-pixel glyphs gives 5, further capped by the bytes left.
		int available = width - (tickerX - x);
		int count;
		if ((count = available / charWidth) > buffer.length)
			count = buffer.length;
		if (count > buffer.length - tickerStart)
			count = buffer.length - tickerStart;
		byte slice[] = new byte[count];
		System.arraycopy(buffer, tickerStart, slice, 0, count);
		drawBytes(slice, tickerX, tickerY, 0, fontIdx, 0);
		if (tickerX == x)
		{
			tickerStart += tickerStep;
			return;
		}
		// Before it reaches x, each call moves the text tickerStep * charWidth px left, which is 8
		// px per call at step 1 and charWidth 8.
		tickerX -= tickerStep * charWidth;
		if (tickerX <= x)
			tickerX = x;
	}

	/**
	 * Byte order is options 0, 2, 3, 1, and loadOptionsFromStore reads the same order. Each value
	 * is cut to one byte, which holds every option range used here.
	 */
	public final boolean saveOptionsToStore()
	{
		if (!saveStore.open("sbo", true))
			return false;
		byte buffer[];
		(buffer = new byte[4])[0] = (byte)options[0];
		buffer[1] = (byte)options[2];
		buffer[2] = (byte)options[3];
		buffer[3] = (byte)options[1];
		saveStore.write(buffer);
		saveStore.close();
		return true;
	}

	/**
	 * Returns false without touching options when no sbo record exists.
	 */
	public final boolean loadOptionsFromStore()
	{
		if (!saveStore.open("sbo", false))
			return false;
		byte buffer[] = new byte[4];
		saveStore.read(buffer);
		options[0] = toUnsigned(buffer[0]);
		options[2] = toUnsigned(buffer[1]);
		options[3] = toUnsigned(buffer[2]);
		options[1] = toUnsigned(buffer[3]);
		saveStore.close();
		// Derived from options[1]: 0 gives 170, 1 gives 150, 2 gives 130.
		frameInterval = 130 + (2 - options[1]) * 20;
		return true;
	}

	/**
	 * Removes the progress record, so the main menu's new-game row starts at once without asking.
	 */
	public final void deleteSaveData()
	{
		saveStore.delete("sbxdata");
	}

	/**
	 * Record layout is an int from writeInt, then 95 bytes: 0 boarder, 1-3 stats, 4-48 five runs
	 * of 9 trick and unlock values, 49-66 upgradeStatBonus as 6x3 row-major, 67-72 upgrade levels, 73-74
	 * special unlocks, 75-94 achievements. Every value is cut to one byte.
	 */
	public final boolean saveGameData()
	{
		if (!saveStore.open("sbxdata", true))
			return false;
		byte buffer[] = new byte[95];
		// Money goes first, as an int, before the byte block.
		saveStore.writeInt(board.getMoney());
		buffer[0] = (byte)board.getBoarder();
		buffer[1] = (byte)board.getStat(0);
		buffer[2] = (byte)board.getStat(1);
		buffer[3] = (byte)board.getStat(2);
		// Five 9-entry arrays fill bytes 4..48 at 9-byte steps.
		for (int idx = 0; idx < 9; idx++)
		{
			buffer[4 + idx] = (byte)board.trickCounts[idx];
			buffer[13 + idx] = (byte)board.pendingTrickCounts[idx];
			buffer[22 + idx] = (byte)board.trickUnlocked[idx];
			buffer[31 + idx] = (byte)board.streetUnlocked[idx];
			buffer[40 + idx] = (byte)board.rampUnlocked[idx];
		}

		// upgradeStatBonus[idx][sub] goes to byte 49 + idx * 3 + sub, so item 2, stat 1 is byte
		// 56.
		for (int idx = 0; idx < 6; idx++)
		{
			for (int sub = 0; sub < 3; sub++)
				buffer[49 + idx * 3 + sub] = (byte)board.upgradeStatBonus[idx][sub];

		}

		for (int idx = 0; idx < 6; idx++)
			buffer[67 + idx] = (byte)board.upgradeLevel[idx];

		buffer[73] = (byte)board.specialUnlock[0];
		buffer[74] = (byte)board.specialUnlock[1];
		for (int idx = 0; idx < 20; idx++)
			buffer[75 + idx] = (byte)board.achieved[idx];

		saveStore.write(buffer);
		saveStore.close();
		return true;
	}

	/**
	 * Must read in the order saveGameData writes: the int first, then the 95-byte block at the same
	 * offsets.
	 */
	public final boolean loadGameData()
	{
		if (!saveStore.open("sbxdata", false))
			return false;
		byte buffer[] = new byte[95];
		// Money is read first, as saveGameData wrote it.
		board.setMoney(saveStore.readInt());
		saveStore.read(buffer);
		board.setBoarder(toUnsigned(buffer[0]));
		board.setStat(0, toUnsigned(buffer[1]));
		board.setStat(1, toUnsigned(buffer[2]));
		board.setStat(2, toUnsigned(buffer[3]));
		for (int idx = 0; idx < 9; idx++)
		{
			board.trickCounts[idx] = toUnsigned(buffer[4 + idx]);
			board.pendingTrickCounts[idx] = toUnsigned(buffer[13 + idx]);
			board.trickUnlocked[idx] = toUnsigned(buffer[22 + idx]);
			board.streetUnlocked[idx] = toUnsigned(buffer[31 + idx]);
			board.rampUnlocked[idx] = toUnsigned(buffer[40 + idx]);
		}

		for (int idx = 0; idx < 6; idx++)
		{
			for (int sub = 0; sub < 3; sub++)
				board.upgradeStatBonus[idx][sub] = toUnsigned(buffer[49 + idx * 3 + sub]);

		}

		for (int idx = 0; idx < 6; idx++)
			board.upgradeLevel[idx] = toUnsigned(buffer[67 + idx]);

		board.specialUnlock[0] = toUnsigned(buffer[73]);
		board.specialUnlock[1] = toUnsigned(buffer[74]);
		for (int idx = 0; idx < 20; idx++)
			board.achieved[idx] = toUnsigned(buffer[75 + idx]);

		saveStore.close();
		return true;
	}

	/**
	 * Keeps the low 8 bits of the sign-extended value, so a stored byte 100 reads back as 100 and
	 * a byte -1 reads back as 255.
	 */
	public final int toUnsigned(int word)
	{
		return word & 0xff;
	}

	// Mirrors the offset around half of the given span
	public final int mirrorOffset(int offset, int width)
	{
		// Reflects about width/2. With width 100, offset 20 gives 80, 70 gives 30, and 50 stays
		// 50.
		int adjusted = offset;
		if (offset < width >> 1)
			adjusted += ((width >> 1) - offset << 1);
		else
		if (offset > width >> 1)
			adjusted -= (offset - (width >> 1) << 1);
		return adjusted;
	}

	/**
	 * Column 0 is the frame's x in the sheet, 1 its width, and 2 and 3 the values handed to
	 * distanceX and distanceY; frame 3, column 1 reads entry 13.
	 */
	public final int spriteInfo(int column, int frame)
	{
		// spriteTable is row-major with 4 columns.
		return spriteTable[frame * 4 + column];
	}

	/**
	 * The new screen starts with selection and scroll at zero. loadPending takes the given flag, which
	 * hideNotify checks.
	 */
	public final void setState(int newState, boolean loadAssets)
	{
		state = newState;
		selected = 0;
		cursor = 0;
		lineCount = 0;
		scrollY = 0;
		loadPending = loadAssets;
	}

	/**
	 * Same resets as setState, for the mode inside state 9.
	 */
	public final void setMode(int newMode, boolean loadAssets)
	{
		mode = newMode;
		selected = 0;
		cursor = 0;
		lineCount = 0;
		scrollY = 0;
		loadPending = loadAssets;
	}

	/**
	 * Direction 0 flips the image horizontally, one 1 px column per draw: destination column idx
	 * shows source column width - 1 - idx. Any other direction flips it vertically, row by row.
	 * The clip is reset to the full screen afterwards.
	 */
	public final void drawMirroredImage(Image image, int x, int y, int direction)
	{
		if (direction == 0)
		{
			for (int idx1 = 0; idx1 < image.getWidth(); idx1++)
			{
				graphics.setClip(x + idx1, y, 1, image.getHeight());
				graphics.drawImage(image, (x + idx1) - (image.getWidth() - (1 + idx1)), y, 20);
			}

		} else
		{
			for (int idx1 = 0; idx1 < image.getHeight(); idx1++)
			{
				graphics.setClip(x, y + idx1, image.getWidth(), 1);
				graphics.drawImage(image, x, (y + idx1) - (image.getHeight() - (1 + idx1)), 20);
			}

		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// Parses whitespace-separated decimal numbers from a resource into values
	public final void loadNumbers(String path, int values[])
	{
		byte tempBuffer[] = null;
		byte digits[] = new byte[4];
		int valueIdx = 0;
		int digitIdx = 0;
		int power = 0;
		try
		{
			inputStream = getClass().getResourceAsStream(path);
			tempBuffer = new byte[957];
			inputStream.read(tempBuffer);
			inputStream.close();
			for (int cnt = 0; cnt < 957;)
			{
				byte currentByte;
				if ((currentByte = tempBuffer[cnt++]) == 32 || currentByte == 9 || currentByte == 10 || currentByte == 13)
				{
					for (int cnt2 = 0; cnt2 < digitIdx; cnt2++)
					{
						char digit = (char)digits[cnt2];
						for (int level = 0; level < digitIdx - cnt2; level++)
							if (level == 0)
								power = 1;
							else
								power *= 10;

						values[valueIdx] += Integer.parseInt(String.valueOf(digit)) * power;
					}

					if (digitIdx != 0)
						valueIdx++;
					digitIdx = 0;
					for (int cnt2 = 0; cnt2 < 4; cnt2++)
						digits[cnt2] = 0;

				} else
				if (currentByte >= 48 && currentByte <= 57)
				{
					digits[digitIdx] = currentByte;
					digitIdx++;
				}
			}

		}
		catch (Exception e) { }
	}

	/**
	 * level picks the buffer size and must be 0..9, or null is returned. If the resource
	 * is missing, a zero-filled buffer of that size comes back. A single read may fill less than
	 * the buffer.
	 */
	public final byte[] readResource(String path, int level)
	{
		byte data[] = null;
		int infoSizes[];
		(infoSizes = new int[10])[0] = 2254;
		infoSizes[1] = 2504;
		infoSizes[2] = 2504;
		infoSizes[3] = 2754;
		infoSizes[4] = 2654;
		infoSizes[5] = 2904;
		infoSizes[6] = 3004;
		infoSizes[7] = 3754;
		infoSizes[8] = 3829;
		infoSizes[9] = 4004;
		try
		{
			inputStream = getClass().getResourceAsStream(path);
			// Level 3 allocates 2754 bytes; any part the read does not fill stays 0.
			data = new byte[infoSizes[level]];
			inputStream.read(data);
			inputStream.close();
		}
		catch (Exception e) { }
		return data;
	}

	/**
	 * Swaps fromColours[k] for toColours[k] for the first count pairs while assets loads the
	 * image; resourceId goes to assets.loadImage together with the path.
	 */
	public final Image loadRecolouredImage(int resourceId, String resourcePath, int fromColours[], int toColours[], int count)
	{
		int idx = 0;
		Image img = null;
		assets.beginSwaps(false, count);
		for (idx = 0; idx < count; idx++)
			assets.addSwap(fromColours[idx], toColours[idx]);

		img = assets.loadImage(resourcePath, resourceId);
		assets.endSwaps();
		return img;
	}

	/**
	 * The clip is the destination rectangle and the image is shifted back by the source corner, so
	 * the clipW by clipH region at (srcX, srcY) lands at (x, y).
	 */
	public final void drawImageClipped(Graphics g, int x, int y, Image image, int srcX, int srcY, int clipW, int clipH)
	{
		g.setClip(x, y, clipW, clipH);
		g.drawImage(image, x - srcX, y - srcY, 20);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * With axis 0, draws the w x h region at (srcX, srcY) of the image, mirrored horizontally, one
	 * column per pass. Other axis values only reset the clip.
	 */
	public final void drawMirroredRegion(Graphics g, int x, int y, Image image, int srcX, int srcY, int w, int h, int axis)
	{
		if (axis == 0)
		{
			// Destination column idx shows source column srcX + w - 1 - idx.
			for (int idx = 0; idx < w; idx++)
			{
				g.setClip(x + idx, y, 1, h);
				g.drawImage(image, x - srcX + idx - (w - (1 + idx)), y - srcY, 20);
			}

		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * The string's bytes in the platform's default encoding go to drawBytes, and any exception is
	 * dropped.
	 */
	public final void drawText(String text, int x, int y, int style, int fontIdx, int interlace)
	{
		try
		{
			drawBytes(text.getBytes(), x, y, style, fontIdx, interlace);
		}
		catch (Exception e) { }
	}

	/**
	 * The glyph sheet has 32 glyphs per row, starting at code 32, so 'A' (65) is glyph 33: column
	 * 1, row 1. Bytes above 127 arrive negative, get 256 added and are taken one row up, so 192 is
	 * column 0 of row 4. Interlace 1 draws every second pixel row, with glyphs charWidth - 1
	 * apart.
	 */
	public final void drawBytes(byte bytes[], int x, int y, int style, int fontIdx, int interlace)
	{
		if (bytes == null)
			return;
		setFontStyle(style);
		Image foundImage = null;
		if (style == 0)
			foundImage = glyphImages[fontIdx];
		else
			foundImage = boldGlyphImages[fontIdx];
		for (int i = 0; i < bytes.length; i++)
		{
			int addend = 0;
			int rowShift = 0;
			if (bytes[i] < 0)
			{
				addend = 256;
				rowShift = -1;
			}
			if (interlace == 0)
				drawImageClipped(graphics, x + i * charWidth, y, foundImage, (bytes[i] + addend - 32) % 32 * charWidth, (rowShift + ((bytes[i] + addend - 32) >> 5)) * lineHeight, charWidth, lineHeight);
			else
			{
				for (int row = 0; row < lineHeight / 2; row++)
				{
					graphics.setClip(x + i * (charWidth - 1), y + row * 2, charWidth, 1);
					graphics.drawImage(foundImage, x + i * (charWidth - 1) - (bytes[i] + addend - 32) % 32 * charWidth, y - (rowShift + ((bytes[i] + addend - 32) >> 5)) * lineHeight, 20);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
			}
		}

	}

	/**
	 * Digits of a non-negative value: 0 and 9 give 1, 10 gives 2 and 250 gives 3. Any negative
	 * value counts as 1.
	 */
	public final int digitCount(int value)
	{
		int result = 0;
		int i = value;
		for (; i >= 10; i /= 10)
			result++;

		result++;
		return result;
	}

	/**
	 * Draws from right to left, digit i at x - i * charWidth; 250 at x 100 with charWidth 8 puts 0
	 * at 100, 5 at 92 and 2 at 84.
	 */
	public final void drawNumber(int number, int x, int y, int style, int fontIdx, int interlace)
	{
		int digits = digitCount(number);
		setFontStyle(style);
		for (int i = 0; i < digits; i++)
		{
			int multiplier = number;
			for (int j = i; j > 0; j--)
				multiplier /= 10;

			drawText(Integer.toString(multiplier % 10), x - i * charWidth, y, style, fontIdx, interlace);
		}

	}

	/**
	 * One-pixel bevel: light top and left edges, dark right and bottom edges. fillColor -1 leaves
	 * the inside undrawn.
	 */
	public final void drawBox(int x, int y, int w, int h, int fillColor, int lightColor, int darkColor)
	{
		graphics.setColor(lightColor);
		graphics.fillRect(x, y, w, 1);
		graphics.fillRect(x, y, 1, h - 1);
		graphics.setColor(darkColor);
		graphics.fillRect((x + w) - 1, y + 1, 1, h - 1);
		graphics.fillRect(x, (y + h) - 1, w, 1);
		if (fillColor != -1)
		{
			graphics.setColor(fillColor);
			graphics.fillRect(x + 1, y + 1, w - 2, h - 2);
		}
	}

	/**
	 * Every non-zero style takes the bold metrics.
	 */
	public final void setFontStyle(int style)
	{
		if (style == 0)
		{
			charWidth = 8;
			lineHeight = 11;
		} else
		{
			charWidth = 10;
			lineHeight = 13;
		}
	}

	/**
	 * Places labels relative to centerX and centerY. States not listed leave both caches unchanged.
	 */
	public final void setLogoPositions(int tick)
	{
		// Pieces 0..3 appear at ticks 2..5 and pieces 4..7 at 8..11. Pieces 8..11 slide in over
		// several ticks between 12 and 19, and piece 12 arrives at 20 and 21. Ticks 22 and 23 set
		// x only, and 23 puts every piece 2 px right of where 22 put it.
		switch (tick)
		{
		default:
			break;

		case 22:
			logoPieceX[0] = centerX - 9;
			logoPieceX[1] = centerX - 19;
			logoPieceX[2] = centerX - 30;
			logoPieceX[3] = centerX - 42;
			logoPieceX[4] = centerX - 23;
			logoPieceX[5] = centerX - 22;
			logoPieceX[6] = centerX - 18;
			logoPieceX[7] = centerX - 10;
			logoPieceX[8] = centerX - 52;
			logoPieceX[9] = centerX - 34;
			logoPieceX[10] = centerX - 1;
			logoPieceX[11] = centerX + 7;
			logoPieceX[12] = centerX + 24;
			break;

		case 23:
			logoPieceX[0] = centerX - 7;
			logoPieceX[1] = centerX - 17;
			logoPieceX[2] = centerX - 28;
			logoPieceX[3] = centerX - 40;
			logoPieceX[4] = centerX - 21;
			logoPieceX[5] = centerX - 20;
			logoPieceX[6] = centerX - 16;
			logoPieceX[7] = centerX - 8;
			logoPieceX[8] = centerX - 50;
			logoPieceX[9] = centerX - 32;
			logoPieceX[10] = centerX + 1;
			logoPieceX[11] = centerX + 9;
			logoPieceX[12] = centerX + 26;
			break;

		case 2:
			logoPieceX[0] = centerX - 6;
			logoPieceY[0] = centerY - 14;
			break;

		case 3:
			logoPieceX[1] = centerX - 16;
			logoPieceY[1] = centerY - 6;
			break;

		case 4:
			logoPieceX[2] = centerX - 27;
			logoPieceY[2] = centerY + 3;
			break;

		case 5:
			logoPieceX[3] = centerX - 39;
			logoPieceY[3] = centerY + 14;
			break;

		case 8:
			logoPieceX[4] = centerX - 20;
			logoPieceY[4] = centerY - 15;
			break;

		case 9:
			logoPieceX[5] = centerX - 19;
			logoPieceY[5] = centerY - 9;
			break;

		case 10:
			logoPieceX[6] = centerX - 15;
			logoPieceY[6] = centerY - 2;
			break;

		case 11:
			logoPieceX[7] = centerX - 7;
			logoPieceY[7] = centerY + 5;
			break;

		case 12:
			logoPieceX[8] = centerX - 75;
			logoPieceY[8] = centerY + 98;
			break;

		case 13:
			logoPieceX[8] = centerX - 66;
			logoPieceY[8] = centerY + 64;
			logoPieceX[9] = centerX - 6;
			logoPieceY[9] = centerY - 108;
			break;

		case 14:
			logoPieceX[8] = centerX - 58;
			logoPieceY[8] = centerY + 30;
			logoPieceX[9] = centerX - 14;
			logoPieceY[9] = centerY - 75;
			logoPieceX[10] = centerX - 24;
			logoPieceY[10] = centerY + 98;
			break;

		case 15:
			logoPieceX[8] = centerX - 53;
			logoPieceY[8] = centerY + 9;
			logoPieceX[9] = centerX - 22;
			logoPieceY[9] = centerY - 41;
			logoPieceX[10] = centerX - 16;
			logoPieceY[10] = centerY + 64;
			logoPieceX[11] = centerX + 35;
			logoPieceY[11] = centerY - 108;
			break;

		case 16:
			logoPieceX[8] = centerX - 49;
			logoPieceY[8] = centerY - 7;
			logoPieceX[9] = centerX - 27;
			logoPieceY[9] = centerY - 23;
			logoPieceX[10] = centerX - 7;
			logoPieceY[10] = centerY + 30;
			logoPieceX[11] = centerX + 27;
			logoPieceY[11] = centerY - 75;
			break;

		case 17:
			logoPieceX[9] = centerX - 31;
			logoPieceY[9] = centerY - 7;
			logoPieceX[10] = centerX - 2;
			logoPieceY[10] = centerY + 9;
			logoPieceX[11] = centerX + 19;
			logoPieceY[11] = centerY - 41;
			break;

		case 18:
			logoPieceX[10] = centerX + 2;
			logoPieceY[10] = centerY - 7;
			logoPieceX[11] = centerX + 14;
			logoPieceY[11] = centerY - 23;
			break;

		case 19:
			logoPieceX[11] = centerX + 10;
			logoPieceY[11] = centerY - 7;
			break;

		case 20:
			logoPieceX[12] = centerX + 79;
			logoPieceY[12] = centerY - 7;
			break;

		case 21:
			logoPieceX[12] = centerX + 32;
			break;
		}
	}

	/**
	 * Hidden during a load: the load is cancelled and tried again in showNotify. Hidden outside
	 * state 9: state becomes 100 until showNotify restores it. Hidden in state 9: pauseGame.
	 */
	protected final void hideNotify()
	{
		if (loadPending)
		{
			loadPending = false;
			hiddenDuringLoad = true;
		} else
		if (state != 9)
		{
			pendingScreen = state;
			state = 100;
		} else
		{
			pauseGame();
		}
	}

	/**
	 * The board is paused only in mode 17 or 18 with no dialog open, a clean board, results shown
	 * and pauseMenuOpen clear. Audio always stops.
	 */
	public final void pauseGame()
	{
		if (!(board.tutorialPending) && dialogType == -1 && (mode == 17 || mode == 18) && 
			!pauseMenuOpen && board.resultsShown)
		{
			board.setPaused(true);
			pauseMenuPage = 0;
		}
		audio.stop();
		pendingKey = -256;
	}

	/**
	 * Undoes hideNotify: a cancelled load is requested again, a hidden screen is restored from
	 * pendingScreen, and otherwise the game resumes through resumeGame.
	 */
	protected final void showNotify()
	{
		if (hiddenDuringLoad)
		{
			loadPending = true;
			hiddenDuringLoad = false;
		} else
		if (state == 100)
			state = pendingScreen;
		else
			resumeGame();
	}

	/**
	 * A board with a pending tutorial, or shown results with endingStep non-zero, queues action 0. With endingStep 0
	 * the round ends once, guarded by pauseMenuOpen, and loads the text file named by options[3], e.g.
	 * "data/mainMenu2.txt" when options[3] is 2.
	 */
	public final void resumeGame()
	{
		pendingKey = -256;
		if (board.tutorialPending && dialogType == -1 && (mode == 17 || mode == 18))
			queueSound(0, true);
		else
		if (!(board.tutorialPending) && dialogType == -1 && (mode == 17 || mode == 18))
			if (!pauseMenuOpen && board.resultsShown && endingStep == 0)
			{
				audio.stop();
				pauseMenuOpen = true;
				board.setPaused(true);
				pauseMenuPage = 0;
				font.allocate(0, 2500, 30);
				font.load("data/mainMenu" + options[3] + ".txt", 0);
			} else
			if (!pauseMenuOpen && board.resultsShown && endingStep != 0)
				queueSound(0, true);
	}

	/**
	 * Passes url to platformRequest, and the application closes whatever that call returns.
	 */
	private void exitApp(String url)
	{
		try
		{
			if (midlet.platformRequest(url))
			{
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
			} else
			{
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
			}
		}
		catch (Exception e)
		{
		}
	}

   /**
    * Opens dialog type (-1 closes it); its paging restarts at the first page.
    */
   public final void setDialogType(final int type) {
      this.dialogType = type;
      this.scrollY = 0;
      this.lineCount = 0;
   }

   public final void clearDialogType() {
      this.setDialogType(-1);
   }

   /**
    * The open dialog, paged by scrollY. Its text is appText section 3, which lists the dialog
    * types 0..9, 20, 21, 51 and 52 in that order; the level intro (100) shows the level's name and
    * goal from slot 3.
    */
   public final void drawPopup() {
      if (this.dialogType == -1) {
         return;
      }

      byte[] title = null;
      if (this.dialogType == 100) {
         // The level intro takes its title and message from the level's text section, 10 *
         // (board.mode - 17) + levelIndex.
         this.font.select((this.board.mode - 17) * 10 + this.board.levelIndex, 3);
         title = this.font.getString(3, 0);
         this.buffer = this.font.getString(3, 1);
      } else {
         this.font.select(3, 4);
         // Dialog types map onto string indexes: 0..9 stay as they are, 20 and 21 become 10 and
         // 11, and 51 and 52 become 12 and 13.
         this.buffer = this.font.getString(4, this.dialogType < 10 ? this.dialogType : (this.dialogType < 50 ? this.dialogType - 10 : this.dialogType - 39));
      }

      this.drawMessageBox(title);
   }

   /**
    * The tutorial message of a board with tutorialPending set: appText section 4 holds one message for each board
    * flag, and the first flag that is neither shown (256) nor unused (-1) picks it. The board
    * waits while the message is up.
    */
   public final void drawOverlay() {
      if (!this.board.tutorialPending) {
         return;
      }

      int flag = 0;
      // The search stops at 3, so when flags 0..2 are all done, flag 3's message is used.
      while (flag < 3 && (this.board.tutorialFlags[flag] == 256 || this.board.tutorialFlags[flag] == -1)) {
         flag++;
      }

      this.board.setPaused(true);
      this.font.select(4, 4);
      this.buffer = this.font.getString(4, flag);
      this.drawMessageBox(null);
   }

   /**
    * Draws buffer as a paged message in a centred panel, under its title when one is given.
    */
   public final void drawMessageBox(final byte[] title) {
      // A 160 by 110 box centred on the screen. The text starts 20 px down, or 33 px with a title,
      // and lineCount is set for the dialog key handlers.
      int x = this.screenWidth - 160 >> 1;
      int y = this.screenHeight - 110 >> 1;
      int top = title == null ? 20 : 33;
      this.drawDialogBox(title, x, y, 160, 110, 0, 3, 0);
      this.lineCount = this.drawTextPage(this.buffer, x + 7, y + top, 146, 100 - top, this.scrollY, 0);
   }

   /**
    * A filled panel with the frame of drawPanel and an optional title at its top.
    */
   public final void drawDialogBox(final byte[] title, final int x, final int y, final int w, final int h, final int style, final int fontIdx, final int color) {
      this.graphics.setColor(color);
      this.graphics.fillRect(x, y, w, h);
      this.drawPanel(x, y, w, h);
      // drawBytes returns at once when the title is null.
      this.drawBytes(title, x + 7, y + 18, style, fontIdx, 0);
   }

   /**
    * Word-wraps text to w and draws page `page` of it, as many lines as fit in h, each
    * lineHeight + 1 below the last. Returns the last page's index, 0 when the text fits.
    */
   public final int drawTextPage(final byte[] text, final int x, final int y, final int w, final int h, final int page, final int style) {
      this.setFontStyle(style);
      // The first wrap only counts lines, and the second fills the rows.
      int lines = BitmapFont.wrapText(null, text, w, this.charWidth);
      byte[][] rows = new byte[lines][BitmapFont.charsPerLine(w, this.charWidth)];
      BitmapFont.wrapText(rows, text, w, this.charWidth);
      // With h 80 and lineHeight 11, 6 lines fit per page, so 14 lines give pages 0..2 and a
      // return value of 2. A box shorter than one line still shows one line per page.
      int perPage = h / (this.lineHeight + 1);
      if (perPage < 1) {
         perPage = 1;
      }

      for (int i = page * perPage; i < lines && i < (page + 1) * perPage; i++) {
         this.drawBytes(rows[i], x, y + (i - page * perPage) * (this.lineHeight + 1), style, 0, 0);
      }

      return (lines - 1) / perPage;
   }

   /**
    * While a load is pending (loadPending) from state 1 on, shows the loading screen instead of the
    * next one and sets loadingScreenShown, so loadResources runs on the next frame.
    */
   public final boolean drawLoadingScreen() {
      if (!this.loadPending || this.state < 1) {
         return false;
      }

      this.graphics.setColor(0);
      this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      this.setFontStyle(0);
      this.font.select(0, 4);
      this.buffer = this.font.getString(4, 0);
      // App text string 0, centred on the row at centerY.
      this.drawBytes(this.buffer, this.screenWidth - this.buffer.length * this.charWidth >> 1, this.centerY, 0, 0, 0);
      this.loadingScreenShown = true;
      return true;
   }

   /**
    * Clears the ending's credit rows that handleEndingKeys set up.
    */
   public final void clearEnding() {
      this.creditsShown = false;
      this.creditLines = null;
      this.lineCount = 0;
      this.scrollY = 0;
   }

   public final void loadTrackMap(final int level) {
      // The level index also picks the buffer size in readResource; initTrack then runs on
      // trackData.
      this.board.trackData = this.readResource("/data/track" + level + ".dat", level);
      this.board.initTrack();
   }

   /**
    * The sprite table: four numbers for each of 70 frames, read by spriteInfo.
    */
   public final void loadSpriteInfo() {
      this.spriteTable = new int[280];
      this.loadNumbers("/data/sprite.txt", this.spriteTable);
   }

   /**
    * Loads path0.png up to path(count - 1).png. The first missing image throws, so the caller's
    * field keeps its old value and the caller's remaining loads in that try are skipped.
    */
   public final Image[] loadNumberedImages(final String path, final int count) throws Exception {
      Image[] images = new Image[count];
      for (int i = 0; i < count; i++) {
         images[i] = Image.createImage(path + i + ".png");
      }

      return images;
   }

   /**
    * What a run of either mode draws: the level texts (slot 3), the run's sky, the board sprite,
    * the highlight font, the trick effects, the ending portraits and the race HUD.
    */
   public final void loadRunImages() {
      // Level text into slot 3, the backdrop with a new palette, the boarder's sprite sheet, glyph
      // set 0 and the recoloured set 3, and five effect images.
      this.font.allocate(3, 3000, 24);
      this.font.load("data/levelInfo" + this.options[3] + ".txt", 3);
      this.loadBackgroundImages();
      this.loadBoardSprite();

      try {
         this.glyphImages = new Image[4];
         this.boldGlyphImages = new Image[1];
         this.glyphImages[0] = Image.createImage("/img/languageFont.png");
         this.glyphImages[3] = this.loadRecolouredImage(8, "/img/languageFont.png", this.colorPairs[0], this.colorPairs[3], 2);
         this.boldGlyphImages[0] = Image.createImage("/img/languageFont_bold.png");
         this.effectImages = new Image[5];
         this.effectImages[0] = Image.createImage("/img/snow_02.png");
         for (int i = 1; i < 5; i++) {
            this.effectImages[i] = Image.createImage("/img/snowAni0" + i + ".png");
         }

         this.bannerImages = this.loadNumberedImages("/img/banner", 10);
         this.hudImages = this.loadNumberedImages("/img/hud", 4);
         this.pieceImages = this.loadNumberedImages("/img/piece", 6);
         this.endingImages = this.loadNumberedImages("/img/ending", 2);
      } catch (Exception ex) {
      }
   }

   /**
    * The half-pipe of mode 18, beside what every run draws.
    */
   public final void loadRampImages() {
      // The ramp set is loaded after everything a run needs.
      this.loadRunImages();

      try {
         this.rampImages = this.loadNumberedImages("/img/ramp", 42);
      } catch (Exception ex) {
      }
   }

   /**
    * The pick-ups and the track objects of mode 17.
    */
   public final void loadItemImages() {
      try {
         this.itemImages = this.loadNumberedImages("/img/pickup", 20);
         this.markerImages = this.loadNumberedImages("/img/marker", 29);
      } catch (Exception ex) {
      }
   }

   /**
    * Drops what loadRunImages loaded except the glyphs, effects and backdrop, which the next
    * loader assigns again.
    */
   public final void releaseRunImages() {
      this.font.release(3);
      this.bannerImages = null;
      this.hudImages = null;
      this.pieceImages = null;
      this.endingImages = null;
      this.boardImages = null;
   }

   public final void releaseRampImages() {
      this.rampImages = null;
   }

   public final void releaseItemImages() {
      this.itemImages = null;
      this.markerImages = null;
   }

   /**
    * The logo letters and their label offsets, drawn only before the title.
    */
   public final void releaseLogoImages() {
      this.logoImages = null;
      this.logoPieceX = null;
      this.logoPieceY = null;
   }

   /**
    * The title pictures and the language list.
    */
   public final void releaseTitleImages() {
      this.titleImages = null;
      this.font.release(5);
   }

   /**
    * The game menu's pictures and texts, which a run does not draw.
    */
   public final void releaseGameMenuImages() {
      this.gameMenuImages = null;
      this.font.release(1);
   }

   public final void releaseEffectImages() {
      this.effectImages = null;
   }
}
