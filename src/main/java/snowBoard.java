/*
 * MIDlet entry point: builds one BoardScreen on the first start, shows it on every start, and on
 * destroy clears its running flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class snowBoard extends MIDlet {
   BoardScreen screen;

   protected void startApp() {
      if (this.screen == null) {
         this.screen = new BoardScreen(this);
      }

      Display.getDisplay(this).setCurrent(this.screen);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
      this.screen.running = false;
   }
}
