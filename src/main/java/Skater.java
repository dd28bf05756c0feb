/**
 * The rider: position, animation, air state, speed, money and stats. Sizes are half the screen's,
 * as in SkateGame, so x = w is the centre line.
 */
final class Skater {
   int x;
   int y;
   int anim;
   int frame;
   int airState;
   int momentum;
   int speed;
   int energy;
   int money;
   int boarder;
   int[] stats = new int[3];
   // minutes, seconds, hundredths and the step updateTimer moves the hundredths by
   int[] time = new int[4];
   int[] itemSlots = new int[]{-1, -1};
   // The boarders' profile lines from the playerInfo text, one entry per boarder
   byte[][] profileStyles = new byte[3][];
   byte[][] profileNames = new byte[3][];
   byte[][] profileAges = new byte[3][];
   byte[][] profileHomes = new byte[3][];

   /**
    * Puts the rider standing on the ground line at the centre.
    */
   public final void placeAt(final int w, final int h) {
      this.x = w;
      this.y = h * 2 - 13;
      this.anim = 0;
      this.frame = 0;
      this.airState = -1;
   }

   /**
    * Per-run values: no speed, an empty energy bar and a clock at zero.
    */
   public final void restart() {
      this.momentum = 0;
      this.speed = 0;
      this.energy = 0;

      for (int i = 0; i < 4; i++) {
         this.time[i] = 0;
      }
   }

   /**
    * New-game values: no money, no stats and the first boarder.
    */
   public final void reset() {
      this.money = 0;
      this.boarder = 0;

      for (int i = 0; i < 3; i++) {
         this.stats[i] = 0;
      }
   }
}
