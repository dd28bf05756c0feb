/*
 * Stand-in for the handset maker's full-screen Canvas, which no registry serves. It hands key
 * presses and releases to the subclass's KEYPRESSED and KEYRELEASED.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
   protected void keyPressed(int keyCode) {
      this.KEYPRESSED(keyCode);
   }

   protected void keyReleased(int keyCode) {
      this.KEYRELEASED(keyCode);
   }

   public void KEYPRESSED(int keyCode) {
   }

   public void KEYRELEASED(int keyCode) {
   }
}
