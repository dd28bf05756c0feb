/*
 * Unit tests that set SkateGame fields directly and call one rule at a time, asserting on the
 * fields it changes; each test gets a fresh SkateGame built for an 88 by 110 half screen. The save
 * and recolouring tests install the emulator first, because they need its record stores or its
 * image loading.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The rules the jobs rest on: SkateGame's tricks, landings, clocks, ranking, gates, goals and
 * shop money, the save, the text banks, recolouring and the tracks.
 */
public class RulesTest {
   final SkateGame game = new SkateGame(88, 110);

   @Test
   public void trickStartsPastTheClimbsFirstTwentiethWhenUnlockedAndPaidWithEnergy() {
      this.game.jumpHeight = 100;
      // With jumpHeight 100, airHeight 5 is not past the first twentieth, so no trick starts; 6 is
      // past it.
      this.game.airHeight = 5;
      this.game.skater.energy = 49;
      this.game.startTrick(2, 0);
      assertEquals(0, this.game.trickType);
      this.game.airHeight = 6;
      this.game.startTrick(3, 0);
      assertEquals(0, this.game.trickType);
      this.game.skater.energy = 7;
      this.game.startTrick(2, 0);
      assertEquals(0, this.game.trickType);
      this.game.skater.energy = 8;
      // Energy 8 is the first that pays: the trick takes 7 and leaves 1.
      this.game.startTrick(2, 0);
      assertEquals(2, this.game.trickType);
      assertEquals(1, this.game.skater.energy);
      assertEquals(10, this.game.pendingScore);
      this.game.trickType = 0;
      this.game.skater.energy = 49;
      this.game.airHeight = 80;
      this.game.trickUnlocked[5] = 1;
      this.game.startTrick(2, 0);
      // At airHeight 80, with trickUnlocked[5] set, the same key gives trick type 6 and score 260.
      assertEquals(6, this.game.trickType);
      assertEquals(260, this.game.pendingScore);
      this.game.trickType = 0;
      this.game.trickStreak = 4;
      this.game.airHeight = 6;
      this.game.startTrick(2, 0);
      // A streak of 4 lifts the same low trick's score from 10 to 460.
      assertEquals(460, this.game.pendingScore);
   }

   @Test
   public void aLandedAirPhaseBanksItsScoreAndAnUnlandedOneCrashes() {
      this.game.jumpHeight = 100;
      this.game.skater.airState = 15;
      this.game.skater.anim = 10;
      this.game.skater.momentum = 500;
      this.game.cleanLanding = true;
      this.game.pendingScore = 50;
      // A clean landing from air state 15 banks pendingScore into totalScore, and momentum 500
      // gives speed 40.
      this.game.updateStreetAir();
      assertEquals(-1, this.game.getAirState());
      assertEquals(50, this.game.totalScore);
      assertEquals(40, this.game.getSpeed());
      this.game.skater.airState = 15;
      this.game.cleanLanding = false;
      this.game.airTricks = 3;
      this.game.skater.itemSlots[0] = 2;
      // Without a clean landing the rider crashes: anim 16, speed 0, airTricks kept as
      // bestAirTricks, and item slots emptied.
      this.game.updateStreetAir();
      assertEquals(16, this.game.getAnim());
      assertEquals(0, this.game.getSpeed());
      assertEquals(3, this.game.bestAirTricks);
      assertEquals(0, this.game.countSlots());
      this.game.skater.airState = 13;
      // allowLanding grants a clean landing in air state 14 but not in 13.
      this.game.allowLanding();
      assertFalse(this.game.cleanLanding);
      this.game.skater.airState = 14;
      this.game.allowLanding();
      assertTrue(this.game.cleanLanding);
   }

   @Test
   public void raceClockCountsUpAndRampClockCountsDownToTheEnd() {
      int[] time = this.game.skater.time;
      time[1] = 59;
      time[2] = 80;
      time[3] = 20;
      // 0:59 and 80 hundredths plus the step of 20 carries to 1:00.00.
      this.game.updateTimer();
      assertArrayEquals(new int[]{1, 0, 0, 20}, time);
      // addTime(1, -5) takes five seconds off, so 1:00 becomes 0:55.
      this.game.addTime(1, -5);
      assertArrayEquals(new int[]{0, 55, 0, 20}, time);
      this.game.mode = 18;
      this.game.setX(88);
      time[1] = 0;
      time[2] = 10;
      this.game.updateTimer();
      // In mode 18 the clock counts down, and 10 hundredths minus 20 stops at zero.
      assertArrayEquals(new int[]{0, 0, 0, 20}, time);
      this.game.updateTimer();
      // A clock already at zero ends the run: paused, phase 6.
      assertTrue(this.game.isPaused());
      assertEquals(6, this.game.phase);
   }

   @Test
   public void rankingPlacesTheRiderAmongTheReferenceTimes() {
      this.game.skater.time[0] = 1;
      this.game.computeRanking(false);
      assertEquals(0, this.game.ranking[0]);
      this.game.skater.time[0] = 9;
      this.game.computeRanking(false);
      // At 9 minutes the rider is last of five, so completeLevel fails.
      assertEquals(4, this.game.ranking[0]);
      assertFalse(this.game.completeLevel(false));
      // computeRanking(true) puts the rider first; completeLevel then marks achieved[0] and
      // unlocks the next street level only.
      this.game.computeRanking(true);
      assertEquals(0, this.game.ranking[0]);
      assertTrue(this.game.completeLevel(false));
      assertEquals(1, this.game.achieved[0]);
      assertEquals(1, this.game.streetUnlocked[1]);
      assertEquals(0, this.game.rampUnlocked[1]);
      boolean[] started = new boolean[4];
      // Across 400 rankings, slots 1 to 4 always hold four different riders, and each rider
      // reaches slot 1 at least once.
      for (int i = 0; i < 400; i++) {
         this.game.computeRanking(false);
         started[this.game.ranking[1]] = true;
         boolean[] listed = new boolean[4];
         for (int slot = 1; slot <= 4; slot++) {
            assertFalse(listed[this.game.ranking[slot]]);
            listed[this.game.ranking[slot]] = true;
         }
      }
      assertArrayEquals(new boolean[]{true, true, true, true}, started);
   }

   @Test
   public void gateLevelsOpenTheNextRowOnlyAfterBothModesAndLevelGoalsHold() {
      this.game.levelIndex = 2;
      for (int i = 0; i < 3; i++) {
         this.game.streetUnlocked[i] = 1;
         this.game.rampUnlocked[i] = 1;
         this.game.achieved[i] = 1;
      }
      // Both modes and goals 0 to 2 are not enough; the gate stays 1 until achieved[10] to [12]
      // hold too.
      assertEquals(1, this.game.checkLevelGate());
      this.game.achieved[10] = this.game.achieved[11] = this.game.achieved[12] = 1;
      assertEquals(0, this.game.checkLevelGate());
      assertEquals(1, this.game.getUnlockState(17, 3));
      assertEquals(1, this.game.getUnlockState(18, 3));
      assertEquals(1, this.game.getUnlockState(18, 9));
      this.game.mode = 18;
      this.game.levelIndex = 0;
      this.game.totalScore = 299;
      // Ramp level 0 needs totalScore 300, so 299 fails.
      assertFalse(this.game.completeLevel(false));
      this.game.totalScore = 300;
      assertEquals(this.game.levelRewards[10], this.game.getReward());
      this.game.levelIndex = 1;
      this.game.trickCounts[0] = 5;
      this.game.bestAirTricks = 4;
      // Ramp level 1 also needs bestAirTricks 5, so 4 fails.
      assertFalse(this.game.goalsMet());
      this.game.bestAirTricks = 5;
      assertTrue(this.game.goalsMet());
   }

   @Test
   public void shopsTakeMoneyOnlyWhenItIsEnough() {
      // checkTrickCost gives 2 for an owned trick, 0 when money is short and 5 when the trick can
      // be bought.
      assertEquals(2, this.game.checkTrickCost(0));
      assertEquals(0, this.game.checkTrickCost(2));
      this.game.setMoney(2500);
      assertEquals(5, this.game.checkTrickCost(2));
      this.game.buyTrick(2);
      assertEquals(2, this.game.checkTrickCost(2));
      assertEquals(0, this.game.getMoney());
      assertFalse(this.game.canAfford(1));
      this.game.setMoney(800);
      this.game.upgradeStat(1);
      assertEquals(1, this.game.getStat(1));
      // Stat 1's first level costs 800, and the next costs 2000.
      assertEquals(2000, this.game.upgradeCosts[1][this.game.upgradeLevel[1]]);
      this.game.setMoney(799);
      // spendMoney returns 0 and changes nothing when the money is 1 short.
      assertEquals(0, this.game.spendMoney(1));
      assertEquals(799, this.game.getMoney());
      this.game.setMoney(800);
      assertEquals(1, this.game.spendMoney(1));
      assertEquals(0, this.game.getMoney());
   }

   @Test
   public void trackRowsScrollInWithTheirTurnsAndEndTheRun() {
      this.game.trackData = new byte[]{5, 0, 3, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 2, 0, (byte) 0xA1, 0, 0};
      this.game.initTrack();
      // initTrack derives trackLength 15 from the data.
      assertEquals(15, this.game.trackLength);
      this.game.advanceTrack();
      assertEquals(1, this.game.phase);
      // The first step sets phase 1 and brings value 4 into row 0, lane 2; two steps later it is
      // in row 2.
      assertEquals(4, this.game.extractBits5(this.game.trackRows[0][2]));
      this.game.advanceTrack();
      this.game.advanceTrack();
      assertEquals(2, this.game.phase);
      assertEquals(4, this.game.extractBits5(this.game.trackRows[2][2]));
      assertEquals(1, this.game.getItemType(this.game.trackRows[0][2]));
      assertFalse(this.game.isPaused());
      this.game.advanceTrack();
      // The next step ends the track: paused, phase 6.
      assertTrue(this.game.isPaused());
      assertEquals(6, this.game.phase);
   }

   @Test
   public void riderJumpsFromKickersAndCrashesIntoObstacles() {
      this.game.skater.placeAt(88, 110);
      this.game.trackRows = new int[8][5];
      // Value 4 in the bottom row's centre lane launches the rider: anim 10, air state 11.
      this.game.trackRows[7][2] = 4 << 5;
      this.game.checkCollisions();
      assertEquals(10, this.game.getAnim());
      assertEquals(11, this.game.getAirState());
      this.game.skater.placeAt(88, 110);
      this.game.trackRows[7][2] = 1 << 5;
      // Value 1 there crashes the rider: anim 16.
      this.game.checkCollisions();
      assertEquals(16, this.game.getAnim());
   }

   @Test
   public void savedProgressReadsBackIntoANewGame() {
      BoardScreen screen = Phone.install().screen;
      // A fresh install has no save, so loading fails.
      assertFalse(screen.loadGameData());
      SkateGame played = screen.board;
      played.setMoney(123456);
      played.setBoarder(2);
      played.setStat(1, 7);
      played.trickCounts[8] = 100;
      played.trickCounts[7] = 200;
      played.trickUnlocked[4] = 1;
      played.rampUnlocked[3] = 1;
      played.upgradeStatBonus[5][2] = 3;
      played.upgradeLevel[5] = 4;
      played.specialUnlock[1] = 1;
      played.achieved[19] = 1;
      assertTrue(screen.saveGameData());
      // A new SkateGame makes every value checked below come from the store.
      screen.board = new SkateGame(88, 110);
      assertTrue(screen.loadGameData());
      SkateGame loaded = screen.board;
      assertEquals(123456, loaded.getMoney());
      assertEquals(2, loaded.getBoarder());
      assertEquals(7, loaded.getStat(1));
      assertArrayEquals(played.trickCounts, loaded.trickCounts);
      assertArrayEquals(played.trickUnlocked, loaded.trickUnlocked);
      assertArrayEquals(played.rampUnlocked, loaded.rampUnlocked);
      assertArrayEquals(played.upgradeStatBonus[5], loaded.upgradeStatBonus[5]);
      assertArrayEquals(played.upgradeLevel, loaded.upgradeLevel);
      assertArrayEquals(played.specialUnlock, loaded.specialUnlock);
      assertArrayEquals(played.achieved, loaded.achieved);
   }

   @Test
   public void textBanksSelectSectionsAndWrapAtSpaces() {
      BitmapFont font = new BitmapFont();
      font.init(176, 220, 6, -1000);
      font.allocate(0, 2500, 30);
      font.load("data/mainMenu0.txt", 0);
      font.select(0, 0);
      assertEquals(7, font.stringCounts[0][0]);
      byte[] second = font.getString(0, 1);
      second[0] = 0;
      font.nextString(0);
      assertArrayEquals(font.getString(0, 1), font.nextString(0));
      // getString returns a copy, so changing it leaves the bank as it was; nextString first moved
      // past string 0, so both calls read string 1.
      assertFalse(second[0] == font.getString(0, 1)[0]);
      font.select(1, 0);
      assertEquals(0, font.stringCounts[0][0]);
      byte[] text = "AB CDE FGHIJKLMN".getBytes();
      // A null lines array only counts: 4 lines of 40 / 8 = 5 characters.
      byte[][] lines = new byte[BitmapFont.wrapText(null, text, 40, 8)][BitmapFont.charsPerLine(40, 8)];
      assertEquals(4, lines.length);
      BitmapFont.wrapText(lines, text, 40, 8);
      assertArrayEquals("CDE\0\0".getBytes(), lines[1]);
      assertArrayEquals("FGHIJ".getBytes(), lines[2]);
      assertArrayEquals("KLMN\0".getBytes(), lines[3]);
   }

   @Test
   public void recolouringChangesExactlyTheAskedColours() throws Exception {
      Phone.install();
      GameTimer assets = new GameTimer();
      int[] from = this.game.paletteBg[0];
      assets.beginSwaps(false, 2);
      assets.addSwap(from[1], 0x123456);
      // The second pair maps to another palette colour, so the check below also shows that no
      // entry is changed twice.
      assets.addSwap(from[2], from[3]);
      Image recoloured = assets.loadImage("/img/bg_sky.png", 0);
      assets.endSwaps();
      Image source = Image.createImage("/img/bg_sky.png");
      int size = source.getWidth() * source.getHeight();
      int[] before = new int[size];
      int[] after = new int[size];
      source.getRGB(before, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
      recoloured.getRGB(after, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
      int changed = 0;
      for (int i = 0; i < size; i++) {
         int colour = before[i] & 0xFFFFFF;
         int expected = colour == from[1] ? 0x123456 : (colour == from[2] ? from[3] : colour);
         assertEquals(expected, after[i] & 0xFFFFFF);
         changed += colour != expected ? 1 : 0;
      }
      // At least one pixel must change, so the image really contains the colours asked for.
      assertTrue(changed > 0);
   }
}
