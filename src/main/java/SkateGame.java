/*
 * Holds the rules and changing state of a two-mode skating game around one Skater object, which
 * carries position, animation, frame, momentum, energy, clock fields and two item slots. Mode 17
 * scrolls a byte track through trackRows five lanes at a time, steers and collides the rider
 * against the oldest row and counts the clock up. Mode 18 runs the rider through repeating roll,
 * climb, air and descent animations 30..46 and counts the clock down. Both modes share one jump
 * and trick path: setupJump starts an air phase, startTrick spends energy and queues score, and a
 * landing banks that score only when cleanLanding is set. A game starts with resetAll, and each
 * level with startLevel, then initTrack (with trackData loaded) or resetRamp, then
 * setPaused(false), after which the tick and update methods are called repeatedly.
 */
import java.util.Random;

/**
 * All state is package-private fields, so code in the same package can read and change it
 * directly. The accessors and shop methods do no range checks on the indexes they are given.
 */
final class SkateGame {
    /**
     * Fills the fixed tables and zeroed progression arrays, creates the Skater and the Random, and
     * lays out obstacle spans relative to screenWidth. screenWidth serves as the horizontal middle
     * throughout: the rider is kept between 10 and screenWidth * 2 - 10, and a respawn puts x at
     * screenWidth. tutorialFlags is left at 0 here, and resetAll sets it to -1.
     */
    public SkateGame(int screenWidth, int screenHeight) {
        this.trickRatings = new int[] { 5, 10, 10, 20, 30, 35, 40, 45, 50 };
        // Indexed by trickType 1..9 in updateTrick when the mode is 17. Slot 0 is never chosen,
        // because updateTrick returns while trickType is 0. Trick 3, for example, ends once
        // trickTimer reaches 9.
        this.streetTrickLengths = new int[] { 5, 2, 9, 9, 8, 8, 9, 9, 11, 8 };
        // Read for any mode other than 17. Each trick here lasts one tick longer than its street
        // entry, except trick 1, which lasts 2 on the street and 9 here.
        this.rampTrickLengths = new int[] { 2, 9, 10, 10, 9, 9, 10, 10, 12, 9 };
        this.trickCounts = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        this.pendingTrickCounts = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        this.streetTrickSprites = new int[][] { { 10, 11, 12, 11, 13 }, { 0, 1 }, { 21, 22, 33, 34, 35, 154, 27, 11, 13 }, { 21, 22, 23, 24, 25, 26, 27, 11, 13 }, { 14, 15, 16, 17, 18, 19, 20, 13 }, { 20, 19, 18, 17, 16, 15, 14, 13 }, { 21, 22, 28, 128, 29, 26, 27, 11, 13 }, { 21, 22, 30, 31, 32, 26, 27, 11, 13 }, { 21, 36, 37, 38, 39, 45, 40, 66, 42, 139, 141 }, { 21, 41, 43, 44, 66, 42, 139, 141 } };
        this.rampTrickSprites = new int[][] { { 0, 0 }, { 58, 57, 56, 55, 55, 55, 56, 57, 58 }, { 155, 21, 22, 33, 34, 35, 144, 27, 11, 30 }, { 155, 21, 22, 23, 24, 25, 26, 27, 11, 30 }, { 22, 14, 15, 16, 17, 18, 19, 20, 30 }, { 22, 20, 19, 18, 17, 16, 15, 14, 30 }, { 155, 21, 22, 28, 128, 29, 26, 27, 11, 30 }, { 155, 21, 22, 30, 31, 32, 26, 27, 11, 30 }, { 155, 21, 36, 37, 38, 39, 45, 40, 66, 42, 139, 158 }, { 155, 21, 43, 43, 44, 66, 42, 139, 158 } };
        this.liftOffsets = new int[][] { { -8, 0 }, { -11, 5 }, { -17, 11 }, { -30, 25 } };
        // Sixty-four {x, y} pairs in eight groups of eight. In checkCollisions the x of a group's
        // last entry (index 7, 15, 23, then 31 to 63 in steps of 8) is the left edge of a lane's
        // hit window, relative to screenWidth.
        this.arcTable = new int[][] { { -19, -4 }, { -23, -2 }, { -27, 3 }, { -31, 7 }, { -37, 13 }, { -50, 20 }, { -73, 34 }, { -98, 46 }, { -12, -3 }, { -14, -2 }, { -16, 3 }, { -18, 7 }, { -21, 13 }, { -29, 20 }, { -42, 34 }, { -59, 46 }, { 0, -4 }, { 0, -2 }, { 0, 3 }, { 0, 7 }, { 0, 13 }, { 0, 20 }, { 0, 34 }, { 0, 46 }, { -66, -4 }, { -57, -2 }, { -46, 3 }, { -35, 7 }, { -28, 13 }, { -37, 20 }, { -63, 34 }, { -98, 46 }, { -59, -4 }, { -48, -2 }, { -35, 3 }, { -22, 7 }, { -12, 13 }, { -16, 20 }, { -32, 34 }, { -59, 46 }, { -52, -4 }, { -39, -2 }, { -24, 3 }, { -9, 7 }, { 4, 13 }, { 5, 20 }, { -1, 34 }, { -20, 46 }, { -45, -4 }, { -30, -2 }, { -13, 3 }, { 4, 7 }, { 20, 13 }, { 26, 20 }, { 30, 34 }, { 19, 46 }, { -38, -4 }, { -21, -2 }, { -2, 3 }, { 17, 7 }, { 36, 13 }, { 47, 20 }, { 61, 34 }, { 58, 46 } };
        // Same layout as arcTable. checkCollisions takes the pickup window edge from indexes 31,
        // 39, 47, 55 and 63 for lanes 0..4, whatever the phase.
        this.arcTableB = new int[][] { { -22, 0 }, { -24, 3 }, { -28, 7 }, { -34, 12 }, { -42, 18 }, { -54, 26 }, { -69, 37 }, { -86, 48 }, { -13, 0 }, { -14, 3 }, { -16, 7 }, { -19, 12 }, { -23, 18 }, { -30, 26 }, { -38, 37 }, { -47, 48 }, { 0, 0 }, { 0, 3 }, { 0, 7 }, { 0, 12 }, { 0, 18 }, { 0, 26 }, { 0, 37 }, { 0, 48 }, { -62, 0 }, { -55, 3 }, { -42, 7 }, { -36, 12 }, { -34, 18 }, { -43, 26 }, { -60, 37 }, { -86, 48 }, { -53, 0 }, { -45, 3 }, { -30, 7 }, { -21, 12 }, { -15, 18 }, { -19, 26 }, { -29, 37 }, { -47, 48 }, { -44, 0 }, { -35, 3 }, { -18, 7 }, { -6, 12 }, { 4, 18 }, { 5, 26 }, { 2, 37 }, { -8, 48 }, { -35, 0 }, { -25, 3 }, { -6, 7 }, { 9, 12 }, { 23, 18 }, { 29, 26 }, { 33, 37 }, { 31, 48 }, { -26, 0 }, { -15, 3 }, { 6, 7 }, { 24, 12 }, { 42, 18 }, { 53, 26 }, { 64, 37 }, { 70, 48 } };
        this.arcRowStarts = new int[] { 0, 7, 17, 31 };
        // Six upgrades with four price steps each. upgradeLevel[u] picks the column, and row u
        // pairs with upgradeStatBonus row u. Upgrade 0 costs 2000, then 3500, 7000 and 13000, and
        // each purchase adds 1 to stats[0].
        this.upgradeCosts = new int[][] { { 2000, 3500, 7000, 13000 }, { 800, 2000, 4000, 8000 }, { 1200, 2000, 4000, 9000 }, { 1500, 2800, 6000, 9000 }, { 1000, 3000, 6500, 12000 }, { 1300, 2200, 5000, 9500 } };
        this.upgradeStatBonus = new int[][] { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 }, { 0, 0, 1 }, { 1, 0, 0 }, { 0, 1, 0 } };
        this.upgradeLevel = new int[] { 0, 0, 0, 0, 0, 0 };
        // startTrick reads this as trickUnlocked[trick - 1], while buyTrick and checkTrickCost
        // index it directly. Entries 0 and 1 start owned, which matches their buy cost of 0 in
        // trickBuyCosts.
        this.trickUnlocked = new int[] { 1, 1, 0, 0, 0, 0, 0, 0, 0 };
        this.trickBuyCosts = new int[] { 0, 0, 2500, 4000, 6000, 9000, 10000, 12000, 15000 };
        // Indexed by the trick number 1..9 that startTrick is given. The energy charged is 49 *
        // cost / 100, so trick 8 takes 49 * 34 / 100 = 16.
        this.trickEnergyCosts = new int[] { 0, 12, 16, 20, 24, 34, 34, 34, 34 };
        this.trickNames = new String[] { "HAND PLANT", "TAIL GRAB", "INDY GRAB", "FRONT FLIP", "BACK FLIP", "OLLIE", "METHOD", "RODEO", "ROCKET AIR" };
        // Nine rows of four entries. Row trick - 1 is chosen, and the column is the number of
        // earlier tricks in the same air phase, capped at 3. Trick 1's row is 50, 0, 0, 0, so it
        // scores only as the first trick of a jump.
        this.trickScores = new int[] { 50, 0, 0, 0, 10, 50, 100, 200, 20, 100, 200, 400, 30, 150, 300, 600, 40, 200, 400, 800, 50, 250, 500, 1000, 60, 300, 600, 1200, 70, 350, 700, 1400, 80, 400, 800, 1600 };
        // Unlock flags for levels 0..8 of each mode. getUnlockState answers 1 for any level of 9
        // or more without reading these arrays.
        this.streetUnlocked = new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0 };
        this.rampUnlocked = new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0 };
        this.specialUnlock = new int[] { 0, 0 };
        this.achieved = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Indexed by level in spendMoney. Level 0 has no fee, and level 9 costs 15000.
        this.levelEntryFees = new int[] { 0, 800, 1300, 1500, 2000, 2500, 3500, 4000, 8000, 15000 };
        this.levelRewards = new int[] { 2000, 3000, 5000, 6000, 8000, 10000, 13000, 15000, 30000, 50000, 1000, 1500, 2500, 3000, 4000, 5000, 8000, 10000, 20000, 40000 };
        this.riderNames = new String[] { "ALEX K.", "SAM P.", "JO M.", "KIM T." };
        // Pairs of {time[0], time[1]}. resetRamp loads row (mode - 17) * 10 + levelIndex as the
        // mode 18 countdown start. computeRanking reads row levelIndex as the first reference time
        // in every mode.
        this.timeTable = new int[][] { { 2, 5 }, { 2, 15 }, { 2, 15 }, { 2, 0 }, { 2, 15 }, { 2, 15 }, { 2, 25 }, { 2, 25 }, { 2, 25 }, { 2, 25 }, { 1, 30 }, { 1, 30 }, { 1, 30 }, { 1, 30 }, { 1, 30 }, { 1, 30 }, { 1, 30 }, { 1, 30 }, { 1, 30 }, { 1, 30 } };
        // Per-step {dx, dy} moves for ramp climbs and descents. spinIndex walks 0..3 going up and
        // 3..0 coming back, so a descent retraces its climb offsets in reverse.
        this.spinSteps = new int[][] { { 10, 8 }, { 7, 8 }, { 5, 10 }, { 0, 10 } };
        this.paletteBg = new int[][] { { 16777215, 14417919, 11993087, 7199743, 46847, 37631, 28159, 18943 }, { 16777215, 16777130, 16767914, 9615018, 7180970, 4812202, 4802986, 4793514 }, { 16777215, 16777130, 16767829, 16758357, 16749141, 16739669, 16730453, 16720981 }, { 46847, 37631, 28159, 18943, 9471, 225, 9386, 3027090 } };
        this.paletteFg = new int[][] { { 16777215, 11993087, 9624575 }, { 13229004, 9095124, 7384524 }, { 16760960, 16752768, 16744576 }, { 8429823, 8421631, 33023 } };
        this.paletteScenery = new int[][] { { 15824622, 13304261, 11862191, 9961875, 7735155, 4391232 }, { 15300452, 13311745, 11868928, 9967361, 7739143, 4393985 }, { 9238000, 117698, 46509, 104592, 489072, 82753 }, { 15262308, 13353473, 11906304, 9998337, 7761927, 4407553 }, { 1913686, 5266292, 5726861, 12501468, 7303827, 6651062 }, { 3102237, 5862480, 6196567, 12573886, 7377775, 7779941 }, { 5643571, 7622747, 9262946, 14466753, 9662322, 11953531 }, { 4866826, 6644518, 8093226, 13751957, 8291644, 11250229 }, { 10158084, 15806720, 16743188, 752290, 47871, 11402495 }, { 4718747, 11010289, 15602943, 3318283, 4194048, 14024621 }, { 39681, 61754, 12976059, 10619765, 16711856, 16756217 }, { 6662147, 9433344, 13565831, 5311394, 7864575, 12627455 }, { 730135, 2313295, 2461336, 7561815, 9865332, 12758677, 14670020 }, { 336695, 1323877, 1395882, 6058861, 8099721, 11256743, 13426639 }, { 3605773, 6625300, 11149077, 7560303, 9796503, 11511747, 14142687 }, { 2362131, 5189411, 9979941, 7565143, 9737844, 12698261, 14278596 }, { 339486, 608293, 26143, 33831, 48935, 15892, 10665383 }, { 6437120, 8998656, 11429120, 14516224, 16557315, 5789274, 12826818 }, { 6422605, 8978540, 11403401, 14483630, 16516021, 5658970, 12106691 }, { 3932258, 5505161, 6946990, 8847581, 11338748, 5659225, 12108483 }, { 2760990, 6243380, 7496028, 10445623, 10721684, 13749450, 15987699 }, { 927797, 1989718, 4222840, 2137448, 8036781, 12243159, 15725558 }, { 4736523, 8420633, 9538619, 12039708, 12237172, 14605750, 16250861 }, { 3936788, 7545896, 11413037, 8734798, 11698820, 14270400, 16118000 } };
        this.paletteRider = new int[][] { { 1380953, 2442108, 4153279, 34766, 7303538, 9280426, 13750737 }, { 7143424, 10502413, 10707209, 16225309, 7434609, 10197915, 13750737 }, { 9216, 22565, 1669680, 3781706, 7434609, 10197915, 13750737 } };
        this.cachedAngle = 0;
        this.cachedCos = 0;
        this.skater = new Skater();
        this.random = new Random();
        this.shiftX = new int[2];
        this.shiftY = new int[2];
        // Four reference times of three fields each, stored as {time[0], time[1], time[2]} at
        // offset j * 3 and filled by computeRanking.
        this.rivalTimes = new int[12];
        this.ranking = new int[5];
        this.tutorialFlags = new int[4];
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // {left, width} spans. checkCollisions tests obstacles[3], which runs from screenWidth -
        // 10 to screenWidth + 10 inclusive, against kind-4 cells.
        this.obstacles = new int[4][2];
        this.obstacles[0][0] = -62;
        this.obstacles[0][1] = 20;
        this.obstacles[1][0] = this.screenWidth - 26;
        this.obstacles[1][1] = 52;
        this.obstacles[2][0] = 62;
        this.obstacles[2][1] = 20;
        this.obstacles[3][0] = this.screenWidth - 10;
        this.obstacles[3][1] = 20;
    }
    
    /**
     * Restores progression to new-game values. The upgradeStatBonus rows written here must match the
     * ones built in the constructor, since upgradeStat reads them.
     */
    public final void resetAll() {
        // Only trick tallies, upgrades, unlocks, achievements, tutorial flags and item slots are
        // reset here. Skater money, stats and clock fields are not touched.
        for (int i = 0; i < 9; ++i) {
            trickCounts[i] = 0;
            pendingTrickCounts[i] = 0;
        }
        upgradeStatBonus[0][0] = 1;
        upgradeStatBonus[0][1] = 0;
        upgradeStatBonus[0][2] = 0;
        upgradeStatBonus[1][0] = 0;
        upgradeStatBonus[1][1] = 1;
        upgradeStatBonus[1][2] = 0;
        upgradeStatBonus[2][0] = 0;
        upgradeStatBonus[2][1] = 0;
        upgradeStatBonus[2][2] = 1;
        upgradeStatBonus[3][0] = 0;
        upgradeStatBonus[3][1] = 0;
        upgradeStatBonus[3][2] = 1;
        upgradeStatBonus[4][0] = 1;
        upgradeStatBonus[4][1] = 0;
        upgradeStatBonus[4][2] = 0;
        upgradeStatBonus[5][0] = 0;
        upgradeStatBonus[5][1] = 1;
        upgradeStatBonus[5][2] = 0;
        for (int i = 0; i < 6; ++i) {
            upgradeLevel[i] = 0;
        }
        trickUnlocked[0] = 1;
        trickUnlocked[1] = 1;
        trickUnlocked[2] = 0;
        trickUnlocked[3] = 0;
        trickUnlocked[4] = 0;
        trickUnlocked[5] = 0;
        trickUnlocked[6] = 0;
        trickUnlocked[7] = 0;
        trickUnlocked[8] = 0;
        // Level 0 of each mode stays open. Every other level has to be reopened through
        // unlockLevel or checkLevelGate.
        for (int i = 0; i < 9; ++i) {
            if (i == 0) {
                streetUnlocked[i] = 1;
                rampUnlocked[i] = 1;
                continue;
            }
            streetUnlocked[i] = 0;
            rampUnlocked[i] = 0;
        }
        specialUnlock[0] = 0;
        specialUnlock[1] = 0;
        for (int i = 0; i < 20; ++i) {
            achieved[i] = 0;
        }
        // Afterwards no entry is 256, so the level-0 tutorial triggers in setupJump,
        // updateStreetAir, updateHop and updateRampAir can fire again.
        for (int i = 0; i < 4; ++i) {
            tutorialFlags[i] = -1;
        }
        skater.itemSlots[0] = -1;
        skater.itemSlots[1] = -1;
    }
    
    /**
     * Per-level reset shared by both modes. It clears motion, trick, score, timer and event state,
     * empties the item slots and both trick tallies, places the skater and leaves the game paused.
     * Because trickCounts is cleared here, goalsMet only ever sees tricks banked on the current
     * level. language chosen here later changes the speed divisor in updateSpeed.
     */
    public final void startLevel(int language) {
        this.language = language;
        this.liftBase = 0;
        this.airHeight = 0;
        this.prevAirHeight = 0;
        this.airStep = 0;
        this.frameCounter = 0;
        this.hopTimer = 0;
        this.trickStreak = 0;
        this.respawnTimer = 0;
        this.spawnTimer = 0;
        this.scoreTimer = 0;
        this.animCycle = 0;
        this.trickSequenceStep = -1;
        this.pendingScore = 0;
        this.airTricks = 0;
        this.bestAirTricks = 0;
        this.totalScore = 0;
        this.energyTicks = 0;
        this.pendingEvent = -1;
        this.trickType = 0;
        this.trickTimer = 0;
        this.tutorialPending = false;
        this.flakesReady = false;
        this.stepping = false;
        this.hopping = false;
        this.riderFlip = false;
        this.cleanLanding = false;
        this.trickActive = false;
        this.holdingTrick = false;
        this.resultsShown = false;
        this.frozen = false;
        // The first loop leaves i at 0 on exit, so the second loop starts from 0 again.
        int i = 0;
        while (true) {
            if (i >= 2) {
                i = 0;
                break;
            }
            this.shiftX[i] = 0;
            this.shiftY[i] = 0;
            ++i;
        }
        while (i < 2) {
            this.edgeA[i] = 0;
            this.edgeB[i] = 0;
            this.edgeC[i] = 0;
            this.edgeD[i] = 0;
            ++i;
        }
        int j = 0;
        while (true) {
            if (j >= 9) {
                this.skater.itemSlots[0] = -1;
                this.skater.itemSlots[1] = -1;
                this.skater.placeAt(this.screenWidth, this.screenHeight);
                // tickRamp, tickStreet, updateRampMotion, updateRampAnim and updateStreet all
                // return at once until setPaused(false) is called.
                this.paused = true;
                return;
            }
            this.trickCounts[j] = 0;
            this.pendingTrickCounts[j] = 0;
            ++j;
        }
    }
    
    /**
     * Mode 18 setup, run after startLevel. The rider stands in stance 0 on animation 30, which
     * updateRampAnim turns into 31 and then 32 on its next two calls. time[3] = 20 is the amount
     * updateTimer subtracts from time[2] each call, so about five calls pass for each unit of
     * time[1].
     */
    public final void resetRamp() {
        this.shiftX[0] = 0;
        this.shiftY[0] = 0;
        this.heightMark = 0;
        this.heightPeak = 0;
        this.spinIndex = 0;
        this.phase = 5;
        this.stance = 0;
        this.setAnimation(30, 0);
        this.skater.restart();
        this.skater.time[3] = 20;
        // Rows 0..9 belong to mode 17 and rows 10..19 to mode 18, so mode must be 17 or 18 and
        // levelIndex 0..9. achieved and levelRewards use the same split.
        this.skater.time[0] = this.timeTable[(this.mode - 17) * 10 + this.levelIndex][0];
        this.skater.time[1] = this.timeTable[(this.mode - 17) * 10 + this.levelIndex][1];
        // x - shiftX[0] starts at screenWidth. Each rolling call of animation 32 lowers it by 32,
        // since x drops 16 while shiftX[0] rises 16. At screenWidth 120 it reads 88, 56, then 24,
        // and the climb starts once it is 32 or less.
        this.setX(this.screenWidth);
        this.setY(this.screenHeight * 2 - 25);
    }
    
    /**
     * Mode 17 setup. trackData must already hold the track, because its 4-byte header is read
     * here. Always returns true.
     */
    public final boolean initTrack() {
        this.phaseChanged = false;
        this.grabbed = false;
        this.speedLevel = 0;
        this.phaseTicks = 0;
        this.heightMark = 0;
        this.heightPeak = 0;
        // Rows are read five bytes at a time, starting just past the header.
        this.trackPos = 4;
        // the first four bytes hold the two little-endian dimensions of the track
        this.trackLength = ((this.trackData[1] & 0xFF) << 8 | this.trackData[0] & 0xFF) * ((this.trackData[3] & 0xFF) << 8 | this.trackData[2] & 0xFF);
        this.skater.restart();
        this.skater.time[3] = 20;
        this.phase = 5;
        // With lastPhase at 0, rows whose phase bits are 0 cause no phase change. phase therefore
        // stays 5 until the first row with phase 1, 2 or 3 arrives.
        this.lastPhase = 0;
        this.trackRows = new int[8][5];
        for (int i = 7; i >= 0; --i) {
            for (int j = 0; j < 5; ++j) {
                this.trackRows[i][j] = 0;
            }
        }
        return true;
    }
    
    /**
     * Allocates 17 flakes spread over x 0..(2 * screenWidth - 50) and y 0..2 * screenHeight.
     * updateSnow does nothing until flakesReady is set at the end. Starting fall speeds are 7..106
     * per step, against 3..12 after a respawn, so flakes drop faster until each first wraps.
     */
    public final void initSnow() {
        this.flakeCount = 17;
        this.flakeRate = 1;
        this.flakeTick = 0;
        this.flakePhase = new int[this.flakeCount];
        this.flakeX = new int[this.flakeCount];
        this.flakeY = new int[this.flakeCount];
        this.flakeSway = new int[this.flakeCount];
        this.flakeSwayStep = new int[this.flakeCount];
        this.flakeFallSpeed = new int[this.flakeCount];
        this.flakeDrawX = new int[this.flakeCount];
        this.flakeDrawY = new int[this.flakeCount];
        int i = 0;
        while (i < this.flakeCount) {
            this.flakeDrawX[i] = 0;
            this.flakeDrawY[i] = 0;
            this.flakePhase[i] = 0;
            // With screenWidth 120 the factor is 190, so x ranges over 0 * 190 / 100 to 99 * 190 /
            // 100, that is 0..188.
            this.flakeX[i] = this.randomRange(0, 100) * (this.screenWidth * 2 - 50) / 100;
            this.flakeY[i] = this.randomRange(0, 100) * (this.screenHeight * 2) / 100;
            this.flakeSway[i] = this.randomRange(0, 10);
            this.flakeSwayStep[i] = 2 + this.randomRange(0, 100) / 10;
            this.flakeFallSpeed[i++] = 7 + this.randomRange(0, 100);
        }
        this.flakesReady = true;
    }
    
    /**
     * Mode 18 driver. frameCounter is incremented before the compare with 3 - speedLevel, so
     * updateSpeed runs every third call at speedLevel 0, every second call at 1, and every call at
     * 2 or 3. animCycle steps 0, 1, 2 on that same beat. updateTrick and updateTimer run on every
     * unpaused call.
     */
    public final void tickRamp() {
        if (this.isPaused()) {
            return;
        }
        ++this.frameCounter;
        if (this.frameCounter >= 3 - this.speedLevel) {
            this.frameCounter = 0;
            this.updateSpeed();
            // animCycle stands still while trick type 1 runs.
            if (this.trickType != 1) {
                ++this.animCycle;
            }
            if (this.animCycle > 2) {
                this.animCycle = 0;
            }
        }
        // Passing mode 18 selects rampTrickLengths and moves the trick sequence window to
        // trickTimer 3..5.
        this.updateTrick(this.mode);
        if (this.pendingEvent != -1) {
            ++this.scoreTimer;
        }
        this.updateTimer();
    }
    
    /**
     * Moves the mode 18 rider by one step per call. While airborne it runs updateRampAir and
     * copies airHeight into heightMark and heightPeak during climb and fall. On the ground the
     * animation picks the move, and every move is matched by a shiftView call with the same
     * amounts.
     */
    public final void updateRampMotion() {
        if (this.isPaused()) {
            return;
        }
        if (this.skater.airState != -1) {
            this.updateRampAir();
            if (this.skater.airState == 13 || this.skater.airState == 14) {
                this.heightMark = this.airHeight;
                this.heightPeak = this.airHeight;
            }
        }
        // This is a separate test, not an else. A call in which updateRampAir lands the rider and
        // picks animation 37 or 45 also makes that animation's first descent step here. spinIndex
        // is still 4 from the climb, so that step uses spinSteps[3].
        if (this.skater.airState == -1) {
            switch (this.skater.anim) {
                // Crash drift: crash() has already flipped stance. spinIndex keeps counting down
                // through spinSteps. Once it falls below 0, each call slides 8 along x (right for
                // stance 1, left for stance 0) until updateRampAnim ends animation 16.
                case 16: {
                    if (this.stance == 1) {
                        --this.spinIndex;
                        if (this.spinIndex >= 0) {
                            this.skater.x += this.spinSteps[this.spinIndex][0];
                            this.skater.y += this.spinSteps[this.spinIndex][1];
                            this.shiftView(1, this.spinSteps[this.spinIndex][0], 3, this.spinSteps[this.spinIndex][1]);
                            return;
                        }
                        this.skater.x += 8;
                        this.shiftView(1, 8, -1, 0);
                        return;
                    }
                    --this.spinIndex;
                    if (this.spinIndex >= 0) {
                        this.skater.x -= this.spinSteps[this.spinIndex][0];
                        this.skater.y += this.spinSteps[this.spinIndex][1];
                        this.shiftView(0, this.spinSteps[this.spinIndex][0], 3, this.spinSteps[this.spinIndex][1]);
                        return;
                    }
                    this.skater.x -= 8;
                    this.shiftView(0, 8, -1, 0);
                    break;
                }
                // Roll for stance 0: 16 per call toward smaller x. Animation 40 is the mirror for
                // stance 1.
                case 32: {
                    this.skater.x -= 16;
                    this.shiftView(0, 16, -1, 0);
                    return;
                }
                // Climb steps use spinSteps entries 0, 1, 2, 3, with the index raised after each
                // move. x therefore falls by 10, 7, 5, 0 and y by 8, 8, 10, 10.
                case 33:
                case 34: {
                    this.skater.x -= this.spinSteps[this.spinIndex][0];
                    this.skater.y -= this.spinSteps[this.spinIndex][1];
                    this.shiftView(0, this.spinSteps[this.spinIndex][0], 2, this.spinSteps[this.spinIndex][1]);
                    ++this.spinIndex;
                    return;
                }
                // Descent reads the table backwards and decrements first. From spinIndex 4 the
                // moves use entries 3, 2, 1, 0, adding back x 0, 5, 7, 10 and y 10, 10, 8, 8. At
                // -1 nothing moves, and updateRampAnim switches stance.
                case 37:
                case 38: {
                    --this.spinIndex;
                    if (this.spinIndex >= 0) {
                        this.skater.x += this.spinSteps[this.spinIndex][0];
                        this.skater.y += this.spinSteps[this.spinIndex][1];
                        this.shiftView(1, this.spinSteps[this.spinIndex][0], 3, this.spinSteps[this.spinIndex][1]);
                        return;
                    }
                    break;
                }
                case 40: {
                    this.skater.x += 16;
                    this.shiftView(1, 16, -1, 0);
                    return;
                }
                // Mirror of 33/34 for stance 1: x rises instead of falling, and the same y drops
                // apply.
                case 41:
                case 42: {
                    this.skater.x += this.spinSteps[this.spinIndex][0];
                    this.skater.y -= this.spinSteps[this.spinIndex][1];
                    this.shiftView(1, this.spinSteps[this.spinIndex][0], 2, this.spinSteps[this.spinIndex][1]);
                    ++this.spinIndex;
                    return;
                }
                case 45:
                case 46: {
                    --this.spinIndex;
                    if (this.spinIndex >= 0) {
                        this.skater.x -= this.spinSteps[this.spinIndex][0];
                        this.skater.y += this.spinSteps[this.spinIndex][1];
                        this.shiftView(0, this.spinSteps[this.spinIndex][0], 3, this.spinSteps[this.spinIndex][1]);
                        return;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    /**
     * Stance 0 runs animations 32..38 and stance 1 runs 40..46, with frames offset by 8 in the
     * same way. 32/40 roll until 32 from the edge, measured against shiftX[0]. 33/41 and 34/42
     * advance at spinIndex 2 and 4, and the air phase follows. 37/45 and 38/46 descend until
     * spinIndex drops below 0, then add 23 momentum and switch stance.
     */
    public final void updateRampAnim() {
        if (this.isPaused()) {
            return;
        }
        switch (this.skater.anim) {
            // crash() sets frame 20 in mode 18. After eight calls the frame reaches 28, passes 27,
            // and the rider restarts at animation 30, facing the way the flipped stance gives.
            case 16: {
                ++this.skater.frame;
                if (this.skater.frame > 27) {
                    if (this.stance == 1) {
                        this.riderFlip = true;
                    }
                    else {
                        this.riderFlip = false;
                    }
                    this.setAnimation(30, 0);
                }
                break;
            }
            // Each of 30 → 31/39 and 31/39 → 32/40 takes one call, with the target picked from the
            // current stance's set.
            case 30: {
                this.setAnimation(31 + 8 * this.stance, 1 + 8 * this.stance);
                return;
            }
            case 31:
            case 39: {
                this.setAnimation(32 + 8 * this.stance, 2 + 8 * this.stance);
                return;
            }
            case 32: {
                if (this.skater.x <= 32 + this.shiftX[0]) {
                    this.setAnimation(33, 3);
                    this.spinIndex = 0;
                    return;
                }
                break;
            }
            case 33: {
                if (this.spinIndex > 1) {
                    this.setAnimation(34, 4);
                    return;
                }
                break;
            }
            case 34: {
                if (this.spinIndex > 3) {
                    this.setupJump();
                    this.setAnimation(35, 5);
                    return;
                }
                break;
            }
            case 37: {
                if (this.spinIndex < 2) {
                    this.setAnimation(38, 8);
                    return;
                }
                break;
            }
            // Each completed descent adds 23 momentum. updateSpeed derives speedLevel as momentum
            // / 23 with a cap of 3, so from 0, three descents give 69 and speedLevel 3.
            case 38: {
                if (this.spinIndex < 0) {
                    this.skater.momentum += 23;
                    this.riderFlip = true;
                    this.stance = 1;
                    this.setAnimation(40, 10);
                    return;
                }
                break;
            }
            case 40: {
                if (this.skater.x >= this.screenWidth * 2 - 32 + this.shiftX[0]) {
                    this.setAnimation(41, 11);
                    this.spinIndex = 0;
                    return;
                }
                break;
            }
            case 41: {
                if (this.spinIndex > 1) {
                    this.setAnimation(42, 12);
                    return;
                }
                break;
            }
            case 42: {
                if (this.spinIndex > 3) {
                    this.setupJump();
                    this.setAnimation(43, 13);
                    return;
                }
                break;
            }
            case 45: {
                if (this.spinIndex < 2) {
                    this.setAnimation(46, 16);
                    return;
                }
                break;
            }
            case 46: {
                if (this.spinIndex < 0) {
                    this.skater.momentum += 23;
                    this.riderFlip = false;
                    this.stance = 0;
                    this.setAnimation(32, 2);
                    return;
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * This is ramp airtime. State 13 climbs and state 14 falls by airStep per tick. Reaching
     * jumpHeight turns the climb into a fall, and dropping below 0 ends the air phase.
     */
    public final void updateRampAir() {
        switch (this.skater.airState) {
            case 13: {
                this.airHeight += this.airStep;
                break;
            }
            case 14: {
                this.airHeight -= this.airStep;
                // tutorialFlags entries equal to 256 are never overwritten. Otherwise, on level 0, a value
                // is recorded and tutorialPending is set; the same rule holds for the other tutorialFlags entries.
                if (this.tutorialFlags[3] != 256 && this.levelIndex == 0) {
                    this.tutorialFlags[3] = 1;
                    this.tutorialPending = true;
                }
                break;
            }
            default: {
                break;
            }
        }
        // This check runs after the step. With jumpHeight 41 and airStep 11 the climb reads 11,
        // 22, 33, 44 and turns at 44. The fall then reads 33, 22, 11, 0, -11, and lands at -11.
        if (this.airHeight >= this.jumpHeight) {
            this.skater.airState = 14;
            // Keeps the animation and raises the frame by one, for example from 5 to 6 on
            // animation 35. It also resets hopTimer and clears hopping.
            this.setAnimation(-1, this.skater.frame + 1);
            return;
        }
        // The landing happens below zero, not at zero: a fall that hits exactly 0 takes one more
        // step.
        if (this.airHeight < 0) {
            this.skater.airState = -1;
            this.airHeight = 0;
            this.prevAirHeight = 0;
            this.heightMark = 0;
            this.heightPeak = 0;
            // With cleanLanding set, the pending score and trick counts are banked. Without it the rider
            // crashes and they are lost. The pending counts are cleared on both paths.
            if (this.cleanLanding) {
                this.totalScore += this.pendingScore;
                for (int i = 0; i < 9; ++i) {
                    this.trickCounts[i] += this.pendingTrickCounts[i];
                }
                // Picks the descent animation for the current stance, frame 7 or 15.
                // updateRampMotion then walks spinIndex back down.
                this.setAnimation(37 + 8 * this.stance, 7 + 8 * this.stance);
            }
            else {
                this.crash();
            }
            for (int j = 0; j < 9; ++j) {
                this.pendingTrickCounts[j] = 0;
            }
        }
    }
    
    /**
     * Every rider move in updateRampMotion is mirrored here. xDir = 0 adds dx to shiftX[0] and xDir
     * = 1 subtracts it; yDir = 2 adds dy to shiftY[0], 3 subtracts it, and -1 leaves it. This
     * keeps skater.x + shiftX[0] and skater.y + shiftY[0] unchanged by those moves.
     */
    public final void shiftView(final int xDir, final int dx, final int yDir, final int dy) {
        if (xDir == 0) {
            this.shiftX[0] += dx;
        }
        else if (xDir == 1) {
            this.shiftX[0] -= dx;
        }
        if (yDir == 2) {
            this.shiftY[0] += dy;
            return;
        }
        if (yDir == 3) {
            this.shiftY[0] -= dy;
        }
    }
    
    /**
     * Mode 17 driver. It uses the same speed-paced beat as tickRamp, but here the beat advances
     * the track through tickTrack, which also runs updateSpeed and spawning. Every unpaused call
     * runs updateTrick, updateHop, the crash and respawn sequence, and updateTimer.
     */
    public final void tickStreet() {
        if (this.isPaused()) {
            return;
        }
        ++this.frameCounter;
        if (this.frameCounter >= 3 - this.speedLevel) {
            this.frameCounter = 0;
            // Any animation sitting on frame 8 holds the track still. The crash sequence parks on
            // frame 8 from crashTicks 3 until crashTicks 10.
            if (this.skater.frame != 8) {
                this.tickTrack();
                ++this.animCycle;
                if (this.animCycle > 2) {
                    this.animCycle = 0;
                }
            }
        }
        this.updateTrick(this.mode);
        this.updateHop();
        // Trace from crash(), which sets frame 6 and crashTicks 0. The first call moves to frame
        // 7. Calls at crashTicks 1 and 2 each lower y by 2. crashTicks 3 sets frame 8, and
        // crashTicks 10 respawns on animation 17 at x screenWidth, ground height.
        if (this.skater.anim == 16) {
            if (this.skater.frame == 6) {
                this.skater.frame = 7;
            }
            else if (this.skater.frame == 7) {
                if (this.crashTicks <= 1) {
                    this.skater.y -= 2 * this.crashTicks;
                }
                else if (this.crashTicks <= 2) {
                    this.skater.y += 2 * (this.crashTicks - 3);
                }
                if (this.crashTicks == 3) {
                    this.skater.frame = 8;
                }
            }
            else if (this.crashTicks >= 10) {
                this.setAnimation(17, 0);
                this.skater.x = this.screenWidth;
                this.skater.y = this.screenHeight * 2 - 13;
            }
            ++this.crashTicks;
        }
        // respawnTimer reaches 11 on the eleventh call on animation 17, and play returns to
        // animation 0 with the frame kept.
        if (this.skater.anim == 17) {
            ++this.respawnTimer;
            if (this.respawnTimer > 10) {
                this.setAnimation(0, -1);
                this.respawnTimer = 0;
            }
        }
        // scoreTimer counts calls while an event is pending. Resetting it is left to code outside
        // this class.
        if (this.pendingEvent != -1) {
            ++this.scoreTimer;
        }
        this.updateTimer();
    }
    
    /**
     * Advances the running trick each tick. The argument is the mode: 17 takes the trick length
     * from streetTrickLengths, any other value from rampTrickLengths. While holdingTrick is set the
     * timer stands still.
     */
    public final void updateTrick(final int gameMode) {
        // trickType is set only by startTrick and cleared here and in crash. A trick lives until
        // trickTimer reaches its length.
        if (this.trickType == 0) {
            return;
        }
        if (!this.holdingTrick) {
            ++this.trickTimer;
        }
        int duration;
        if (gameMode == 17) {
            duration = this.streetTrickLengths[this.trickType];
        }
        else {
            duration = this.rampTrickLengths[this.trickType];
        }
        // Trick type 1 pins progress at 14 with no step. When it ends it sets progress to -1 with
        // cleanLanding set, so the next airtime update sees a negative progress and lands cleanly
        // instead of crashing.
        if (this.trickType == 1) {
            this.airStep = 0;
            this.airHeight = 14;
        }
        else if (this.trickTimer >= 2 + gameMode - 17 && this.trickTimer <= 4 + gameMode - 17) {
            ++this.trickSequenceStep;
            this.trickActive = true;
        }
        // While holdingTrick stays set, trickTimer does not move, so this test cannot pass.
        if (this.trickTimer >= duration) {
            // In mode 17, tricks 8 and 9 toggle riderFlip as they finish.
            if (gameMode == 17 && (this.trickType == 8 || this.trickType == 9)) {
                if (this.riderFlip) {
                    this.riderFlip = false;
                }
                else {
                    this.riderFlip = true;
                }
            }
            if (this.trickType == 1) {
                this.airHeight = -1;
                this.cleanLanding = true;
                this.airStep = 0;
                this.heightMark = 0;
                this.heightPeak = 0;
            }
            else {
                // Restores the climb rate that startTrick lowered to 5. At speedLevel 2 that is
                // 11.
                this.airStep = 5 + this.speedLevel * 3;
            }
            this.trickType = 0;
            this.trickTimer = 0;
        }
    }
    
    /**
     * Called by startTrick and after each street landing. trickSequenceStep is set to -1 so that
     * the first in-window increment in updateTrick makes it 0.
     */
    public final void clearTrickFlags() {
        this.trickActive = false;
        this.holdingTrick = false;
        this.trickSequenceStep = -1;
    }
    
    /**
     * A hop on animation 2 or 4 turns into 3 or 5 on the call where hopTimer has passed 2, which
     * is the fourth call after setAnimation reset it to 0. setAnimation sets hopping again for 3
     * and 5, so clearing it afterwards is what stops the chain.
     */
    public final void updateHop() {
        if (this.hopping) {
            if (this.hopTimer > 2) {
                if (this.skater.anim == 2) {
                    this.setAnimation(3, 4);
                }
                else if (this.skater.anim == 4) {
                    this.setAnimation(5, 5);
                }
                if (this.tutorialFlags[2] != 256 && this.levelIndex == 0) {
                    this.tutorialFlags[2] = 2;
                    this.tutorialPending = true;
                }
                this.hopping = false;
            }
            ++this.hopTimer;
        }
    }
    
    /**
     * Street airtime, one step per tick. States 11 and 12 lift off by fixed amounts of 3 and 5.
     * State 13 climbs and 14 falls by airStep, and 15 resolves the landing. The checks at the
     * end run after the step, so the state can move on within the same tick.
     */
    public final void updateStreetAir() {
        // Trace with jumpHeight 28 and airStep 5: states 11 and 12 give heights 3 and 8. The climb
        // then goes 13, 18, 23, 28 and turns at 28. The fall goes 23 down to -2, which sets state
        // 15. One more call resolves the landing, thirteen calls in all.
        if (this.skater.airState == 11) {
            this.skater.frame = 10;
            this.skater.airState = 12;
            this.airHeight += 3;
        }
        else if (this.skater.airState == 12) {
            this.skater.airState = 13;
            this.airHeight += 5;
        }
        else if (this.skater.airState == 13) {
            if (this.trickType != 0) {
                // Below 10% of jumpHeight the rider shows the edge frame; with jumpHeight 100 the
                // threshold is 10.
                if (this.airHeight < this.jumpHeight * 10 / 100) {
                    this.skater.frame = 11;
                }
                else if (this.trickStreak > 0) {
                    this.skater.frame = 14;
                }
                else {
                    this.skater.frame = 12;
                }
            }
            this.airHeight += this.airStep;
        }
        else if (this.skater.airState == 14) {
            if (this.trickType != 0) {
                if (this.airHeight < this.jumpHeight * 10 / 100) {
                    this.skater.frame = 13;
                }
                else if (this.trickStreak > 0) {
                    this.skater.frame = 14;
                }
                else {
                    this.skater.frame = 12;
                }
            }
            this.airHeight -= this.airStep;
            if (this.tutorialFlags[1] != 256 && this.levelIndex == 0) {
                this.tutorialFlags[1] = 1;
                this.tutorialPending = true;
            }
        }
        else if (this.skater.airState == 15) {
            // On a clean landing, momentum loses a fifth, so 500 becomes 400 and speed 40. A
            // streak of one or more tricks also raises event 5.
            this.skater.airState = -1;
            if (this.cleanLanding) {
                this.totalScore += this.pendingScore;
                if (this.trickStreak > 0) {
                    this.pendingEvent = 5;
                }
                this.setAnimation(0, 0);
                if (this.skater.anim != 9) {
                    this.skater.momentum -= this.skater.momentum * 20 / 100;
                    if (this.skater.momentum < 0) {
                        this.skater.momentum = 0;
                    }
                    this.skater.speed = this.skater.momentum / 10;
                }
            }
            else {
                this.crash();
            }
            // Item 0 is dropped at every landing, whether clean or a crash.
            this.releaseItemSlot(this.findItemSlot(0));
            this.clearTrickFlags();
        }
        if (this.airHeight >= this.jumpHeight) {
            this.skater.airState = 14;
            return;
        }
        if (this.airHeight < 0) {
            this.skater.frame = 14;
            this.skater.airState = 15;
            this.airHeight = 0;
        }
    }
    
    /**
     * Sets the target height and climb rate for a new air phase. For animation 10, jumpHeight = (3
     * * stats[0] + 5 * stats[1] + 5 * (speed / 10)) * 70 / 100; stats 2 and 3 at speed 40 give (6
     * + 15 + 20) * 70 / 100 = 28. For animations 34 and 42 it is 15 + (2 * stats[0] + 3 *
     * stats[1]) * speedLevel; the same stats at speedLevel 2 give 41. Any other animation keeps
     * the previous jumpHeight and airStep.
     */
    public final void setupJump() {
        if (this.skater.anim == 10) {
            this.jumpHeight = this.skater.stats[0] * 3 + this.skater.stats[1] * 5 + 5 * (this.skater.speed / 10);
            this.jumpHeight = this.jumpHeight * 70 / 100;
            this.airStep = 5 + this.speedLevel * 3;
            if (this.tutorialFlags[0] != 256 && this.levelIndex == 0) {
                this.tutorialFlags[0] = 0;
                this.tutorialPending = true;
            }
        }
        else if (this.skater.anim == 34 || this.skater.anim == 42) {
            this.jumpHeight = 15 + (this.skater.stats[0] * 2 + this.skater.stats[1] * 3) * this.speedLevel;
            this.airStep = 5 + this.speedLevel * 3;
        }
        this.pendingScore = 0;
        this.trailStep = 0;
        this.trickStreak = 0;
        this.cleanLanding = false;
        // Score, streak and progress start from zero for each air phase. cleanLanding is cleared, so the
        // landing is clean only if something sets it again.
        this.prevAirHeight = (this.airHeight = 0);
        // Animation 9 also comes through here via setAnimation. It takes the street path (state
        // 11, frame 10) with the previous jumpHeight and airStep.
        if (this.skater.anim != 34 && this.skater.anim != 42) {
            this.skater.airState = 11;
            this.skater.frame = 10;
        }
        else {
            this.skater.airState = 13;
        }
    }
    
    /**
     * Moves the flakes set up by initSnow. Before initSnow runs, it returns at once.
     */
    public final void updateSnow() {
        if (!this.flakesReady) {
            return;
        }
        ++this.flakeTick;
        // Flakes move on every (flakeRate + 1)th call, so on every second call with flakeRate 1.
        if (this.flakeTick > this.flakeRate) {
            for (int i = 0; i < this.flakeCount; ++i) {
                this.flakeY[i] += this.flakeFallSpeed[i];
                if (this.flakeY[i] > this.screenHeight * 2) {
                    this.flakeX[i] = this.randomRange(0, this.screenWidth * 2);
                    this.flakeY[i] = 0;
                    this.flakeSwayStep[i] = (20 + this.randomRange(0, 100)) / 10;
                    // A respawned flake falls (30 + 0..99) / 10, that is 3..12 per step.
                    this.flakeFallSpeed[i] = (30 + this.randomRange(0, 100)) / 10;
                }
                // The phase wraps modulo 360. flakeDrawX swings around flakeX by flakeSway (0..9)
                // times cos of the phase, while the drawn y follows flakeY directly.
                this.flakePhase[i] = (this.flakePhase[i] + this.flakeSwayStep[i]) % 360;
                this.flakeDrawX[i] = this.flakeX[i] + this.flakeSway[i] * this.cos(this.flakePhase[i]);
                this.flakeDrawY[i] = this.flakeY[i];
            }
            this.flakeTick = 0;
        }
    }
    
    /**
     * Called from advanceTrack on each track row, but only while stepping is on and the rider is
     * on the ground. Phases 1 and 2 push the rider right and left by phaseTicks * 2 minus half of
     * (stats[2] - 3), floored at 0. Other phases leave x alone. With phaseTicks 3 and stats[2] 5
     * the push is 6 - 1 = 5. With phaseTicks 0 and stats[2] 3 it is 0.
     */
    public final void applySteering() {
        if (!this.stepping) {
            return;
        }
        if (this.skater.airState != -1) {
            return;
        }
        if (this.phase == 1) {
            int drift = this.phaseTicks * 2 - (this.skater.stats[2] - 3 >> 1);
            if (drift < 0) {
                drift = 0;
            }
            this.skater.x += drift;
            if (this.skater.x + 6 >= this.screenWidth * 2 - 10) {
                this.skater.x = this.screenWidth * 2 - 10 - 6;
            }
            if (this.skater.anim == 0) {
                this.skater.frame = 2;
            }
        }
        else if (this.phase == 2) {
            int drift = this.phaseTicks * 2 - (this.skater.stats[2] - 3 >> 1);
            if (drift < 0) {
                drift = 0;
            }
            this.skater.x -= drift;
            if (this.skater.x - 6 <= 10) {
                this.skater.x = 10 + 6;
            }
            if (this.skater.anim == 0) {
                this.skater.frame = 3;
            }
        }
    }
    
    /**
     * Runs on the paced beat, from tickRamp or tickTrack. In mode 17 the frame and item state
     * decide a momentum change, speed = momentum / 10, and speedLevel is banded from speed. In
     * mode 18, speedLevel comes straight from momentum and energy refills. Animations 9..15 return
     * before any change.
     */
    public final void updateSpeed() {
        if (this.skater.anim >= 9 && this.skater.anim < 16) {
            return;
        }
        if (this.skater.anim == 16) {
            this.speedLevel = 0;
            if (this.skater.frame == 8 && this.crashTicks >= 6) {
                this.skater.momentum = 0;
                this.skater.speed = 0;
            }
            return;
        }
        if (this.mode == 17) {
            int divisor = 10;
            if (this.language == 0) {
                divisor = 16;
            }
            // With divisor 10 the cap is 140 and the speedLevel bounds are 92 and 46. On language 0
            // (divisor 16) they are 87, 57 and 28. At the cap, speed only jitters by -3..3; momentum
            // and speedLevel are left as they are.
            if (this.skater.speed >= 1400 / divisor) {
                this.skater.speed = 1400 / divisor + this.randomRange(-3, 4);
                return;
            }
            // Boost from stats[0] in steps of 3: at stats[0] 3 it is 23 + 11 = 34, doubled to 68
            // while item 2 is held. At stats[0] 2 it is 23.
            if (this.findItemSlot(2) != -1) {
                this.skater.momentum += (23 + 11 * (this.skater.stats[0] / 3)) * 2;
            }
            else if (this.skater.frame == 1) {
                this.skater.momentum += 23 + 11 * (this.skater.stats[0] / 3);
            }
            else if (this.skater.anim == 3 || this.skater.anim == 5) {
                this.skater.momentum -= 11;
            }
            else {
                this.skater.momentum += 23;
            }
            // The floor keeps momentum at 0: 5 minus the drag of 11 gives 0, not -6.
            if (this.skater.momentum < 0) {
                this.skater.momentum = 0;
            }
            this.skater.speed = this.skater.momentum / 10;
            if (this.skater.speed >= 1400 / divisor) {
                this.speedLevel = 3;
            }
            else if (this.skater.speed > 920 / divisor) {
                this.speedLevel = 2;
            }
            else if (this.skater.speed > 460 / divisor) {
                this.speedLevel = 1;
            }
            else {
                this.speedLevel = 0;
            }
            // At exactly the cap speedLevel is 3 and item 2 is kept. Only an overshoot releases it
            // and clamps speed.
            if (this.skater.speed > 1400 / divisor) {
                this.releaseItemSlot(this.findItemSlot(2));
                this.skater.speed = 1400 / divisor;
            }
        }
        else if (this.mode == 18) {
            // Momentum 50 gives speedLevel 2. energy rises by one on every second call, up to 49.
            this.speedLevel = this.skater.momentum / 23;
            if (this.speedLevel > 3) {
                this.speedLevel = 3;
            }
            ++this.energyTicks;
            if (this.energyTicks % 2 == 0) {
                ++this.skater.energy;
            }
            if (this.skater.energy > 49) {
                this.skater.energy = 49;
            }
        }
    }
    
    /**
     * Shifts trackRows down one row and reads the next five bytes into row 0, so row 7 is the row
     * read seven advances earlier. When the data runs out it pauses and sets phase 6 instead.
     * Returns true in every case.
     */
    public final boolean advanceTrack() {
        if (this.trackPos >= this.trackLength) {
            this.setPaused(true);
            this.phase = 6;
            return true;
        }
        for (int i = 7; i >= 0; --i) {
            for (int j = 0; j < 5; ++j) {
                if (i != 0) {
                    this.trackRows[i][j] = this.trackRows[i - 1][j];
                }
                else {
                    // The byte is sign-extended before the mask, so bytes of 0x80 and above keep
                    // bits 8-15 set. The extract helpers and getItemType only look at bits 0-7,
                    // so they see the raw byte.
                    this.trackRows[i][j] = (this.trackData[this.trackPos + j] & 0xFFFF);
                }
            }
        }
        // The phase comes from the low two bits of lane 0 in the newest row. A repeat of the same
        // phase does not restart phaseTicks.
        final int newPhase = this.extractBits0(this.trackRows[0][0]);
        if (this.lastPhase != newPhase) {
            this.phase = newPhase;
            this.phaseChanged = true;
            this.phaseTicks = 0;
            this.lastPhase = newPhase;
            this.stepping = true;
        }
        // grabbed is set once and is cleared only by initTrack. While it is set, updateStreet no
        // longer pulls the rider's y back to ground height.
        if (this.extractBits2(this.trackRows[3][0]) == 2 && !this.grabbed) {
            this.grabbed = true;
            this.edgeC[0] = 0;
            this.edgeC[1] = 0;
            this.edgeD[0] = 0;
            this.edgeD[1] = 0;
        }
        this.trackPos += 5;
        // trackPos steps by 5 from 4, so this holds on every fifth advance (trackPos 29, 54, ...),
        // adding 1 energy up to 49.
        if ((this.trackPos - 4) % 25 == 0) {
            ++this.skater.energy;
            if (this.skater.energy > 49) {
                this.skater.energy = 49;
            }
        }
        this.applySteering();
        return true;
    }
    
    /**
     * Order matters: the row is shifted in and its phase read before updatePhase counts
     * phaseTicks. spawnItem writes into row 0 only after the phase bits have been taken from it.
     */
    public final void tickTrack() {
        if (this.trackData == null) {
            return;
        }
        this.advanceTrack();
        this.updatePhase();
        this.updateSpeed();
        ++this.spawnTimer;
        // Level 0 has interval 7, so a spawn is tried once spawnTimer reaches 8. spawnTimer is
        // reset only when spawnItem gets past its early returns.
        if (this.spawnTimer > this.spawnIntervals[this.levelIndex]) {
            this.spawnItem();
        }
    }
    
    /**
     * For the five rows after a phase change, phaseTicks counts 1..5 and then holds at 5. Phases 1
     * and 2 both set shiftX[0] to -6 * phaseTicks, reaching -30. Phase 0 eases back through -6 *
     * (5 - phaseTicks): -24, -18, ... 0. The sign of edgeA[0] picks which edge pair is rebuilt,
     * and once edgeA[0] is 0 neither branch runs.
     */
    public final void updatePhase() {
        if (this.phaseChanged) {
            ++this.phaseTicks;
            if (this.phaseTicks == 5) {
                this.phaseChanged = false;
                if (this.phase == 0) {
                    this.stepping = false;
                    if (this.skater.anim == 0) {
                        this.skater.frame = 0;
                    }
                }
            }
        }
        switch (this.phase) {
            case 0: {
                if (this.edgeA[0] < 0) {
                    this.edgeA[0] = -(6 * (5 - this.phaseTicks));
                    this.edgeA[1] = 4 * (5 - this.phaseTicks);
                    this.edgeB[0] = -(6 * (5 - this.phaseTicks));
                    this.edgeB[1] = 0;
                    this.shiftX[0] = this.edgeA[0];
                    return;
                }
                if (this.edgeA[0] > 0) {
                    this.edgeA[0] = 6 * (5 - this.phaseTicks);
                    this.edgeA[1] = 0;
                    this.edgeB[0] = 6 * (5 - this.phaseTicks);
                    this.edgeB[1] = 4 * (5 - this.phaseTicks);
                    this.shiftX[0] = -this.edgeB[0];
                    return;
                }
                break;
            }
            case 1: {
                this.edgeA[0] = -(6 * this.phaseTicks);
                this.edgeA[1] = 4 * this.phaseTicks;
                this.edgeB[0] = -(6 * this.phaseTicks);
                this.edgeB[1] = 0;
                this.shiftX[0] = this.edgeA[0];
                return;
            }
            case 2: {
                this.edgeA[0] = 6 * this.phaseTicks;
                this.edgeA[1] = 0;
                this.edgeB[0] = 6 * this.phaseTicks;
                this.edgeB[1] = 4 * this.phaseTicks;
                this.shiftX[0] = -this.edgeB[0];
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Cell layout: bits 5..7 give the kind read by checkCollisions and spawnItem, bits 2..3 are
     * tested for 2 on lane 0 in advanceTrack, and bits 0..1 carry the phase. A spawned cell of 162
     * gives kind 5 here and item type 2 from getItemType.
     */
    public final int extractBits5(final int cell) {
        return cell >> 5 & 0x7;
    }
    
    public final int extractBits2(final int cell) {
        return cell >> 2 & 0x3;
    }
    
    public final int extractBits0(final int cell) {
        return cell & 0x3;
    }
    
    /**
     * A hit means either rider edge, x - 6 or x + 6, lies strictly inside (left, left + width). A width of
     * 13 only reports the hit; any other width also crashes.
     */
    public final boolean checkHit(int left, final int width) {
        // The bounds are exclusive. With left 100 and width 31 the window is 101..130, so a rider
        // at x 110 hits through its left edge at 104.
        if ((this.skater.x - 6 > left && this.skater.x - 6 < left + width) || (this.skater.x + 6 > left && this.skater.x + 6 < left + width)) {
            if (width != 13) {
                this.crash();
            }
            return true;
        }
        return false;
    }
    
    /**
     * Checks the rider against row 7 of trackRows in each of the five lanes, and against the side
     * walls while on hop animations 2..5. Crash cells end the run through crash(), kind-3 cells
     * start animation 18, kind-4 cells start a jump, and kind-5 cells hand out items and events.
     * Animation 18 is then kept up or ended depending on what lanes 1 and 3 still hold.
     */
    public final void checkCollisions() {
        if (this.skater.anim < 9) {
            switch (this.skater.anim) {
                // The wall clamp puts the rider's left edge at x - 6 = 10, so x becomes 16.
                case 2: {
                    if (this.skater.x - 6 <= 10) {
                        this.skater.x = 16;
                    }
                    this.hopping = true;
                    break;
                }
                case 3: {
                    if (this.skater.x - 6 <= 10) {
                        this.skater.x = 16;
                    }
                    break;
                }
                case 4: {
                    if (this.skater.x + 6 >= this.screenWidth * 2 - 10) {
                        this.skater.x = this.screenWidth * 2 - 10 - 6;
                    }
                    this.hopping = true;
                    break;
                }
                case 5: {
                    if (this.skater.x + 6 >= this.screenWidth * 2 - 10) {
                        this.skater.x = this.screenWidth * 2 - 10 - 6;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        if (this.skater.anim < 9) {
            for (int i = 0; i < 5; ++i) {
                // A cell reaches row 7 seven advances after it enters row 0, so an item spawned
                // now is tested seven beats later.
                switch (this.extractBits5(this.trackRows[7][i])) {
                    case 1: {
                        // Kind 1 windows are 31 wide. In phase 0, lanes 3 and 4 mirror lanes 1 and
                        // 0 about screenWidth: lane 0 spans screenWidth - 98 onwards and lane 4
                        // screenWidth + 67 onwards. In phase 1, lane 2 uses arcTable[47], so at
                        // screenWidth 120 its left edge is 100.
                        switch (this.phase) {
                            case 0: {
                                if (i == 0) {
                                    this.checkHit(this.screenWidth + this.arcTable[7][0], 31);
                                }
                                if (i == 1) {
                                    this.checkHit(this.screenWidth + this.arcTable[15][0], 31);
                                }
                                if (i == 2) {
                                    this.checkHit(this.screenWidth + this.arcTable[23][0], 31);
                                }
                                if (i == 3) {
                                    this.checkHit(this.screenWidth - this.arcTable[15][0] - 31, 31);
                                }
                                if (i == 4) {
                                    this.checkHit(this.screenWidth - this.arcTable[7][0] - 31, 31);
                                }
                                continue;
                            }
                            case 1: {
                                this.checkHit(this.screenWidth + this.arcTable[31 + i * 8][0], 31);
                                continue;
                            }
                            case 2: {
                                this.checkHit(this.screenWidth - this.arcTable[63 - i * 8][0] - 31, 31);
                                continue;
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                    // Kind 2 crashes the rider when the point screenWidth - 36 (lane 1) or
                    // screenWidth + 36 (lane 3) lies within x - 6..x + 6 inclusive.
                    case 2: {
                        if (i == 1) {
                            if (this.screenWidth - 36 >= this.skater.x - 6 && this.screenWidth - 36 <= this.skater.x + 6) {
                                this.crash();
                            }
                            break;
                        }
                        if (i == 3 && this.screenWidth + 36 >= this.skater.x - 6 && this.screenWidth + 36 <= this.skater.x + 6) {
                            this.crash();
                        }
                        break;
                    }
                    // Kind 3 uses a wider reach of ±10. At screenWidth 120, lane 1 triggers for x
                    // 74..94, and setAnimation then snaps x to 75. Only lane 1 sets riderFlip.
                    case 3: {
                        if (i == 1) {
                            if (this.screenWidth - 36 >= this.skater.x - 10 && this.screenWidth - 36 <= this.skater.x + 10) {
                                this.setAnimation(18, 9);
                                this.riderFlip = true;
                            }
                            break;
                        }
                        if (i == 3 && this.screenWidth + 36 >= this.skater.x - 10 && this.screenWidth + 36 <= this.skater.x + 10) {
                            this.setAnimation(18, 9);
                        }
                        break;
                    }
                    // Kind 4 starts animation 10, which runs setupJump through setAnimation. The
                    // loop is entered only below animation 9, so it does not fire again while the
                    // jump plays.
                    case 4: {
                        if ((this.obstacles[3][0] <= this.skater.x - 6 && this.obstacles[3][0] + this.obstacles[3][1] >= this.skater.x - 6
                                || this.obstacles[3][0] <= this.skater.x + 6 && this.obstacles[3][0] + this.obstacles[3][1] >= this.skater.x + 6) && this.skater.anim != 17) {
                            this.setAnimation(10, -1);
                        }
                        break;
                    }
                    // Pickup windows are 13 wide, and checkHit does not crash at that width. Lane
                    // 2's window starts at screenWidth - 8, so a rider at screenWidth collects it.
                    case 5: {
                        if (this.checkHit(this.screenWidth + this.arcTableB[31 + i * 8][0], 13)) {
                            switch (this.getItemType(this.trackRows[7][i])) {
                                case 0: {
                                    this.acquireItemSlot(0);
                                    break;
                                }
                                case 1: {
                                    this.pendingEvent = 2;
                                    break;
                                }
                                case 2: {
                                    this.pendingEvent = 3;
                                    this.acquireItemSlot(2);
                                    break;
                                }
                                case 3: {
                                    this.pendingEvent = 1;
                                    this.totalScore += 30;
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        // Event 0 is raised on every call in animation 18. When the lane on the rider's side no
        // longer holds kind 2 or 3 and y is still screenHeight * 2 - 12, the rider drops back to
        // animation 0 at ground height. Otherwise x may be moved to screenWidth + 60 or
        // screenWidth - 60, as set out below. Each call that ends still in animation 18 adds 10 to
        // totalScore.
        if (this.skater.anim == 18) {
            this.pendingEvent = 0;
            if (this.extractBits5(this.trackRows[7][1]) != 2 && this.extractBits5(this.trackRows[7][1]) != 3) {
                if (this.skater.x <= this.screenWidth && this.skater.y == this.screenHeight * 2 - 12) {
                    this.setAnimation(0, 0);
                    this.skater.y = this.screenHeight * 2 - 13;
                    this.riderFlip = false;
                    return;
                }
                if (this.extractBits5(this.trackRows[7][3]) != 3) {
                    this.skater.x = this.screenWidth + 45 + 15;
                }
            }
            if (this.extractBits5(this.trackRows[7][3]) != 2 && this.extractBits5(this.trackRows[7][3]) != 3) {
                if (this.skater.x >= this.screenWidth && this.skater.y == this.screenHeight * 2 - 12) {
                    this.setAnimation(0, 0);
                    this.skater.y = this.screenHeight * 2 - 13;
                    return;
                }
                if (this.extractBits5(this.trackRows[7][1]) != 3) {
                    this.skater.x = this.screenWidth - 45 - 15;
                }
            }
            if (this.skater.anim == 18) {
                this.totalScore += 10;
            }
        }
    }
    
    /**
     * Mode 17 movement for one input value. While airborne it runs one updateStreetAir step, and
     * the vertical view shift follows the height during animation 10. On the ground, animations 16
     * and 18 ignore input, key -256 can hand over to handleIdle, and animations 2..5 slide the
     * rider sideways.
     */
    public final void updateStreet(final int key) {
        if (this.isPaused()) {
            return;
        }
        if (this.skater.airState != -1) {
            this.updateStreetAir();
            if (this.skater.anim == 10 && this.skater.airState >= 13 && this.skater.airState <= 15) {
                // With liftBase 0 and airHeight 20, shiftY[0] is 8 and shiftY[1] is 40.
                this.shiftY[0] = (this.airHeight + this.liftBase) * 2 / 5;
                this.shiftY[1] = (this.airHeight + this.liftBase) * 2;
            }
        }
        if (this.skater.airState == -1) {
            if (this.skater.anim == 16 || this.skater.anim == 18) {
                return;
            }
            // key is the input. -256 hands over to handleIdle, but only on calls where the rider's
            // offset from centre is even.
            if (key == -256 && (this.screenWidth - this.skater.x) % 2 == 0) {
                this.handleIdle();
                return;
            }
            // The shift is arithmetic, so stats[2] 2 gives -1 >> 1 = -1, and animation 2 then
            // moves 7. stats[2] 3 gives 0, and stats[2] 5 gives 1.
            final int sideBonus = this.skater.stats[2] - 3 >> 1;
            switch (this.skater.anim) {
                case 2: {
                    this.skater.x -= 8 + sideBonus;
                    break;
                }
                case 4: {
                    this.skater.x += 8 + sideBonus;
                    break;
                }
                case 3: {
                    this.skater.x -= 6 + sideBonus;
                    break;
                }
                case 5: {
                    this.skater.x += 6 + sideBonus;
                    break;
                }
            }
            // Ground height is screenHeight * 2 - 13. The frame is set to 2 or 3 only when a clamp
            // happens on this call.
            if (this.skater.y > this.screenHeight * 2 - 13 && !this.grabbed) {
                this.skater.y = this.screenHeight * 2 - 13;
                if (key == 2) {
                    this.skater.frame = 2;
                }
                else if (key == 5) {
                    this.skater.frame = 3;
                }
            }
        }
    }
    
    /**
     * newAnim = -1 keeps the animation and newFrame = -1 keeps the frame. Every call resets hopTimer and
     * recomputes hopping. Entering animation 9 or 10 reruns setupJump, so setting either of
     * them again mid-air restarts the climb.
     */
    public final void setAnimation(final int newAnim, final int newFrame) {
        // (16, 7) is dropped outright, keeping both animation and frame. crash() uses frame 6, and
        // tickStreet moves it to 7 by writing the frame directly.
        if (newAnim == 16 && newFrame == 7) {
            return;
        }
        if (newAnim != -1) {
            this.skater.anim = newAnim;
            // Animation 18 snaps x to 45 either side of screenWidth, by the side the rider is on,
            // and sets y one below ground height. checkCollisions relies on that y to tell when to
            // end it.
            if (this.skater.anim == 18) {
                if (this.skater.x > this.screenWidth) {
                    this.skater.x = this.screenWidth + 45;
                }
                else {
                    this.skater.x = this.screenWidth - 45;
                }
                this.skater.y = this.screenHeight * 2 - 12;
            }
        }
        if (newFrame != -1) {
            this.skater.frame = newFrame;
        }
        // This runs even when newAnim is -1. updateRampAir's frame-only call does not restart the
        // climb as long as the animation is 35 or 43.
        if (this.skater.anim == 9 || this.skater.anim == 10) {
            this.setupJump();
        }
        if (this.skater.anim > 0 && this.skater.anim <= 5) {
            this.hopping = true;
        }
        else {
            this.hopping = false;
        }
        this.hopTimer = 0;
    }
    
    /**
     * Begins trick 1..9 during an air phase. The call is ignored while another trick runs, before
     * 5% of the climb, when the trick is locked, or when energy is short. Otherwise it charges
     * energy, may switch to trick + 4, adds the streak score to pendingScore and starts the timer.
     * pendingTrickCounts are banked only by a clean ramp landing.
     */
    public final void startTrick(int trick, final int startTimer) {
        if (this.trickType != 0) {
            return;
        }
        // A trick starts only when no other trick is running and the climb has passed 5% of
        // jumpHeight. trick must be 1 or more, since trickUnlocked[trick - 1] is read.
        if (this.airHeight > this.jumpHeight * 5 / 100) {
            if (this.trickUnlocked[trick - 1] == 0) {
                return;
            }
            // The cost is 49 * trickEnergyCosts[trick] / 100 and must be strictly below current energy.
            // For trick 2 that is 49 * 16 / 100 = 7, so at least 8 energy is needed. The cost comes
            // from the trick asked for, before any upgrade to trick + 4 below.
            if (49 * this.trickEnergyCosts[trick] / 100 >= this.skater.energy) {
                return;
            }
            this.skater.energy -= 49 * this.trickEnergyCosts[trick] / 100;
            // In the last 20% of the climb the trick becomes its trick + 4 counterpart when that one
            // is unlocked. With jumpHeight 100 this needs airHeight of at least 80.
            if (this.airHeight >= this.jumpHeight - this.jumpHeight * 20 / 100 && trick > 1 && this.trickUnlocked[trick - 1 + 4] != 0) {
                trick += 4;
            }
            int streak = this.trickStreak;
            if (streak > 3) {
                streak = 3;
            }
            // The score row starts at (trick - 1) * 4, and the streak is capped at 3, the row's last
            // entry. For trick 2 on the second trick of a climb (streak 1) the index is 5 and the
            // score is 50.
            this.pendingScore += this.trickScores[(trick - 1) * 4 + streak];
            ++this.trickStreak;
            this.trickType = trick;
            // startTimer presets the timer. Started at 2, a street trick of length 9 finishes
            // after seven more updateTrick calls.
            this.trickTimer = startTimer;
            ++this.pendingTrickCounts[trick - 1];
            // Lowering airStep to 5 slows the climb while the trick runs, and updateTrick restores
            // 5 + 3 * speedLevel afterwards. Trick 1 instead pins airHeight itself.
            if (this.trickType != 1) {
                this.airStep = 5;
            }
            // airTricks counts tricks since the last crash. updateTimer and crash copy it into
            // bestAirTricks when it is higher.
            if (this.mode == 18) {
                ++this.airTricks;
            }
            this.clearTrickFlags();
            this.cleanLanding = false;
        }
    }
    
    /**
     * Reached from updateStreet with key -256. It does nothing while a phase change is steering
     * the rider. Animation 17 keeps its animation and resets the frame, and anything else returns
     * to animation 0.
     */
    public final void handleIdle() {
        if (this.stepping) {
            return;
        }
        if (this.skater.anim == 17) {
            this.setAnimation(-1, 0);
            return;
        }
        this.setAnimation(0, 0);
    }
    
    /**
     * Uses the same (mode - 17) * 10 + levelIndex index as resetRamp, so mode must be 17 or 18.
     */
    public final int getAchievement() {
        return this.achieved[(this.mode - 17) * 10 + this.levelIndex];
    }
    
    public final int distanceX(final int offset) {
        return this.skater.x - offset;
    }
    
    public final int distanceY(final int offset) {
        return this.skater.y - offset;
    }
    
    public final int getX() {
        return this.skater.x;
    }
    
    public final int getY() {
        return this.skater.y;
    }
    
    public final void setX(final int x) {
        this.skater.x = x;
    }
    
    public final void setY(final int y) {
        this.skater.y = y;
    }
    
    public final int getAnim() {
        return this.skater.anim;
    }
    
    public final int getAirState() {
        return this.skater.airState;
    }
    
    public final int getFrame() {
        return this.skater.frame;
    }
    
    public final int getMoney() {
        return this.skater.money;
    }
    
    public final void addMoney(final int amount) {
        this.skater.money += amount;
    }
    
    public final void setMoney(final int money) {
        this.skater.money = money;
    }
    
    /**
     * stats[0] and stats[1] feed jumpHeight, stats[0] the mode 17 boost, and stats[2] the sideways
     * moves.
     */
    public final int getStat(final int index) {
        return this.skater.stats[index];
    }
    
    public final void setStat(final int index, final int value) {
        this.skater.stats[index] = value;
    }
    
    public final int getSpeed() {
        return this.skater.speed;
    }
    
    /**
     * time[0] and time[1] are the two clock fields, carried at 60. time[2] is the sub-field,
     * carried at 100 or 99. time[3] is the step updateTimer applies on each call.
     */
    public final int getTime(final int index) {
        return this.skater.time[index];
    }
    
    public final void resetSkater() {
        this.skater.reset();
    }
    
    /**
     * index picks the field. Only one carry or borrow is applied between time[1] and time[0], so steps
     * must stay within -60..60 to keep time[1] in 0..59. time[0] never goes below 0.
     */
    public final void addTime(final int index, final int delta) {
        // From 2:50, addTime(1, 15) leaves time[1] at 65, which becomes 5 with time[0] 3.
        this.skater.time[index] += delta;
        if (this.skater.time[1] >= 60) {
            this.skater.time[1] = this.skater.time[1] - 60;
            ++this.skater.time[0];
        }
        if (this.skater.time[1] < 0) {
            this.skater.time[1] = 60 + this.skater.time[1];
            --this.skater.time[0];
        }
        if (this.skater.time[0] < 0) {
            this.skater.time[0] = 0;
        }
    }
    
    public final void clearStats() {
        this.skater.stats[0] = 0;
        this.skater.stats[1] = 0;
        this.skater.stats[2] = 0;
    }
    
    /**
     * Kinds 0..3 select the array, and any other kind stores nothing. getProfileLine returns null
     * for those kinds.
     */
    public final void setProfileLine(final int line, final int boarderIndex, final byte[] text) {
        switch (line) {
            case 0: {
                this.skater.profileStyles[boarderIndex] = text;
                return;
            }
            case 1: {
                this.skater.profileNames[boarderIndex] = text;
                return;
            }
            case 2: {
                this.skater.profileAges[boarderIndex] = text;
                return;
            }
            case 3: {
                this.skater.profileHomes[boarderIndex] = text;
            }
        }
    }
    
    /**
     * Lines outside 0..3 return null without touching the arrays.
     */
    public final byte[] getProfileLine(final int line, final int boarderIndex) {
        byte[] array = null;
        switch (line) {
            case 0: {
                array = this.skater.profileStyles[boarderIndex];
                break;
            }
            case 1: {
                array = this.skater.profileNames[boarderIndex];
                break;
            }
            case 2: {
                array = this.skater.profileAges[boarderIndex];
                break;
            }
            case 3: {
                array = this.skater.profileHomes[boarderIndex];
                break;
            }
        }
        return array;
    }
    
    public final int getBoarder() {
        return this.skater.boarder;
    }
    
    public final void setBoarder(final int boarder) {
        this.skater.boarder = boarder;
    }
    
    public final int getEnergy() {
        return this.skater.energy;
    }
    
    /**
     * After this, tickTrack returns at once because trackData is null. initTrack, given new
     * trackData, rebuilds trackRows.
     */
    public final void releaseTrack() {
        this.trackRows = null;
        this.trackData = null;
    }
    
    /**
     * Mode 17 pays only for first place (ranking[0] 0); mode 18 pays when the level's goals are
     * met. levelRewards holds mode 17 rewards at 0..9 and mode 18 rewards at 10..19.
     */
    public final int getReward() {
        // Mode 18 on level 3 with goals met pays levelRewards[13], which is 3000.
        if (this.mode == 17) {
            if (this.ranking[0] == 0) {
                return this.levelRewards[this.levelIndex];
            }
        }
        else if (this.goalsMet()) {
            return this.levelRewards[10 + this.levelIndex];
        }
        return 0;
    }
    
    /**
     * Mode 18 targets by levelIndex. Each level asks for a score, or for banked counts per trick
     * (trickCounts[k] is trick k + 1) together with bestAirTricks, the most tricks strung together
     * between crashes. Level 1, for example, needs five banked trick-1 landings and a best of 5.
     * Any levelIndex outside 0..9 returns false.
     */
    public final boolean goalsMet() {
        switch (this.levelIndex) {
            case 0: {
                if (this.totalScore >= 300) {
                    return true;
                }
                break;
            }
            case 1: {
                if (this.trickCounts[0] >= 5 && this.bestAirTricks >= 5) {
                    return true;
                }
                break;
            }
            case 2: {
                if (this.trickCounts[2] >= 5 && this.trickCounts[1] >= 5 && this.bestAirTricks >= 10) {
                    return true;
                }
                break;
            }
            case 3: {
                if (this.totalScore >= 2500) {
                    return true;
                }
                break;
            }
            case 4: {
                if (this.totalScore >= 3000 && this.trickCounts[2] >= 7 && this.trickCounts[3] >= 5 && this.bestAirTricks >= 15) {
                    return true;
                }
                break;
            }
            case 5: {
                if (this.trickCounts[0] >= 3 && this.trickCounts[1] >= 10 && this.trickCounts[4] >= 3 && this.bestAirTricks >= 17) {
                    return true;
                }
                break;
            }
            case 6: {
                if (this.totalScore >= 5000) {
                    return true;
                }
                break;
            }
            case 7: {
                if (this.trickCounts[3] >= 5 && this.trickCounts[4] >= 5 && this.trickCounts[5] >= 3 && this.trickCounts[6] >= 3 && this.bestAirTricks >= 20) {
                    return true;
                }
                break;
            }
            case 8: {
                if (this.totalScore >= 6000) {
                    return true;
                }
                break;
            }
            case 9: {
                if (this.totalScore >= 7000 && this.trickCounts[1] >= 5 && this.trickCounts[4] >= 5 && this.trickCounts[7] >= 3 && this.trickCounts[8] >= 3 && this.bestAirTricks >= 25) {
                    return true;
                }
                break;
            }
        }
        return false;
    }
    
    /**
     * Returns 1 and takes levelEntryFees[level] only when affordable; otherwise money is untouched and
     * 0 is returned.
     */
    public final int spendMoney(final int level) {
        // Level 1 costs 800, so money 1000 leaves 200 and returns 1.
        if (this.skater.money < this.levelEntryFees[level]) {
            return 0;
        }
        this.skater.money -= this.levelEntryFees[level];
        return 1;
    }
    
    /**
     * force skips the goal check. achieved is set before unlockLevel, because checkLevelGate,
     * called from it, requires achievements in both modes.
     */
    public final boolean completeLevel(final boolean force) {
        // Mode 17 records achieved[levelIndex] and mode 18 records achieved[10 + levelIndex]. The
        // next level index is passed on, so completing level 2 asks unlockLevel for level 3.
        if (this.mode == 17 && (force || this.ranking[0] == 0)) {
            this.achieved[this.levelIndex] = 1;
            this.unlockLevel(this.mode, this.levelIndex + 1);
            return true;
        }
        if (this.mode == 18 && (force || this.goalsMet())) {
            this.achieved[10 + this.levelIndex] = 1;
            this.unlockLevel(this.mode, this.levelIndex + 1);
            return true;
        }
        return false;
    }
    
    /**
     * No balance check is made here, so checkTrickCost should answer 5 first. The index is the
     * zero-based one that startTrick reads as trick - 1.
     */
    public final void buyTrick(final int trick) {
        this.skater.money -= this.trickBuyCosts[trick];
        this.trickUnlocked[trick] = 1;
    }
    
    /**
     * Returns 2 if already owned, 0 if unaffordable, and 5 otherwise. With money 2000, index 2
     * (cost 2500) gives 0.
     */
    public final int checkTrickCost(final int trick) {
        if (this.trickUnlocked[trick] == 1) {
            return 2;
        }
        if (this.skater.money < this.trickBuyCosts[trick]) {
            return 0;
        }
        return 5;
    }
    
    /**
     * Each of the six upgrades has four price steps, so upgradeLevel[upgrade] must be below 4 here and
     * in canAfford. The balance is not checked here, so canAfford must pass first. Stats rise by
     * the matching row of upgradeStatBonus.
     */
    public final void upgradeStat(final int upgrade) {
        // Upgrade 1 at level 0 costs 800, moves to level 1, and adds 1 to stats[1].
        this.skater.money -= this.upgradeCosts[upgrade][this.upgradeLevel[upgrade]];
        ++this.upgradeLevel[upgrade];
        for (int i = 0; i < 3; ++i) {
            this.skater.stats[i] += this.upgradeStatBonus[upgrade][i];
        }
    }
    
    public final boolean canAfford(final int upgrade) {
        return this.skater.money >= this.upgradeCosts[upgrade][this.upgradeLevel[upgrade]];
    }
    
    public final int countSlots() {
        int count = 0;
        for (int i = 0; i < 2; ++i) {
            if (this.skater.itemSlots[i] != -1) {
                ++count;
            }
        }
        return count;
    }
    
    /**
     * The -1 returned by findItemSlot is accepted. Freeing slot 0 moves slot 1 forward, so
     * occupied slots stay packed at the front.
     */
    public final void releaseItemSlot(final int slot) {
        if (slot == -1) {
            return;
        }
        this.skater.itemSlots[slot] = -1;
        // Releasing slot 0 while slot 1 holds item 2 leaves {2, -1}.
        if (slot == 0) {
            this.skater.itemSlots[0] = this.skater.itemSlots[1];
            this.skater.itemSlots[1] = -1;
        }
    }
    
    public final int getItemSlotAt(final int slot) {
        return this.skater.itemSlots[slot];
    }
    
    /**
     * Returns the first slot holding item, or -1. checkCollisions stores items 0 and 2.
     */
    public final int findItemSlot(final int item) {
        for (int i = 0; i < 2; ++i) {
            if (this.skater.itemSlots[i] == item) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns false when item is already held. Otherwise it returns true, including when both slots
     * are taken and nothing is stored.
     */
    public final boolean acquireItemSlot(final int item) {
        for (int i = 0; i < 2; ++i) {
            if (this.skater.itemSlots[i] == item) {
                return false;
            }
        }
        for (int j = 0; j < 2; ++j) {
            if (this.skater.itemSlots[j] == -1) {
                this.skater.itemSlots[j] = item;
                return true;
            }
        }
        return true;
    }
    
    /**
     * About one try in five is skipped at random, and spawns also wait while the frozen flag is
     * set or while phaseTicks is 1..4. A random lane is used if its kind bits are 0. Otherwise the
     * search steps right with wrap-around, 4 to 0, taking the first free lane. If all five are
     * taken, nothing is placed but spawnTimer still resets.
     */
    public final void spawnItem() {
        if (this.randomRange(0, 100) < 20) {
            return;
        }
        if (this.frozen) {
            return;
        }
        if (this.phaseTicks > 0 && this.phaseTicks < 5) {
            return;
        }
        int lane = this.randomRange(0, 5);
        if (this.extractBits5(this.trackRows[0][lane]) != 0) {
            for (int i = 0; i < 5; ++i) {
                if (lane + 1 > 4) {
                    lane = lane + 1 - 5;
                }
                else {
                    ++lane;
                }
                if (this.extractBits5(this.trackRows[0][lane]) == 0) {
                    // 160 puts kind 5 in bits 5..7, and 0..3 is the item type. The value is ORed
                    // onto the cell, so any low bits the track byte already carries combine with
                    // the item type.
                    this.trackRows[0][lane] |= 160 + this.randomRange(0, 4);
                    break;
                }
            }
        }
        else {
            this.trackRows[0][lane] |= 160 + this.randomRange(0, 4);
        }
        this.spawnTimer = 0;
    }
    
    public final int getItemType(final int cell) {
        return cell & 0xF;
    }
    
    /**
     * Re-entry while animation 16 is playing is ignored. Mode 17 starts the street crash on frame
     * 6. Other modes flip stance and start on frame 20 for updateRampAnim's recovery. Motion, air
     * and trick state are zeroed, both item slots are emptied, and the run's trick count is saved
     * into bestAirTricks before it resets.
     */
    public final void crash() {
        if (this.skater.anim == 16) {
            return;
        }
        if (this.mode == 17) {
            this.setAnimation(16, 6);
        }
        else {
            this.stance ^= 1;
            this.setAnimation(16, 20);
        }
        this.skater.momentum = 0;
        this.skater.speed = 0;
        this.skater.airState = -1;
        this.airHeight = 0;
        this.trickType = 0;
        this.trickTimer = 0;
        this.skater.itemSlots[0] = -1;
        this.skater.itemSlots[1] = -1;
        if (this.airTricks > this.bestAirTricks) {
            this.bestAirTricks = this.airTricks;
        }
        this.airTricks = 0;
        this.crashTicks = 0;
    }
    
    /**
     * Only takes effect outside the climb state and when no trick is running. A call made
     * mid-climb or mid-trick changes nothing, so the landing will crash unless it is called again
     * later.
     */
    public final void allowLanding() {
        if (this.skater.airState != 13 && this.trickType == 0) {
            this.cleanLanding = true;
            return;
        }
    }
    
    public final void computeRanking(final boolean force) {
        // The first reference is timeTable row levelIndex plus a random time[2]. Each later one
        // adds 1..9 to time[1] and carries at 60: 2:55 plus 8 becomes 3:03. The references
        // therefore rise in time[0] and time[1].
        this.rivalTimes[0] = this.timeTable[this.levelIndex][0];
        this.rivalTimes[1] = this.timeTable[this.levelIndex][1];
        this.rivalTimes[2] = this.randomRange(0, 100);
        for (int i = 0; i < 3; ++i) {
            this.rivalTimes[3 + i * 3] = this.rivalTimes[i * 3];
            this.rivalTimes[4 + i * 3] = this.rivalTimes[1 + i * 3] + this.randomRange(1, 10);
            this.rivalTimes[5 + i * 3] = this.randomRange(0, 100);
            if (this.rivalTimes[4 + i * 3] >= 60) {
                ++this.rivalTimes[3 + i * 3];
                this.rivalTimes[4 + i * 3] -= 60;
            }
        }
        // force zeroes the rider's time, so it places first.
        if (force) {
            this.skater.time[0] = 0;
            this.skater.time[1] = 0;
            this.skater.time[2] = 0;
        }
        // ranking[0] is the rider's place 0..3 among the references, or 4 when slower than all.
        // With equal time[0] and time[1], the third field decides, and a tie goes to the rider.
        for (int j = 0; j < 4; ++j) {
            if (this.skater.time[0] < this.rivalTimes[j * 3]) {
                this.ranking[0] = j;
                break;
            }
            if (this.skater.time[0] == this.rivalTimes[j * 3]) {
                if (this.skater.time[1] < this.rivalTimes[j * 3 + 1]) {
                    this.ranking[0] = j;
                    break;
                }
                if (this.skater.time[1] == this.rivalTimes[j * 3 + 1] && this.skater.time[2] <= this.rivalTimes[j * 3 + 2]) {
                    this.ranking[0] = j;
                    break;
                }
            }
            if (j == 3) {
                this.ranking[0] = 4;
            }
        }
        // With ranking[1] = 2, the next three slots become 3, 0 and 1.
        this.ranking[1] = this.randomRange(0, 4);
        // The next three slots follow ranking[1], and values above 3 are wrapped down by 4, so the
        // four slots always hold riders 0..3 in some order.
        for (int k = 0; k < 3; ++k) {
            this.ranking[2 + k] = this.ranking[1] + k + 1;
            if (this.ranking[2 + k] > 3) {
                this.ranking[2 + k] -= 4;
            }
        }
    }
    
    public final void setPaused(final boolean paused) {
        this.paused = paused;
    }
    
    public final boolean isPaused() {
        return this.paused;
    }
    
    /**
     * Runs once per tick in both modes. Phase -1 stops it. Mode 18 counts down by time[3] and ends
     * the level once time is out and the rider is within 10 of screenWidth. Other modes count up
     * unless the frozen flag is set.
     */
    public final void updateTimer() {
        if (this.phase == -1) {
            return;
        }
        if (this.mode == 18) {
            if (this.airTricks > this.bestAirTricks) {
                this.bestAirTricks = this.airTricks;
            }
            // At 0:00.00 the step drops to 0, which stops further subtraction. Pausing waits until
            // the rider is near the middle.
            if (this.skater.time[0] <= 0 && this.skater.time[1] <= 0 && this.skater.time[2] <= 0) {
                this.skater.time[3] = 0;
                if (this.skater.x > this.screenWidth - 10 && this.skater.x < this.screenWidth + 10) {
                    this.setPaused(true);
                    this.phase = 6;
                }
            }
            // With step 20 and time[2] at 10, the result of -10 borrows: time[1] drops by one and
            // time[2] restarts at 99, then falls 79, 59, 39, 19, -1. After a borrow time[2] is set
            // to 99 whatever the overshoot was.
            this.skater.time[2] -= this.skater.time[3];
            if (this.skater.time[2] < 0) {
                --this.skater.time[1];
                if (this.skater.time[1] < 0) {
                    --this.skater.time[0];
                    if (this.skater.time[0] < 0) {
                        this.skater.time[0] = 0;
                        this.skater.time[1] = 0;
                        this.skater.time[2] = 0;
                        return;
                    }
                    this.skater.time[1] = 59;
                    this.skater.time[2] = 99;
                    return;
                }
                else {
                    this.skater.time[2] = 99;
                }
            }
        }
        else if (!this.frozen) {
            // With step 20, time[2] reads 20, 40, 60, 80, then 100 rolls time[1] up by one and
            // restarts at 0, so five calls make one unit.
            this.skater.time[2] += this.skater.time[3];
            if (this.skater.time[2] >= 100) {
                ++this.skater.time[1];
                this.skater.time[2] = 0;
                if (this.skater.time[1] >= 60) {
                    this.skater.time[0]++;
                    this.skater.time[1] = 0;
                }
            }
        }
    }
    
    /**
     * checkLevelGate has side effects: at levels 2, 5 and 8 it may unlock the next level in both
     * modes. A result of 1 blocks this unlock, and so does specialUnlock for the mode.
     */
    public final void unlockLevel(final int gameMode, final int level) {
        if (this.checkLevelGate() == 1) {
            return;
        }
        if (this.specialUnlock[gameMode - 17] == 1) {
            return;
        }
        if (gameMode == 17) {
            this.streetUnlocked[level] = 1;
            return;
        }
        this.rampUnlocked[level] = 1;
    }
    
    /**
     * Level 9 and above always report 1, without reading the unlock arrays.
     */
    public final int getUnlockState(final int gameMode, final int level) {
        if (level >= 9) {
            return 1;
        }
        if (gameMode == 17) {
            return this.streetUnlocked[level];
        }
        return this.rampUnlocked[level];
    }
    
    /**
     * Only levels 2, 5 and 8 are gates, and other levels return -1. At levelIndex 2, levels 0..2
     * must be unlocked and achieved in both modes. If they are, level 3 opens in both modes and 0
     * is returned. Any gap returns 1. Passing the gate at level 8 sets specialUnlock for both
     * modes.
     */
    public final int checkLevelGate() {
        if (this.levelIndex % 3 != 2) {
            return -1;
        }
        for (int i = this.levelIndex; i >= 0; --i) {
            if (this.streetUnlocked[i] != 1 || this.rampUnlocked[i] != 1 || this.achieved[i] != 1 || this.achieved[10 + i] != 1) {
                return 1;
            }
        }
        if (this.levelIndex == 8) {
            this.specialUnlock[0] = 1;
            this.specialUnlock[1] = 1;
        }
        else {
            this.streetUnlocked[this.levelIndex + 1] = 1;
            this.rampUnlocked[this.levelIndex + 1] = 1;
        }
        return 0;
    }
    
    /**
     * Returns a value from min up to max - 1, and max must differ from min. randomRange(-3, 4) gives
     * -3..3.
     */
    final int randomRange(final int min, final int max) {
        int nextInt;
        if ((nextInt = this.random.nextInt()) < 0) {
            nextInt = -nextInt;
        }
        // With nextInt 17, randomRange(-3, 4) computes 17 % 7 = 3, then adds -3 for a result of 0.
        return nextInt % (max - min) + min;
    }
    
    /**
     * Brings the angle into 0..359 with up to two ±360 corrections, so inputs from -720 to 1079
     * are handled. The table covers indexes 0..90: angles 0..89 index it directly, 90..179 use the
     * negated entry at 180 - angle, 180..269 the negated entry at angle - 180, and 270..359 the
     * entry at 360 - angle. sin(100) returns -sinTable[80].
     */
    final int sin(int angle) {
        if (angle < 0) {
            angle += 360;
        }
        if (angle >= 360) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        if (angle >= 360) {
            angle -= 360;
        }
        if (angle >= 0 && angle < 90) {
            return SkateGame.sinTable[angle];
        }
        if (angle >= 90 && angle < 180) {
            return -SkateGame.sinTable[180 - angle];
        }
        if (angle >= 180 && angle < 270) {
            return -SkateGame.sinTable[angle - 180];
        }
        return SkateGame.sinTable[360 - angle];
    }
    
    /**
     * Evaluated as sin(90 - angle), with a one-entry cache keyed on the last angle. Calling it
     * again with the same angle skips the table lookup.
     */
    public final int cos(final int angle) {
        if (angle == this.cachedAngle) {
            return this.cachedCos;
        }
        this.cachedAngle = angle;
        return this.cachedCos = this.sin(90 - angle);
    }
    
    Random random;
    Skater skater;
    int[] shiftX;
    int[] shiftY;
    int[] edgeA = { 0, 0 };
    int[] edgeB = { 0, 0 };
    int[] edgeC = { 0, 0 };
    int[] edgeD = { 0, 0 };
    /**
     * 17 selects the track path (tickStreet, updateStreet, checkCollisions) and 18 the ramp path.
     * Several indexes compute mode - 17, so other values fall outside the tables.
     */
    int mode = 17;
    boolean stepping;
    boolean paused;
    boolean hopping;
    boolean frozen;
    boolean tutorialPending;
    int[] tutorialFlags;
    int screenWidth;
    int screenHeight;
    int hopTimer;
    int respawnTimer;
    int spawnTimer;
    int scoreTimer;
    int crashTicks;
    int animCycle;
    int trailStep;
    /**
     * -1 means no pending event. The shown code sets 0, 1, 2, 3 and 5, and scoreTimer counts calls
     * while it is not -1.
     */
    int pendingEvent;
    int paletteIndex;
    int[] spawnIntervals = { 7, 7, 7, 7, 7, 5, 5, 5, 5, 3 };
    int[][] boarderStats = { { 3, 4, 2 }, { 4, 2, 3 }, { 2, 3, 4 } };
    /**
     * A header of two little-endian 16-bit values whose product is the track length, then five
     * bytes per row.
     */
    byte[] trackData = null;
    /**
     * Track rows set 0..3 in mode 17, level setup sets 5, and 6 means the level ended (track
     * exhausted or ramp time out). updateTimer skips its work at -1.
     */
    int phase;
    int lastPhase;
    int speedLevel;
    int frameCounter;
    /**
     * Rises only during the five rows after a phase change and holds at 5 afterwards. It scales
     * the steering push and the view shift.
     */
    int phaseTicks;
    int liftBase;
    boolean phaseChanged;
    boolean grabbed;
    int trackPos;
    int trackLength;
    /**
     * Eight rows of five lanes. Row 0 is the newest, and row 7 is the one checkCollisions tests.
     */
    int[][] trackRows;
    int language;
    int[][] spriteOffsets = { { -129, -45 }, { -92, -33 }, { -77, -22 }, { -113, -43 }, { -131, -45 }, { -97, -33 }, { -76, -22 }, { -121, -45 }, { -130, -45 }, { -96, -36 }, { -75, -23 }, { -126, -45 } };
    int[] leftMarker = { -120, -8 };
    int[] rightMarker = { -14, -8 };
    int[] trickRatings;
    int[] streetTrickLengths;
    int[] rampTrickLengths;
    int trickType;
    int trickTimer;
    boolean trickActive;
    boolean holdingTrick;
    /**
     * Number of tricks started in the current air phase. setupJump clears it, and it picks the
     * trickScores column with a cap at 3.
     */
    int trickStreak;
    int[] trickCounts;
    int[] pendingTrickCounts;
    int trickSequenceStep;
    /**
     * Score earned in the current air phase. It reaches totalScore only on a clean landing and is
     * cleared by the next setupJump.
     */
    int pendingScore;
    boolean riderFlip;
    int airTricks;
    int bestAirTricks;
    int energyTicks;
    int jumpHeight;
    /**
     * Current height in the air phase. Negative values signal a landing on the next air update.
     */
    int airHeight;
    int prevAirHeight;
    int airStep;
    boolean cleanLanding;
    int[][] streetTrickSprites;
    int[][] rampTrickSprites;
    int[][] liftOffsets;
    int[][] arcTable;
    int[][] arcTableB;
    int[] arcRowStarts;
    int[] flakePhase;
    int[] flakeX;
    int[] flakeY;
    int[] flakeSway;
    int[] flakeSwayStep;
    int[] flakeFallSpeed;
    int[] flakeDrawX;
    int[] flakeDrawY;
    int flakeCount;
    int flakeRate;
    int flakeTick;
    boolean flakesReady;
    int[][] upgradeCosts;
    int[][] upgradeStatBonus;
    int[] upgradeLevel;
    int[] trickUnlocked;
    int[] trickBuyCosts;
    int[] trickEnergyCosts;
    String[] trickNames;
    int[] trickScores;
    int totalScore;
    int[] streetUnlocked;
    int[] rampUnlocked;
    int[] specialUnlock;
    int levelIndex;
    int[] achieved;
    boolean resultsShown;
    int[] levelEntryFees;
    int[] levelRewards;
    String[] riderNames;
    int[] ranking;
    int[][] timeTable;
    int[] rivalTimes;
    int[][] obstacles;
    /**
     * 0 or 1. It picks between animation sets 30..38 and 39..46 (frame offset 8) and sets the
     * direction of ramp moves.
     */
    int stance;
    int[][] spinSteps;
    /**
     * Index into spinSteps. It rises on climbs and falls on descents, and at -1 it triggers the
     * stance switch.
     */
    int spinIndex;
    int heightMark;
    int heightPeak;
    int[][] paletteBg;
    int[][] paletteFg;
    int[][] paletteScenery;
    int[][] paletteRider;
    int cachedAngle;
    int cachedCos;
    /**
     * Ninety-one entries, read by sin at indexes 0..90.
     */
    static final byte[] sinTable;
    
    static {
        sinTable = new byte[] { 64, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 62, 62, 62, 62, 61, 61, 61, 60, 60, 60, 59, 59, 58, 58, 58, 57, 57, 56, 55, 55, 54, 54, 53, 53, 52, 51, 51, 50, 49, 49, 48, 47, 46, 46, 45, 44, 43, 42, 41, 41, 40, 39, 38, 37, 36, 35, 34, 33, 32, 31, 31, 30, 29, 28, 27, 26, 25, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 8, 7, 6, 5, 4, 3, 2, 1, 0 };
    }
}
