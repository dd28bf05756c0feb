import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator without a window and plays its BoardScreen by keys,
 * stepping run()'s frame sequence itself instead of waiting for the frame interval.
 */
final class Phone {
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
   static snowBoard midlet;
   final BoardScreen screen;
   final Image image = Image.createImage(176, 220);

   Phone(final BoardScreen screen) {
      this.screen = screen;
      stop(screen);
   }

   /**
    * A new emulator with empty record stores.
    */
   static Phone install() {
      Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "snowBoard"});
      midlet = (snowBoard) MIDletBridge.getCurrentMIDlet();
      return new Phone(midlet.screen);
   }

   /**
    * The game started again on the same emulator, its record stores kept.
    */
   static Phone restart() {
      return new Phone(new BoardScreen(midlet));
   }

   static void stop(final BoardScreen screen) {
      screen.running = false;
      try {
         screen.thread.join();
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * One frame of run(): input, loading, sound, logic, then paint.
    */
   Phone frames(final int count) {
      for (int i = 0; i < count; i++) {
         this.screen.updateScreen();
         this.screen.loadResources();
         this.screen.playQueuedSound();
         this.screen.update();
         this.screen.paint(this.image.getGraphics());
         this.screen.frameDrawn = true;
      }
      return this;
   }

   /**
    * Presses and releases each key, with a frame after the press and one after the release.
    */
   Phone keys(final int... codes) {
      for (int i = 0; i < codes.length; i++) {
         this.screen.keyPressed(codes[i]);
         this.frames(1);
         this.screen.keyReleased(codes[i]);
         this.frames(1);
      }
      return this;
   }

   /**
    * From the logo to the first screen that waits for a key past the title.
    */
   Phone title() {
      return this.frames(35).keys(SELECT).frames(3);
   }
}
