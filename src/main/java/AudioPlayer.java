/*
 * Plays one WAV resource at a time through a single MMAPI Player: play always stops and closes the
 * previous player first, and stop releases it and clears the field, so a second stop, or a play
 * that failed, leaves nothing to release.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Sound n is the resource "/snd/music" + n + ".wav". Failures are silent: there may be no audio
 * device.
 */
final class AudioPlayer {
   Player player;

   public final void play(final int sound, final boolean loop) {
      this.stop();
      try {
         final InputStream in = this.getClass().getResourceAsStream("/snd/music" + sound + ".wav");
         this.player = Manager.createPlayer(in, "audio/x-wav");
         if (loop) {
            // A loop count of -1 repeats the sound until stop.
            this.player.setLoopCount(-1);
         }

         this.player.start();
      } catch (Throwable e) {
         this.stop();
      }
   }

   public final void stop() {
      if (this.player == null) {
         return;
      }

      try {
         this.player.stop();
      } catch (Throwable e) {
      }
      try {
         this.player.close();
      } catch (Throwable e) {
      }
      this.player = null;
   }
}
