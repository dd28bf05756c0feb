import com.hellomoto.fullscreen.FullCn;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BoardScreen extends FullCn implements Runnable {
   snowBoard midlet;
   Graphics graphics;
   Thread thread;
   InputStream inputStream = null;
   int frameCounter = 0;
   int animFrame;
   SkateGame board;
   BitmapFont font;
   GameTimer assets;
   AudioPlayer audio;
   SaveStore saveStore;
   boolean running;
   boolean active3 = true;
   boolean paused2 = false;
   boolean hasData;
   int screenWidth;
   int screenHeight;
   int centerX;
   int baseY2;
   int charWidth;
   int lineHeight;
   /**
    * -1 before the first screen is chosen; 100 halts updating and painting.
    */
   int state = -1;
   int pendingScreen = -1;
   int mode = 10;
   int selected;
   int cursor;
   int savedSelection;
   long lastFrameTime;
   long currentTime;
   byte[] buffer;
   int activeSlot;
   int dialogType;
   /**
    * Option values: [1] is the speed step 0..2, [3] the text file index 0..5, [0] nonzero makes
    * queueAction ignore requests, and [0] and [2] are toggled between 0 and 1.
    */
   int[] flags;
   /**
    * Minimum milliseconds between frames in run; derived from flags[1].
    */
   int baseY;
   /**
    * Row count of each pause menu page, indexed by introTimer: the main page has 5 rows and page 2
    * (options) has 3.
    */
   int[] blinkPattern = new int[]{5, 0, 3, 0, 0};
   boolean loaded;
   boolean active;
   int lineCount;
   int scrollY;
   boolean paused;
   byte[][] frames;
   // Sound queued by queueAction and played on the next tick; -1000 means none
   int pendingSound;
   boolean ready;
   boolean rowReady;
   int animStep;
   int timer;
   int menuChoice = 0;
   int[] itemToggles = new int[]{0, 0};
   int pendingHit;
   int[] indices;
   int[][] aimOffsets = new int[][]{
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
   int[] dirOffsets = new int[]{-1, 0, 1, 2, 2, -1, 0, 1, 2, 2, 0, 0, 1, 2, 2};
   int[][] offsetTable = new int[][]{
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
   int[] iconOrder = new int[]{0, 1, 4, 2, 5, 3};
   int[] iconFrames = new int[]{46, 47, 48, 49, 50, 51, 52, 53, 54};
   int[] frameIds = new int[]{60, 61, 62, 63, 64, 65, 64};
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
   int colorIndex;
   int[] imageCacheA = null;
   int[] colorCache = null;
   // Device key codes, mapped to the game's own key ids by mapKeyCode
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
   int lastX;
   int lastY;
   /**
    * Set after each finished frame so KEYPRESSED can accept the next key.
    */
   boolean hasSelection;
   boolean keyReady;
   /**
    * Key id waiting for updateScreen, or -256 when none. updateScreen always resets it to -256,
    * even when no handler used it.
    */
   int backgroundOffset;
   /**
    * Last key pressed, or -256 after a release.
    */
   int frameTimer;
   boolean finished;
   int introTimer;
   boolean confirmPending;
   boolean assetsReady;
   Image[] backgroundImages = null;
   Image[] iconImages = null;
   Image[] backgroundImages2 = null;
   Image[] fontImages = null;
   Image[] backgroundImages3 = null;
   Image[] languageImages = null;
   Image[] fontImages2 = null;
   Image[] bannerImages = null;
   Image[] boardImages = null;
   Image[] effectImages = null;
   Image[] itemImages = null;
   Image[] markerImages = null;
   Image[] hudImages = null;
   Image[] arrowImages = null;
   Image[] backgroundImages4 = null;
   Image[] boarderImages = null;

   /**
    * Exceptions during setup are swallowed. The thread starts last, so run sees a fully reset
    * screen.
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
         this.resetRound();
         this.thread = new Thread(this);
         this.thread.start();
      } catch (Exception e) {
      }
   }

   /**
    * The defaults below apply only when no stored options could be loaded.
    */
   public final void resetPlayerData() {
      this.loaded = false;
      this.active2 = false;
      this.flags = new int[4];
      if (!this.loadOptionsFromStore()) {
         this.flags[0] = 0;
         this.flags[2] = 0;
         this.flags[3] = 0;
         this.flags[1] = 2;
         // Frame interval in milliseconds from the speed setting: flags[1] = 2 gives 130, 1 gives
         // 150, 0 gives 170.
         this.baseY = 130 + (2 - this.flags[1]) * 20;
      }
   }

   /**
    * Returns the screen to its initial state (-1) with no pending key (-256) and no queued sound
    * (-1000).
    */
   public final void resetRound() {
      this.resetPlayerData();
      this.running = true;
      this.hasSelection = false;
      this.keyReady = true;
      this.active3 = true;
      this.finished = false;
      this.assetsReady = false;
      this.hasData = false;
      this.backgroundOffset = -256;
      this.state = -1;
      this.mode = 10;
      this.centerX = this.screenWidth / 2;
      this.baseY2 = this.screenHeight / 2;
      this.font.init(this.screenWidth, this.screenHeight, 6, -1000);
      this.colorIndex = 0;
      this.introTimer = 0;
      this.animStep = 0;
      this.pendingHit = 0;
      this.timer = 0;
      this.activeSlot = 0;
      this.itemToggles[0] = 0;
      this.itemToggles[1] = 0;
      this.dialogType = -1;
      this.pendingSound = -1000;
      this.ready = false;
      this.graphics = null;
   }

   /**
    * -20 marks a cache slot that holds nothing yet.
    */
   public final void initBoardArrays() {
      this.backgroundImages3 = new Image[13];
      this.imageCacheA = new int[13];
      this.colorCache = new int[13];

      for (int i = 0; i < 13; i++) {
         this.imageCacheA[i] = -20;
         this.colorCache[i] = -20;
      }
   }

   /**
    * Each pass sleeps nowhere; it spins until more than baseY milliseconds have passed since the
    * last frame, then runs one whole frame. Exceptions inside a frame are dropped so the loop
    * keeps running until running is cleared.
    */
   public final void run() {
      this.lastFrameTime = System.currentTimeMillis();

      while (this.running) {
         try {
            this.currentTime = System.currentTimeMillis();
            if (this.currentTime - this.lastFrameTime > this.baseY) {
               this.lastFrameTime = this.currentTime;
               // State 100 and paused2 stop both updates and painting, but the loop keeps polling.
               if (this.state != 100 && !this.paused2) {
                  // Input, state logic, sound and drawing run under the screen's lock in a fixed
                  // order. A key seen by updateScreen is acted on and drawn in the same frame, and
                  // a sound queued during updateState plays before update runs.
                  synchronized (this) {
                     this.updateScreen();
                     this.updateState();
                     this.flushPendingAction();
                     this.update();
                     this.repaint(0, 0, this.screenWidth, this.screenHeight);
                     // Blocks until paint has finished, so hasSelection is only re-armed after the
                     // frame has been drawn. This lets at most one key in per frame.
                     this.serviceRepaints();
                     this.hasSelection = true;
                  }
               }
            }
         } catch (Exception e) {
         }
      }
   }

   /**
    * Plays the sound queued this frame at most once, then clears the queue. Only the last request
    * made before a frame is played.
    */
   public final void flushPendingAction() {
      if (this.pendingSound == -1000) {
         return;
      }

      this.audio.play(this.pendingSound, this.ready);
      this.pendingSound = -1000;
      this.ready = false;
   }

   /**
    * Nonzero flags[0] drops the request. A later call in the same frame replaces an earlier one.
    */
   public final void queueAction(final int sound, final boolean loop) {
      if (this.flags[0] != 0) {
         return;
      }

      this.pendingSound = sound;
      this.ready = loop;
   }

   /**
    * Clears any queued sound too, so nothing queued earlier plays after the stop.
    */
   public final void stopSound(final boolean unused) {
      this.audio.stop();
      this.pendingSound = -1000;
      this.ready = false;
   }

   protected final void paint(final Graphics graphics) {
      this.graphics = graphics;
      if (this.state != 100 && !this.paused2) {
         this.drawScreen();
      }
   }

   public final void drawScreen() {
      // When the loading screen is shown, nothing else is drawn, not even the overlay or popup.
      if (this.drawLoadingScreen2()) {
         return;
      }

      switch (this.state) {
         case 0:
            this.drawBackground2();
            break;
         case 1:
            this.drawHud2();
            break;
         case 2:
            this.drawStatsPanel();
            break;
         case 3:
            this.drawListMenu();
            // animStep cycles 0..3 once per drawn frame on menu screens; the rank list only flips
            // it between 0 and 1.
            this.animStep++;
            if (this.animStep > 3) {
               this.animStep = 0;
            }
            break;
         case 6:
            this.drawInfoPanel(this.screenWidth - 170 >> 1, this.screenHeight - 170 >> 1, 160, 170);
            break;
         case 7:
            this.drawSummary();
            break;
         case 8:
            this.drawTitleScreen(this.screenWidth - 170 >> 1, this.screenHeight - 170 >> 1, 160, 170);
            break;
         case 9:
            switch (this.mode) {
               case 10:
                  this.drawDetailPanel();
                  break;
               case 11:
                  this.drawLevelMenu();
                  this.animStep++;
                  if (this.animStep > 3) {
                     this.animStep = 0;
                  }
                  break;
               case 12:
                  this.drawOptionsMenu();
                  this.animStep++;
                  if (this.animStep > 3) {
                     this.animStep = 0;
                  }
                  break;
               case 13:
                  this.drawRankings();
                  break;
               case 14:
                  this.drawItemCard();
                  break;
               case 15:
                  this.drawRankList();
                  this.animStep ^= 1;
                  break;
               case 16:
                  this.drawSelectMenu();
                  break;
               case 17:
                  this.drawScrollingScene();
                  this.drawVehicles();
                  this.drawSpeedometer();
                  this.paintMoves();
                  this.paintTrail();
                  this.drawItemSlots();
                  this.drawHud();
                  this.updateFrame();
                  this.drawFooter();
                  break;
               case 18:
                  this.paintSnowGround();
                  this.paintBoardFrame();
                  this.drawSpeedometer();
                  this.drawAim();
                  this.paintTrail();
                  this.drawHud();
                  this.updateFrame();
                  this.drawFooter();
                  break;
               case 19:
                  this.drawResults();
                  break;
               case 20:
                  this.drawStatus();
                  break;
               default:
                  break;
            }
            break;
         default:
            break;
      }

      // Drawn after the screen content so they always appear on top.
      this.drawOverlay();
      this.drawPopup();
   }

   /**
    * Turns device direction and soft keys into game key ids: up 1, left 2, right 5, down 6, select
    * 20, left soft 21, right soft 22. Any other code is returned unchanged.
    */
   public final int mapKeyCode(final int keyCode) {
      int key;
      if (keyCode == KEY_UP) {
         key = 1;
      } else if (keyCode == KEY_DOWN) {
         key = 6;
      } else if (keyCode == KEY_LEFT) {
         key = 2;
      } else if (keyCode == KEY_RIGHT) {
         key = 5;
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
    * Re-arms input for the next press. In mode 17, releasing a key returns the boarder to the idle
    * animation unless the animation is 9 or higher.
    */
   public final void KEYRELEASED(final int keyCode) {
      this.keyReady = true;
      this.frameTimer = -256;
      if (this.mode == 17 && this.board.getAnim() < 9) {
         this.board.setAnimation(0, 0);
      }
   }

   public final void KEYPRESSED(final int keyCode) {
      int key;
      // Digits, '*' and '#' are used as they are; other codes are mapped
      if (keyCode >= 48 && keyCode <= 57 || keyCode == 42 || keyCode == 35) {
         key = keyCode;
      } else {
         key = this.mapKeyCode(keyCode);
      }

      // A key is taken only when the last frame is done (hasSelection), no key is still pending
      // (-256) and the previous key has been released (keyReady). Holding a key therefore never
      // repeats it, and presses between frames are dropped.
      if (this.hasSelection && this.backgroundOffset == -256 && this.keyReady) {
         this.backgroundOffset = key;
         if (this.keyReady) {
            this.keyReady = false;
            this.frameTimer = this.backgroundOffset;
         }

         this.hasSelection = false;
      }
   }

   public final void updateScreen() {
      // Keys are ignored while active3 is set; the pending key is then kept, not consumed.
      if (this.backgroundOffset != -256 && !this.active3) {
         // While a dialog is open or the board has a message to show, every key goes to the dialog
         // or message instead of the current screen.
         if (this.state > 0 && (this.dialogType != -1 || this.board.dirty)) {
            this.handleFinishedAnim();
         } else {
            switch (this.state) {
               case 1:
                  // From state 1, any key goes to the main menu when stored options load, and to
                  // the text selection screen otherwise.
                  if (this.loadOptionsFromStore()) {
                     this.setState(3, true);
                  } else {
                     this.setState(2, true);
                  }
                  break;
               case 2:
                  if (this.backgroundOffset != 21 && this.backgroundOffset != 20 && this.backgroundOffset != 53) {
                     this.moveSelection(this.backgroundOffset, 6);
                  } else {
                     // Text index 0 keeps the text already loaded; other indexes replace slot 4
                     // with their own file before the choice is saved.
                     this.flags[3] = this.selected;
                     if (this.selected != 0) {
                        this.font.release(4);
                        this.font.allocate(4, 1000, 30);
                        this.font.load("data/appText" + this.flags[3] + ".txt", 4);
                     }

                     this.saveOptionsToStore();
                     this.setState(3, true);
                  }
                  break;
               case 3:
                  this.handleFireKey();
                  break;
               case 6:
                  this.handleNextKey();
                  break;
               case 7:
                  this.handleUpKey();
                  break;
               case 8:
                  this.handlePrevKey();
                  break;
               case 9:
                  switch (this.mode) {
                     case 10:
                        this.handleConfirmKey();
                        break;
                     case 11:
                        this.handleMenuKey();
                        break;
                     case 12:
                        this.handleHelpKey();
                        break;
                     case 13:
                        this.handleBackKey();
                        break;
                     case 14:
                        this.handleOptionKey();
                        break;
                     case 15:
                        this.handleCancelKey();
                        break;
                     case 16:
                        this.handleSlotKey();
                        break;
                     case 17:
                        this.handleTransition();
                        break;
                     case 18:
                        this.handleAltKey();
                        break;
                     case 19:
                     case 20:
                        this.handleSaveKey();
                        break;
                     default:
                        break;
                  }
                  break;
               default:
                  break;
            }
         }

         this.backgroundOffset = -256;
      }
   }

   public final void handleNextKey() {
      if (this.backgroundOffset == 22) {
         this.setState(3, false);
      }

      this.moveCursor(this.backgroundOffset, 5);
      // Changing page with left/right starts the new page at its top.
      if (this.backgroundOffset == 2 || this.backgroundOffset == 5 || this.backgroundOffset == 52 || this.backgroundOffset == 54) {
         this.selected = 0;
         this.scrollY = 0;
         this.lineCount = 0;
      }

      this.moveSelection(this.backgroundOffset, this.lineCount + 1);
   }

   public final void handleFireKey() {
      switch (this.backgroundOffset) {
         case 20:
         case 21:
         case 53:
            if (this.selected == 0) {
               // A new game over an existing "sbxdata" record first asks for confirmation (dialog
               // 21).
               if (this.saveStore.open("sbxdata", false)) {
                  this.setDialogType(21);
                  this.saveStore.close();
               } else {
                  this.setState(9, true);
                  this.mode = 10;
                  this.confirmPending = false;
                  this.hasData = false;
               }
            } else if (this.selected == 1) {
               if (!this.loadSbxData()) {
                  this.setDialogType(51);
               } else {
                  this.setState(9, true);
                  this.mode = 10;
                  this.confirmPending = false;
                  this.hasData = true;
               }
            } else if (this.selected == 2) {
               this.setState(6, false);
            } else if (this.selected == 3) {
               this.setState(7, false);
               // The options screen starts with its cursor on the current text file index.
               this.cursor = this.flags[3];
            } else if (this.selected == 4) {
               this.setState(8, false);
            } else if (this.selected == 5) {
               this.setDialogType(52);
            } else if (this.selected == 6 && this.active2) {
               this.a("http://wap.portal.example/fuel/enduser/endUserWMLDir?categoryID=2205");
            }
            break;
         default:
            break;
      }

      // The menu has a seventh entry only while active2 is set.
      if (this.active2) {
         this.moveSelection(this.backgroundOffset, 7);
      } else {
         this.moveSelection(this.backgroundOffset, 6);
      }
   }

   public final void handlePrevKey() {
      if (this.backgroundOffset == 22) {
         this.animFrame = 0;
         this.setState(3, false);
      }

      this.moveCursor(this.backgroundOffset, this.lineCount + 1);
      // Select advances the page and wraps to the first after the last; nothing changes when there
      // is only one line.
      if ((this.backgroundOffset == 21 || this.backgroundOffset == 20) && this.lineCount > 0) {
         this.animFrame = 0;
         this.scrollY++;
         if (this.scrollY > this.lineCount) {
            this.scrollY = 0;
         }
      }
   }

   public final void handleUpKey() {
      switch (this.backgroundOffset) {
         case 2:
         case 5:
         case 52:
         case 54:
            if (this.selected == 1) {
               this.flags[1]++;
               if (this.flags[1] > 2) {
                  this.flags[1] = 0;
               }
            } else if (this.selected == 3) {
               // Left (2 or '4') steps the text index down and right steps it up, wrapping within
               // 0..5.
               if (this.backgroundOffset != 2 && this.backgroundOffset != 52) {
                  this.flags[3]++;
               } else {
                  this.flags[3]--;
               }

               if (this.flags[3] > 5) {
                  this.flags[3] = 0;
               } else if (this.flags[3] < 0) {
                  this.flags[3] = 5;
               }
            } else {
               // Rows 0 and 2 are on/off toggles.
               this.flags[this.selected] ^= 1;
            }
            break;
         // Leaving options applies them: the frame interval is recomputed, the options are saved
         // and both text files are reloaded for the chosen index.
         case 22:
            this.baseY = 130 + (2 - this.flags[1]) * 20;
            this.saveOptionsToStore();
            this.font.release(4);
            this.font.release(0);
            this.font.allocate(4, 1000, 30);
            this.font.load("data/appText" + this.flags[3] + ".txt", 4);
            this.font.allocate(0, 2500, 30);
            this.font.load("data/mainMenu" + this.flags[3] + ".txt", 0);
            this.setState(3, false);
            break;
         default:
            break;
      }

      this.moveSelection(this.backgroundOffset, 4);
   }

   /**
    * The first select opens the detail text (confirmPending). A second select applies the chosen
    * board's penalty and three stats and goes to the level menu. The right soft key leaves the
    * detail text, or returns to the main menu when none is open.
    */
   public final void handleConfirmKey() {
      if (this.backgroundOffset != 20 && this.backgroundOffset != 53 && this.backgroundOffset != 21) {
         if (this.backgroundOffset == 22) {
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
         this.board.setPenalty(this.cursor);

         for (int i = 0; i < 3; i++) {
            this.board.setStat(i, this.board.trickTable[this.cursor][i]);
         }

         this.setMode(11, false);
      } else {
         this.confirmPending = true;
      }

      // While the detail text is shown, up/down scroll its lines; otherwise left/right pick one of
      // 3 boards.
      if (this.confirmPending) {
         this.moveSelection(this.backgroundOffset, this.lineCount + 1);
      } else {
         this.moveCursor(this.backgroundOffset, 3);
      }
   }

   public final void handleMenuKey() {
      switch (this.backgroundOffset) {
         case 20:
         case 21:
         case 53:
            if (this.selected == 4) {
               this.setDialogType(52);
               break;
            }

            this.activeSlot = 0;
            this.animStep = 0;
            // Items 0..3 open modes 12..15 in order; item 4 opens the quit dialog instead.
            this.setMode(12 + this.selected, false);
            break;
         default:
            break;
      }

      this.moveSelection(this.backgroundOffset, 5);
   }

   public final void handleBackKey() {
      if (this.backgroundOffset == 22) {
         this.setMode(11, false);
      }
   }

   public final void handleOptionKey() {
      switch (this.backgroundOffset) {
         case 20:
         case 21:
         case 53:
            this.setDialogType(this.board.getTrickButton(this.selected));
            break;
         case 22:
            this.saveSbxData();
            this.setMode(11, false);
            break;
         default:
            break;
      }

      this.moveSelection(this.backgroundOffset, 9);
   }

   public final void handleCancelKey() {
      if (this.backgroundOffset == 22) {
         this.saveSbxData();
         this.setMode(11, false);
      } else if (this.backgroundOffset == 20 || this.backgroundOffset == 53 || this.backgroundOffset == 21) {
         if (this.board.upgradeLevel[this.selected] > 3) {
            return;
         }

         if (!this.board.canAfford(this.selected)) {
            this.setDialogType(0);
         } else {
            this.setDialogType(5);
         }
      }

      this.moveSelection(this.backgroundOffset, 6);
   }

   public final void handleHelpKey() {
      if (this.backgroundOffset == 22) {
         this.setMode(11, false);
      } else if (this.backgroundOffset == 20 || this.backgroundOffset == 53 || this.backgroundOffset == 21) {
         // Sets the play mode (17 or 18) used later by the level screen, then opens level
         // selection. The return stops the select key from also moving the selection.
         this.board.mode = 17 + this.selected;
         this.setMode(16, false);
         this.drawClear();
         return;
      }

      this.moveSelection(this.backgroundOffset, 2);
   }

   public final void handleSlotKey() {
      if (this.backgroundOffset == 22) {
         this.setMode(11, false);
      } else if (this.backgroundOffset == 21 || this.backgroundOffset == 20 || this.backgroundOffset == 53) {
         // Levels are laid out three per row, numbered cursor * 3 + selected. Row 3 holds a single
         // level, so its number ignores selected and selected is not moved on that row.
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
      if (this.cursor != 3) {
         this.moveSelection(this.backgroundOffset, 3);
      }

      // Row 3 can only be reached when specialUnlock for the current board mode is 1. board.mode
      // must be 17 or 18 here to index specialUnlock.
      this.moveCursor(this.backgroundOffset, 3 + this.board.specialUnlock[this.board.mode - 17]);
      // Redraws only when the highlighted level actually changed.
      if (previousCursor != this.cursor || previousSelected != this.selected) {
         this.drawClear();
      }
   }

   public final void handleSaveKey() {
      if (this.backgroundOffset == 21 || this.backgroundOffset == 53 || this.backgroundOffset == 20) {
         // The first select on the results page (mode 19) moves to mode 20, checks the achievement
         // and saves. The select on mode 20 pays out the round and returns to the level menu.
         if (this.mode == 20) {
            // Example: 3 best air tricks, a total score of 400 and a reward of 100 add 150 + 400 +
            // 100 = 650.
            this.board.addMoney(this.board.bestAirTricks * 50 + this.board.totalScore + this.board.getReward());
            this.setMode(11, false);
            return;
         }

         this.setMode(20, false);
         if (this.board.getAchievement() == 0) {
            if (this.board.tryUnlock(this.active)) {
               this.setDialogType(6);
            } else {
               this.setDialogType(9);
            }
         }

         this.saveSbxData();
      }
   }

   /**
    * The select key during the run only acts on the board when no trick is under way (trickType
    * 0).
    */
   public final void handleTransition() {
      this.animStep = 0;
      if (this.finished) {
         this.closeHelp();
         this.moveSelection(this.backgroundOffset, this.blinkPattern[this.introTimer]);
         return;
      }

      if (this.board.phase == 6) {
         this.handleUnlock();
         return;
      }

      switch (this.backgroundOffset) {
         case 1:
         case 50:
            switch (this.board.getAnim()) {
               case 0:
                  this.board.setAnimation(0, 1);
                  break;
               case 10:
                  if (this.board.trickType != 0) {
                     break;
                  }

                  this.board.tryTrick(4, 0);
                  break;
               default:
                  break;
            }
            break;
         case 2:
         case 52:
            switch (this.board.getAnim()) {
               case 0:
               case 17:
                  this.board.setAnimation(2, 2);
                  break;
               case 10:
                  if (this.board.trickType != 0) {
                     break;
                  }

                  this.board.tryTrick(2, 0);
                  break;
               default:
                  break;
            }
            return;
         case 5:
         case 54:
            switch (this.board.getAnim()) {
               case 0:
               case 17:
                  this.board.setAnimation(4, 3);
                  break;
               case 10:
                  if (this.board.trickType != 0) {
                     break;
                  }

                  this.board.tryTrick(3, 0);
                  break;
               default:
                  break;
            }
            return;
         case 6:
         case 56:
            break;
         case 20:
         case 21:
         case 53:
            if (this.board.trickType != 0) {
               return;
            }

            if (this.board.getTrickState() == 14) {
               this.board.markIdle();
            }
            return;
         // '#' opens or closes the pause menu, loading the menu text on open and releasing it on
         // close.
         case 35:
            if (!this.finished) {
               this.stopSound(true);
               this.board.setPaused(true);
               this.finished = true;
               this.introTimer = 0;
               this.font.allocate(0, 2500, 30);
               this.font.load("data/mainMenu" + this.flags[3] + ".txt", 0);
               return;
            }

            this.board.setPaused(false);
            this.finished = false;
            this.font.release(0);
            return;
         // '*' starts the special sequence (phase 6) only once loaded is set.
         case 42:
            if (this.loaded) {
               this.active = true;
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

            this.board.tryTrick(5, 0);
            break;
         default:
            break;
      }
   }

   /**
    * Pause menu input. introTimer holds the open page, 0 for the main page, and savedSelection
    * keeps the main page row while a sub page is open.
    */
   public final void closeHelp() {
      switch (this.backgroundOffset) {
         case 1:
         case 6:
            this.cursor = 0;
            break;
         case 2:
         case 5:
         case 52:
         case 54:
            if (this.introTimer == 2) {
               if (this.selected == 1) {
                  this.flags[1]++;
                  if (this.flags[1] > 2) {
                     this.flags[1] = 0;
                     break;
                  }
               } else {
                  this.flags[this.selected] ^= 1;
               }
            }
            break;
         case 20:
         case 21:
         case 53:
            if (this.introTimer != 0) {
               if (this.introTimer == 2) {
                  // Leaving the options page applies and saves the new frame interval.
                  this.baseY = 130 + (2 - this.flags[1]) * 20;
                  this.saveOptionsToStore();
               }

               this.selected = this.savedSelection;
               this.introTimer = 0;
            } else if (this.selected == 0) {
               // The board is resumed only when it has no message to show and its results are
               // shown, and never in phase 6. The looping sound is queued again in the same case.
               if (!this.board.dirty && this.board.resultsShown) {
                  this.queueAction(0, true);
                  if (this.board.phase != 6) {
                     this.board.setPaused(false);
                  }
               }

               this.finished = false;
               this.font.release(0);
            } else if (this.selected == 4) {
               this.setDialogType(52);
            } else {
               // Rows 1 to 3 open the page with the same number and start it at its first row.
               this.savedSelection = this.selected;
               this.introTimer = this.selected;
               this.selected = 0;
            }
            break;
         default:
            break;
      }
   }

   /**
    * Runs only after both special unlocks are set. Select scrolls the current text, and after its
    * last line the ending text is loaded and wrapped to the screen width.
    */
   public final void handleUnlock() {
      if (this.board.specialUnlock[0] == 1 && this.board.specialUnlock[1] == 1) {
         if (!this.paused && (this.backgroundOffset == 20 || this.backgroundOffset == 53 || this.backgroundOffset == 21)) {
            this.scrollY++;
            if (this.scrollY > this.lineCount) {
               this.rowReady = false;
               this.paused = true;
               this.scrollY = 0;
               this.setTileSize(0);
               this.font.allocate(0, 2500, 30);
               this.font.load("data/mainMenu" + this.flags[3] + ".txt", 0);
               this.font.select(9, 0);
               this.buffer = this.font.getText(0, 0);
               // First pass counts the wrapped lines, second pass fills them
               int lineTotal = BitmapFont.wrapText((byte[][]) null, this.buffer, this.screenWidth, this.charWidth);
               this.frames = new byte[lineTotal][BitmapFont.charsPerLine(this.screenWidth, this.charWidth)];
               BitmapFont.wrapText(this.frames, this.buffer, this.screenWidth, this.charWidth);
               this.lineCount = lineTotal;
            }
         }

         // Right soft after the ending text clears it and re-arms the row display.
         if (this.paused && this.backgroundOffset == 22) {
            this.drawRows();
            this.menuChoice = 0;
            this.rowReady = true;
         }
      }
   }

   public final void handleAltKey() {
      if (this.finished) {
         this.closeHelp();
         this.moveSelection(this.backgroundOffset, this.blinkPattern[this.introTimer]);
      } else if (this.board.phase == 6) {
         this.handleUnlock();
      } else {
         switch (this.backgroundOffset) {
            case 1:
            case 50:
               this.board.tryTrick(4, 0);
               break;
            case 2:
            case 52:
               this.board.tryTrick(2, 0);
               break;
            case 5:
            case 54:
               this.board.tryTrick(3, 0);
               break;
            case 6:
            case 56:
               this.board.tryTrick(5, 0);
               break;
            case 20:
            case 21:
            case 53:
               if (this.board.trickType != 0) {
                  return;
               }

               // State 14 returns the boarder to idle; state 13 accepts the extra trick only while
               // trickProgress is at most 14.
               if (this.board.getTrickState() == 14) {
                  this.board.markIdle();
               } else if (this.board.getTrickState() == 13 && this.board.trickProgress <= 14) {
                  this.board.tryTrick(1, 0);
               }
               break;
            case 35:
               if (!this.finished) {
                  this.stopSound(true);
                  this.board.setPaused(true);
                  this.finished = true;
                  this.introTimer = 0;
                  this.font.allocate(0, 2500, 30);
                  this.font.load("data/mainMenu" + this.flags[3] + ".txt", 0);
               } else {
                  this.board.setPaused(false);
                  this.finished = false;
                  this.font.release(0);
               }
               break;
            case 42:
               if (this.loaded) {
                  this.active = true;
                  this.board.setPaused(true);
                  this.board.phase = 6;
               }
               break;
            default:
               break;
         }
      }
   }

   public final void handleFinishedAnim() {
      if (this.board.dirty) {
         if (this.backgroundOffset == 20 || this.backgroundOffset == 53 || this.backgroundOffset == 21) {
            // Select first scrolls through the message. Once the last line is reached, it clears
            // the message, sets every board flag that is not 256 or -1 to 256, and resumes the
            // board.
            if (this.scrollY >= this.lineCount) {
               this.board.dirty = false;

               for (int i = 0; i < 4; i++) {
                  // Slots holding -1 are left as they are.
                  if (this.board.flags[i] != 256 && this.board.flags[i] != -1) {
                     this.board.flags[i] = 256;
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
               if (this.backgroundOffset != 20 && this.backgroundOffset != 53 && this.backgroundOffset != 21 && this.backgroundOffset != 22) {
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
               // Yes/no dialogs: '1' (49) confirms and '2' (50) dismisses. Every other key is
               // ignored.
               if (this.backgroundOffset == 49) {
                  if (this.finished) {
                     this.finished = false;
                     this.font.release(0);
                     this.setMode(11, true);
                     this.clearDialogType();
                  } else if (this.dialogType == 21) {
                     this.setState(9, true);
                     this.mode = 10;
                     this.confirmPending = false;
                     this.hasData = false;
                     this.clearDialogType();
                  } else if (this.state == 9) {
                     switch (this.mode) {
                        case 11:
                           this.saveSbxData();
                           this.setState(3, true);
                           this.clearDialogType();
                           break;
                        case 14:
                           this.board.buyTrick(this.selected);
                           this.setDialogType(3);
                           break;
                        case 15:
                           this.board.upgradeStat(this.selected);
                           this.setDialogType(1);
                           break;
                        case 16:
                           int result;
                           // A result of 1 starts the chosen level. Any other result is reused as
                           // the dialog type shown next.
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
                     this.midlet.notifyDestroyed();
                  }
               } else if (this.backgroundOffset == 50) {
                  this.clearDialogType();
               }
               break;
            case 6:
            case 9:
            case 20:
            case 51:
               if (this.backgroundOffset != 20 && this.backgroundOffset != 53 && this.backgroundOffset != 21) {
                  break;
               }

               if (this.scrollY >= this.lineCount) {
                  this.clearDialogType();
               } else {
                  this.scrollY++;
               }
               break;
            case 100:
               if (this.backgroundOffset == 20 || this.backgroundOffset == 53 || this.backgroundOffset == 21) {
                  this.board.resultsShown = true;
                  this.clearDialogType();
                  this.queueAction(0, true);
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * Moves selected up (1 or '2') or down (6 or '8') within 0..count-1, wrapping at both ends.
    * With count 3, up from 0 gives 2. count must be at least 1, or moving up leaves selected at
    * -1.
    */
   public final void moveSelection(final int key, final int count) {
      switch (key) {
         case 1:
         case 50:
            --this.selected;
            if (this.selected < 0) {
               this.selected = count - 1;
            }
            break;
         case 6:
         case 56:
            ++this.selected;
            if (this.selected > count - 1) {
               this.selected = 0;
            }
            break;
         default:
            break;
      }
   }

}
