/*
 * Drives the real MIDlet end to end through Phone, which presses keys and steps frames by hand;
 * each test walks a player's path and asserts on BoardScreen and SkateGame fields such as state,
 * mode, dialogType and money. The helpers chain: mainMenu starts a fresh emulator, gameMenu adds a
 * new game, run enters a level, and play keeps pressing keys until the run's mode ends. Saves
 * outlive Phone.restart because the emulator's record stores are kept, and the language, options
 * and save tests rely on that.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test for each job a player does, through the keys of the real MIDlet.
 */
public class GameTest {
   static final int UP = Phone.UP, DOWN = Phone.DOWN, LEFT = Phone.LEFT, RIGHT = Phone.RIGHT, SELECT = Phone.SELECT, BACK = Phone.SOFT_RIGHT;
   /**
    * Character codes of the 1, 2 and # keys, used to answer dialogs and to open the pause menu.
    */
   static final int YES = 49, NO = 50, POUND = 35;

   /** A first start up to the main menu, with text language 0. */
   static Phone mainMenu() {
      // On a first start title() ends on the language list, so this SELECT takes language 0.
      return Phone.install().title().keys(SELECT).frames(1);
   }

   /** A new game with the first boarder, in the game menu. */
   static Phone gameMenu() {
      return mainMenu().keys(SELECT).frames(1).keys(SELECT, SELECT).frames(1);
   }

   static boolean saved(final Phone p) {
      // Opening with create false fails when the store does not exist, so this reports whether a
      // save exists without making one; close writes nothing back because nothing was written.
      boolean found = p.screen.saveStore.open("sbxdata", false);
      if (found) {
         p.screen.saveStore.close();
      }
      return found;
   }

   /** From the game menu, the first race (kind 0) or ramp (kind 1) level, entered. */
   static Phone run(final Phone p, final int kind) {
      p.keys(SELECT);
      if (kind == 1) {
         p.keys(DOWN);
      }
      return p.keys(SELECT, SELECT, YES).frames(1);
   }

   /** Plays the open run to its end: dismisses messages, lands every air phase, pushes or tricks. */
   static Phone play(final Phone p, final int trickKey) {
      // Modes 17 and 18 are the two run modes; the 4000-press cap makes a run that never ends fail
      // on the asserts instead of hanging.
      for (int i = 0; i < 4000 && (p.screen.mode == 17 || p.screen.mode == 18); i++) {
         SkateGame b = p.screen.board;
         // Open dialogs, tutorial prompts and air state 14 wait for SELECT, air state 13 without a
         // trick takes the trick key, and otherwise UP pushes.
         if (p.screen.dialogType != -1 || b.tutorialPending || b.getAirState() == 14) {
            p.keys(SELECT);
         } else if (b.getAirState() == 13 && b.trickType == 0) {
            p.keys(trickKey);
         } else {
            p.keys(UP);
         }
      }
      return p.frames(1);
   }

   @Test
   public void startGoesFromLogoAndTitleToLanguagesOnFirstStartAndToMainMenuLater() {
      Phone p = Phone.install().frames(5);
      assertEquals(0, p.screen.state);
      p.frames(30);
      assertEquals(1, p.screen.state);
      p.keys(SELECT).frames(1);
      assertEquals(2, p.screen.state);
      p.keys(SELECT).frames(1);
      assertEquals(3, p.screen.state);
      // The restart keeps the stored language, so title() now ends on the main menu, state 3.
      assertEquals(3, Phone.restart().title().screen.state);
   }

   @Test
   public void languageChosenAtFirstStartIsSavedAndLoaded() {
      Phone p = Phone.install().title().keys(DOWN, DOWN, SELECT).frames(1);
      assertEquals(3, p.screen.state);
      // options[3] is the language index, two DOWNs below the first.
      assertEquals(2, p.screen.options[3]);
      Phone again = Phone.restart();
      assertEquals(2, again.screen.options[3]);
      assertEquals(3, again.title().screen.state);
   }

   @Test
   public void helpTurnsTopicsWithLeftRightAndPagesWithUpDown() {
      Phone p = mainMenu().keys(DOWN, DOWN, SELECT);
      assertEquals(6, p.screen.state);
      p.keys(LEFT);
      assertEquals(4, p.screen.cursor);
      p.keys(LEFT, LEFT);
      assertEquals(2, p.screen.cursor);
      assertTrue(p.screen.lineCount > 0);
      p.keys(DOWN);
      assertEquals(1, p.screen.selected);
      p.keys(RIGHT);
      assertEquals(0, p.screen.selected);
      p.keys(BACK);
      assertEquals(3, p.screen.state);
   }

   @Test
   public void optionsAreAppliedAndSavedOnLeaving() {
      Phone p = mainMenu().keys(DOWN, DOWN, DOWN, SELECT);
      assertEquals(7, p.screen.state);
      // The expected array shows LEFT on language 0 wrapping to 5.
      p.keys(RIGHT, DOWN, RIGHT, DOWN, RIGHT, DOWN, LEFT, BACK).frames(1);
      assertEquals(3, p.screen.state);
      assertArrayEquals(new int[]{1, 0, 1, 5}, p.screen.options);
      assertEquals(170, p.screen.frameInterval);
      p.screen.queueSound(0, true);
      assertEquals(-1000, p.screen.pendingSound);
      Phone again = Phone.restart();
      assertArrayEquals(new int[]{1, 0, 1, 5}, again.screen.options);
      assertEquals(170, again.screen.frameInterval);
   }

   @Test
   public void aboutPagesWithSelectAndWrapsToTheFirst() {
      Phone p = mainMenu().keys(UP, UP, SELECT);
      assertEquals(8, p.screen.state);
      int last = p.screen.lineCount;
      assertTrue(last > 0);
      p.keys(SELECT);
      // scrollY steps by one per SELECT and returns to 0 after lineCount + 1 presses in all.
      assertEquals(1, p.screen.scrollY);
      for (int i = 0; i < last; i++) {
         p.keys(SELECT);
      }
      assertEquals(0, p.screen.scrollY);
      p.keys(BACK);
      assertEquals(3, p.screen.state);
   }

   @Test
   public void exitAsksFirstAndNoKeepsTheGame() {
      Phone p = mainMenu().keys(UP, SELECT);
      assertEquals(52, p.screen.dialogType);
      p.keys(NO);
      assertEquals(-1, p.screen.dialogType);
      assertEquals(3, p.screen.state);
      // Phone's constructor stopped the game loop, so running is set here to show that YES clears
      // it.
      p.screen.running = true;
      p.keys(SELECT, YES);
      assertNull(MIDletBridge.getMIDletContext(Phone.midlet));
      assertFalse(p.screen.running);
   }

   @Test
   public void newGameAsksBeforeReplacingASaveAndChoosesABoarder() {
      Phone p = mainMenu().keys(SELECT).frames(1);
      assertEquals(10, p.screen.mode);
      p.keys(RIGHT, SELECT);
      assertTrue(p.screen.confirmPending);
      p.keys(SELECT);
      assertEquals(11, p.screen.mode);
      // Boarder 1's stats come from row 1 of boarderStats.
      assertEquals(1, p.screen.board.getBoarder());
      assertEquals(p.screen.board.boarderStats[1][2], p.screen.board.getStat(2));
      p.keys(UP, SELECT, YES).frames(1);
      assertTrue(saved(p));
      p.keys(SELECT);
      assertEquals(21, p.screen.dialogType);
      p.keys(NO, SELECT, YES).frames(1);
      assertEquals(10, p.screen.mode);
      assertFalse(saved(p));
   }

   @Test
   public void continueLoadsTheSaveOrSaysThereIsNone() {
      Phone p = mainMenu().keys(DOWN, SELECT);
      // With no save yet, Continue shows dialog 51 instead of loading.
      assertEquals(51, p.screen.dialogType);
      p.keys(SELECT, UP, SELECT).frames(1).keys(SELECT, SELECT);
      p.screen.board.setMoney(1234);
      p.keys(UP, SELECT, YES).frames(1);
      // Clearing the money in memory makes the 1234 read after Continue come from the save.
      p.screen.board.setMoney(0);
      p.keys(DOWN, SELECT).frames(1);
      assertEquals(11, p.screen.mode);
      assertEquals(1234, p.screen.board.getMoney());
   }

   @Test
   public void profileOpensFromTheGameMenuAndGoesBack() {
      Phone p = gameMenu().keys(DOWN, SELECT);
      assertEquals(13, p.screen.mode);
      p.keys(SELECT);
      assertEquals(13, p.screen.mode);
      p.keys(BACK);
      assertEquals(11, p.screen.mode);
   }

   @Test
   public void trickShopSaysOwnedOrTooDearAndAsksBeforeBuying() {
      Phone p = gameMenu().keys(DOWN, DOWN, SELECT);
      assertEquals(14, p.screen.mode);
      p.keys(SELECT);
      // dialogType follows checkTrickCost: 2 for trick 0, 0 for trick 2 without money, and 5 once
      // it is affordable.
      assertEquals(2, p.screen.dialogType);
      p.keys(SELECT, DOWN, DOWN, SELECT);
      assertEquals(0, p.screen.dialogType);
      p.screen.board.setMoney(3000);
      p.keys(SELECT, SELECT);
      assertEquals(5, p.screen.dialogType);
      p.keys(YES);
      assertEquals(3, p.screen.dialogType);
      // Trick 2 costs 2500, so 3000 leaves 500.
      assertEquals(500, p.screen.board.getMoney());
      p.keys(SELECT, BACK);
      assertEquals(11, p.screen.mode);
      p.screen.board.trickUnlocked[2] = 0;
      p.screen.loadGameData();
      assertEquals(1, p.screen.board.trickUnlocked[2]);
   }

   @Test
   public void upgradeShopBuysUntilMaxedAndSaysTooDear() {
      Phone p = gameMenu().keys(DOWN, DOWN, DOWN, SELECT);
      assertEquals(15, p.screen.mode);
      p.keys(SELECT);
      assertEquals(0, p.screen.dialogType);
      p.screen.board.setMoney(2500);
      int speed = p.screen.board.getStat(0);
      p.keys(SELECT, SELECT, YES);
      assertEquals(1, p.screen.dialogType);
      // The first level of stat 0 costs 2000: 2500 leaves 500.
      assertEquals(500, p.screen.board.getMoney());
      assertEquals(speed + 1, p.screen.board.getStat(0));
      p.screen.board.upgradeLevel[0] = 4;
      // At upgradeLevel 4 the stat is maxed and SELECT opens no dialog.
      p.keys(SELECT, SELECT);
      assertEquals(-1, p.screen.dialogType);
      p.keys(BACK);
      p.screen.board.upgradeLevel[0] = 0;
      // BACK saved level 4, so the reload brings it back.
      p.screen.loadGameData();
      assertEquals(4, p.screen.board.upgradeLevel[0]);
   }

   @Test
   public void levelChoiceRefusesLockedLevelsAndUnpaidFees() {
      Phone p = gameMenu().keys(SELECT, DOWN, SELECT);
      assertEquals(18, p.screen.board.mode);
      p.keys(BACK, SELECT, SELECT);
      assertEquals(16, p.screen.mode);
      assertEquals(17, p.screen.board.mode);
      p.keys(DOWN, SELECT);
      // Street level 1 is still locked, so dialog 4 refuses it.
      assertEquals(4, p.screen.dialogType);
      p.screen.board.streetUnlocked[1] = 1;
      p.keys(SELECT, SELECT, YES);
      assertEquals(0, p.screen.dialogType);
      p.screen.board.setMoney(1000);
      p.keys(SELECT, SELECT, YES).frames(1);
      assertEquals(17, p.screen.mode);
      assertEquals(1, p.screen.board.levelIndex);
      // The fee for street level 1 is 800: 1000 leaves 200.
      assertEquals(200, p.screen.board.getMoney());
   }

   @Test
   public void raceRunsFromIntroToRankingAndPaysTheWinner() {
      Phone p = run(gameMenu(), 0);
      assertEquals(100, p.screen.dialogType);
      play(p, LEFT);
      SkateGame b = p.screen.board;
      assertEquals(19, p.screen.mode);
      // ranking[0] is the rider's place, 0 being first.
      assertEquals(0, b.ranking[0]);
      p.keys(SELECT);
      assertEquals(6, p.screen.dialogType);
      assertEquals(1, b.streetUnlocked[1]);
      // The pay is read before the SELECTs that add it to the money.
      int pay = b.bestAirTricks * 50 + b.totalScore + b.getReward();
      p.keys(SELECT, SELECT);
      assertEquals(11, p.screen.mode);
      assertEquals(pay, b.getMoney());
      assertTrue(pay >= 2000);
   }

   @Test
   public void rampRunsToItsResultsAndPaysOut() {
      Phone p = run(gameMenu(), 1);
      play(p, LEFT);
      SkateGame b = p.screen.board;
      assertEquals(20, p.screen.mode);
      assertTrue(b.bestAirTricks > 0);
      int pay = b.bestAirTricks * 50 + b.totalScore + b.getReward();
      p.keys(SELECT, SELECT);
      assertEquals(11, p.screen.mode);
      assertEquals(pay, b.getMoney());
   }

   @Test
   public void pauseMenuResumesShowsItsPagesAndQuits() {
      // SELECT closes the intro dialog and 12 frames get the run moving.
      Phone p = run(gameMenu(), 0).keys(SELECT).frames(12);
      SkateGame b = p.screen.board;
      assertFalse(b.isPaused());
      p.keys(POUND);
      assertTrue(p.screen.pauseMenuOpen);
      assertTrue(b.isPaused());
      p.keys(DOWN, SELECT);
      assertEquals(1, p.screen.pauseMenuPage);
      p.keys(SELECT, DOWN, SELECT, RIGHT, SELECT);
      assertEquals(0, p.screen.pauseMenuPage);
      assertEquals(1, p.screen.options[0]);
      p.keys(UP, UP, SELECT);
      assertFalse(p.screen.pauseMenuOpen);
      assertFalse(b.isPaused());
      // Quitting from the pause menu with YES returns to the game menu.
      p.keys(POUND, UP, SELECT, YES).frames(1);
      assertEquals(11, p.screen.mode);
      assertFalse(p.screen.pauseMenuOpen);
   }

   @Test
   public void quittingTheGameMenuSavesAndReturnsToTheMainMenu() {
      Phone p = gameMenu();
      p.screen.board.setMoney(77);
      p.keys(UP, SELECT, YES).frames(1);
      assertEquals(3, p.screen.state);
      p.screen.board.setMoney(0);
      assertTrue(p.screen.loadGameData());
      assertEquals(77, p.screen.board.getMoney());
   }

   @Test
   public void leavingAndComingBackHoldsMenusAndPausesRuns() {
      Phone p = mainMenu();
      p.screen.hideNotify();
      // Hiding a menu screen moves it to state 100, and showing it again restores the earlier
      // state.
      assertEquals(100, p.screen.state);
      p.screen.showNotify();
      assertEquals(3, p.screen.state);
      p.keys(SELECT).frames(1).keys(SELECT, SELECT);
      run(p, 0).keys(SELECT).frames(12);
      p.screen.hideNotify();
      assertTrue(p.screen.board.isPaused());
      p.screen.showNotify();
      // A hidden run comes back paused with the pause menu open.
      assertTrue(p.screen.pauseMenuOpen);
   }

   @Test
   public void endingFollowsBothSpecialLevelsAndDeletesTheSave() {
      Phone p = gameMenu();
      SkateGame b = p.screen.board;
      b.specialUnlock[0] = 1;
      b.specialUnlock[1] = 1;
      b.achieved[19] = 1;
      b.setMoney(15000);
      // Opening and leaving the trick shop writes this state to the save.
      p.keys(DOWN, DOWN, SELECT, BACK);
      assertTrue(saved(p));
      p.keys(SELECT, SELECT, RIGHT, RIGHT, RIGHT, SELECT, YES).frames(1);
      assertEquals(9, b.levelIndex);
      p.keys(SELECT).frames(12);
      // Setting trackPos to trackLength ends the track, so two frames reach phase 6.
      b.trackPos = b.trackLength;
      p.frames(2);
      assertEquals(6, b.phase);
      assertEquals(1, b.achieved[9]);
      for (int i = 0; i < 30 && !p.screen.creditsShown; i++) {
         p.keys(SELECT);
      }
      assertTrue(p.screen.creditsShown);
      p.keys(BACK).frames(1);
      assertEquals(3, p.screen.state);
      // Finishing the game deletes the save store.
      assertFalse(saved(p));
   }
}
