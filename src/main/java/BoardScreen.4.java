import com.hellomoto.fullscreen.FullCn;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full screen canvas that draws the track window, banners and HUD bars through graphics1.
 * graphics1, skateGame and the image arrays must be set before any draw method runs.
 */
final class BoardScreen extends FullCn implements Runnable {

   Graphics graphics1;
   Thread thread;
   InputStream inputStream2 = null;
   int frameCounter = 0;
   int animFrame;
   SkateGame skateGame;
   int screenHeight;
   int centerX;
   int mode = 10;
   int intByComboScroll;
   byte[] buffer;
   boolean paused;
   boolean ready;
   int pendingHit;
   boolean active2 = true;
   int angle;
   int layoutY;
   int lastX;

   Image[] itemImages = null;
   Image[] markerImages = null;
   Image[] hudImages = null;
   Image[] backgroundImages4 = null;

   public final void drawTrack() {
      int drawX = 0;
      int drawY = 0;
      int spareX = 0;
      int spareY = 0;
      int spareIndex = 0;

      for(int row = 0; row < 8; ++row) {
         for(int lane = 0; lane < 5; ++lane) {
            // Walks the 8 by 5 window row by row and lane by lane, so later rows and lanes draw
            // over earlier ones. Rows 0 to 4 use sprite size 0, and rows 5, 6 and 7 use sizes 1, 2
            // and 3, so itemImages and markerImages need slots 0 to 3 for every kind.
            int kind = this.skateGame.extractBits5(this.skateGame.trackWindow[row][lane]);
            int size;
            if(row < 5) {
               size = 0;
            } else {
               size = row - 4;
            }

            switch(kind) {
            case 1:
            case 5:
               // Arc tables are read in blocks of 8 rows, one block per lane layout. Phase 0 uses
               // blocks 0, 8 and 16, and phases 1 and 2 use 24 to 56, so both tables need 64 rows.
               // Phase 2 reads phase 1's blocks in reverse lane order and mirrors x about centerX.
               switch(this.skateGame.phase) {
               case 0:
                  switch(lane) {
                  case 0:
                     if(kind == 5) {
                        drawX = this.centerX + this.skateGame.arcTableB[row][0];
                        // Every track sprite shares the baseline screenHeight - 65 plus
                        // shiftAux[1]. Anchor 20 is Graphics.TOP | Graphics.LEFT, so the
                        // coordinates are the sprite's top-left corner.
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                        this.graphics1.drawImage(this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getHeight(), 20);
                     } else {
                        this.graphics1.drawImage(this.markerImages[size], this.centerX + this.skateGame.arcTable[row][0], this.screenHeight - 65 + this.skateGame.arcTable[row][1] + this.skateGame.shiftAux[1], 20);
                     }
                     break;
                  case 1:
                     if(kind == 5) {
                        drawX = this.centerX + this.skateGame.arcTableB[8 + row][0];
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[8 + row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                        this.graphics1.drawImage(this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getHeight(), 20);
                     } else {
                        this.graphics1.drawImage(this.markerImages[size], this.centerX + this.skateGame.arcTable[8 + row][0], this.screenHeight - 65 + this.skateGame.arcTable[8 + row][1] + this.skateGame.shiftAux[1], 20);
                     }
                     break;
                  case 2:
                     if(kind == 5) {
                        // The middle lane ignores the table x and centres the sprite on centerX;
                        // only the table y is used.
                        drawX = this.centerX - (this.itemImages[size].getWidth() >> 1);
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[16 + row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                        this.graphics1.drawImage(this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getHeight(), 20);
                     } else {
                        this.graphics1.drawImage(this.markerImages[size], this.centerX - (this.markerImages[size].getWidth() >> 1), this.screenHeight - 65 + this.skateGame.arcTable[16 + row][1] + this.skateGame.shiftAux[1], 20);
                     }
                     break;
                  case 3:
                     if(kind == 5) {
                        // Mirror of lane 1: the table x is subtracted and the sprite width
                        // removed, so the sprite's right edge sits where lane 1's left edge would
                        // be reflected.
                        drawX = this.centerX - this.skateGame.arcTableB[8 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[8 + row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                        this.graphics1.drawImage(this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getHeight(), 20);
                     } else {
                        this.drawTiledImage(this.markerImages[size], this.centerX - this.skateGame.arcTable[8 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.skateGame.arcTable[8 + row][1] + this.skateGame.shiftAux[1], 0);
                     }
                     break;
                  case 4:
                     if(kind == 5) {
                        drawX = this.centerX - this.skateGame.arcTableB[row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                        this.graphics1.drawImage(this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getHeight(), 20);
                     } else {
                        this.drawTiledImage(this.markerImages[size], this.centerX - this.skateGame.arcTable[row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.skateGame.arcTable[row][1] + this.skateGame.shiftAux[1], 0);
                     }
                  }
                  break;
               case 1:
                  switch(lane) {
                  case 0:
                     if(kind == 5) {
                        drawX = this.centerX + this.skateGame.arcTableB[24 + row][0];
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[24 + row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics1.drawImage(this.markerImages[size], this.centerX + this.skateGame.arcTable[24 + row][0], this.screenHeight - 65 + this.skateGame.arcTable[24 + row][1] + this.skateGame.shiftAux[1], 20);
                     }
                     break;
                  case 1:
                     if(kind == 5) {
                        drawX = this.centerX + this.skateGame.arcTableB[32 + row][0];
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[32 + row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics1.drawImage(this.markerImages[size], this.centerX + this.skateGame.arcTable[32 + row][0], this.screenHeight - 65 + this.skateGame.arcTable[32 + row][1] + this.skateGame.shiftAux[1], 20);
                     }
                     break;
                  case 2:
                     if(kind == 5) {
                        drawX = this.centerX + this.skateGame.arcTableB[40 + row][0];
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[40 + row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics1.drawImage(this.markerImages[size], this.centerX + this.skateGame.arcTable[40 + row][0], this.screenHeight - 65 + this.skateGame.arcTable[40 + row][1] + this.skateGame.shiftAux[1], 20);
                     }
                     break;
                  case 3:
                     if(kind == 5) {
                        drawX = this.centerX + this.skateGame.arcTableB[48 + row][0];
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[48 + row][1] + this.skateGame.shiftAux[1];
                        this.drawTiledImage(this.itemImages[size], drawX, drawY, 0);
                     } else {
                        this.drawTiledImage(this.markerImages[size], this.centerX + this.skateGame.arcTableB[48 + row][0], this.screenHeight - 65 + this.skateGame.arcTable[48 + row][1] + this.skateGame.shiftAux[1], 0);
                     }
                     break;
                  case 4:
                     if(kind == 5) {
                        drawX = this.centerX + this.skateGame.arcTableB[56 + row][0];
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[56 + row][1] + this.skateGame.shiftAux[1];
                        this.drawTiledImage(this.itemImages[size], drawX, drawY, 0);
                     } else {
                        this.drawTiledImage(this.markerImages[size], this.centerX + this.skateGame.arcTable[56 + row][0], this.screenHeight - 65 + this.skateGame.arcTable[56 + row][1] + this.skateGame.shiftAux[1], 0);
                     }
                  }
                  break;
               case 2:
                  switch(lane) {
                  case 0:
                     if(kind == 5) {
                        drawX = this.centerX - this.skateGame.arcTableB[56 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[56 + row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics1.drawImage(this.markerImages[size], this.centerX - this.skateGame.arcTable[56 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.skateGame.arcTable[56 + row][1] + this.skateGame.shiftAux[1], 20);
                     }
                     break;
                  case 1:
                     if(kind == 5) {
                        drawX = this.centerX - this.skateGame.arcTableB[48 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[48 + row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics1.drawImage(this.markerImages[size], this.centerX - this.skateGame.arcTable[48 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.skateGame.arcTable[48 + row][1] + this.skateGame.shiftAux[1], 20);
                     }
                     break;
                  case 2:
                     if(kind == 5) {
                        drawX = this.centerX - this.skateGame.arcTableB[40 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[40 + row][1] + this.skateGame.shiftAux[1];
                        this.graphics1.drawImage(this.itemImages[size], drawX, drawY, 20);
                     } else {
                        this.graphics1.drawImage(this.markerImages[size], this.centerX - this.skateGame.arcTable[40 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.skateGame.arcTable[40 + row][1] + this.skateGame.shiftAux[1], 20);
                     }
                     break;
                  case 3:
                     if(kind == 5) {
                        drawX = this.centerX - this.skateGame.arcTableB[32 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[32 + row][1] + this.skateGame.shiftAux[1];
                        this.drawTiledImage(this.itemImages[size], drawX, drawY, 0);
                     } else {
                        this.drawTiledImage(this.markerImages[size], this.centerX - this.skateGame.arcTable[32 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.skateGame.arcTable[32 + row][1] + this.skateGame.shiftAux[1], 0);
                     }
                     break;
                  case 4:
                     if(kind == 5) {
                        drawX = this.centerX - this.skateGame.arcTableB[24 + row][0] - this.itemImages[size].getWidth();
                        drawY = this.screenHeight - 65 + this.skateGame.arcTableB[24 + row][1] + this.skateGame.shiftAux[1];
                        this.drawTiledImage(this.itemImages[size], drawX, drawY, 0);
                     } else {
                        this.drawTiledImage(this.markerImages[size], this.centerX - this.skateGame.arcTable[24 + row][0] - this.markerImages[size].getWidth(), this.screenHeight - 65 + this.skateGame.arcTable[24 + row][1] + this.skateGame.shiftAux[1], 0);
                     }
                  }
               }

               // kind 5 items get their button icon centred above the item
               if(kind == 5) {
                  // drawX and drawY come from whichever phase and lane branch ran above for this
                  // cell. The icon is chosen by the trick button: index 4 + size + 4 * button, so
                  // row 6 (size 2) with button 1 gives itemImages[10]. Its x is drawX +
                  // ((itemWidth - iconWidth) >> 1), because minus binds tighter than the shift; a
                  // 20 pixel item under a 10 pixel icon gives +5. The gap above the item grows
                  // with depth, 1 + row / 2, which is 4 pixels on row 7.
                  this.graphics1.drawImage(this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])], drawX + (this.itemImages[size].getWidth() - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getWidth() >> 1), drawY - (1 + (row >> 1)) - this.itemImages[4 + size + 4 * this.skateGame.getTrickButton(this.skateGame.trackWindow[row][lane])].getHeight(), 20);
               }
               break;
            case 2:
            case 3:
               // pendingHit is cleared at every kind 2 or 3 cell, not once per frame, so only the
               // last such cell in scan order decides its value. It becomes nonzero only for a row
               // 7 cell in lane 1 (value 2 or 3) or lane 3 (value 4 or 5), so the value tells both
               // the kind and the side.
               this.pendingHit = 0;
               if(lane == 3) {
                  // Fires only when distanceX(0) lies at least 42 pixels right of centerX (36 plus
                  // 6). Line 225 is the mirror test, at least 42 pixels to the left.
                  if(row == 7 && this.centerX + 36 <= this.skateGame.distanceX(0) - 6) {
                     this.pendingHit = 2 + kind;
                  }

                  // Kind 2 is drawn only on odd rows, while kind 3 is drawn on every row. Both use
                  // jumpArc[row / 2], so jumpArc needs 4 rows.
                  if(kind == 2 && row % 2 == 1) {
                     this.graphics1.drawImage(this.markerImages[4 + row / 2], this.centerX - this.skateGame.jumpArc[row / 2][0], this.screenHeight - 65 + this.skateGame.jumpArc[row / 2][1] + this.skateGame.shiftAux[1], 20);
                  } else if(kind == 3) {
                     this.graphics1.drawImage(this.markerImages[12 + row / 2], this.centerX - this.skateGame.jumpArc[row / 2][0], this.screenHeight - 65 + this.skateGame.jumpArc[row / 2][1] + this.skateGame.shiftAux[1], 20);
                  }
               } else if(lane == 1) {
                  if(row == 7 && this.centerX - 36 >= this.skateGame.distanceX(0) + 6) {
                     this.pendingHit = kind;
                  }

                  if(kind == 2 && row % 2 == 1) {
                     // Lane 1 adds the arc x and subtracts the sprite width, while lane 3
                     // subtracts the arc x. The two sides therefore mirror each other about
                     // centerX. Right side sprites come from markerImages 4 to 7 and 12 to 15,
                     // left side ones from 21 to 24 and 25 to 28.
                     this.graphics1.drawImage(this.markerImages[21 + row / 2], this.centerX + this.skateGame.jumpArc[row / 2][0] - this.markerImages[21 + row / 2].getWidth(), this.screenHeight - 65 + this.skateGame.jumpArc[row / 2][1] + this.skateGame.shiftAux[1], 20);
                  } else if(kind == 3) {
                     this.graphics1.drawImage(this.markerImages[25 + row / 2], this.centerX + this.skateGame.jumpArc[row / 2][0] - this.markerImages[25 + row / 2].getWidth(), this.screenHeight - 65 + this.skateGame.jumpArc[row / 2][1] + this.skateGame.shiftAux[1], 20);
                  }
               }
               break;
            case 4:
               // Kind 4 uses markerImages 8 to 11, centred on centerX, with its height taken from
               // comboThresholds[row / 2].
               this.graphics1.drawImage(this.markerImages[8 + row / 2], this.centerX - (this.markerImages[8 + row / 2].getWidth() >> 1), this.screenHeight - 65 + this.skateGame.comboThresholds[row / 2] + this.skateGame.shiftAux[1], 20);
               break;
            case 6:
               // row / 2 maps rows 0 to 7 onto banners 0 to 3, so deeper rows get the larger
               // banners.
               this.drawBanner(row / 2);
            }
         }
      }

   }

   /**
    * Draws one of four banner sizes, 0 to 3, centred on centerX. Cases 1 to 3 end with setClip and
    * leave it in place, so anything drawn after this call stays inside that clip until the caller
    * changes it.
    */
   public final void drawBanner(int banner) {
      switch(banner) {
      case 0:
         this.graphics1.setColor(4868682);
         this.graphics1.fillRect(this.centerX - 10, this.screenHeight - 65 - 14 + this.skateGame.shiftAux[1], 1, 16);
         this.graphics1.fillRect(this.centerX + 9, this.screenHeight - 65 - 14 + this.skateGame.shiftAux[1], 1, 16);
         this.graphics1.setColor(0);
         this.graphics1.fillRect(this.centerX - 9, this.screenHeight - 65 - 13 + this.skateGame.shiftAux[1], 18, 2);

         // Alternating 2 pixel squares on a 4 pixel step: the three passes cover centerX - 3 to
         // centerX + 8.
         for(int step = 0; step < 3; ++step) {
            this.graphics1.setColor(7538944);
            this.graphics1.fillRect(this.centerX - 3 + step * 4, this.screenHeight - 65 - 13 + this.skateGame.shiftAux[1], 2, 2);
            this.graphics1.setColor(16777215);
            this.graphics1.fillRect(this.centerX - 1 + step * 4, this.screenHeight - 65 - 13 + this.skateGame.shiftAux[1], 2, 2);
         }
         break;
      case 1:
         this.graphics1.setColor(10329501);
         this.graphics1.fillRect(this.centerX - 20, this.screenHeight - 65 - 26 + this.skateGame.shiftAux[1], 1, 31);
         this.graphics1.fillRect(this.centerX + 19, this.screenHeight - 65 - 26 + this.skateGame.shiftAux[1], 1, 31);
         this.graphics1.setColor(4868682);
         this.graphics1.fillRect(this.centerX - 19, this.screenHeight - 65 - 26 + this.skateGame.shiftAux[1], 1, 31);
         this.graphics1.fillRect(this.centerX + 18, this.screenHeight - 65 - 26 + this.skateGame.shiftAux[1], 1, 31);
         this.graphics1.setColor(8092539);
         this.graphics1.fillRect(this.centerX - 20, this.screenHeight - 65 - 25 + this.skateGame.shiftAux[1], 40, 7);
         this.graphics1.setColor(0);
         this.graphics1.fillRect(this.centerX - 19, this.screenHeight - 65 - 24 + this.skateGame.shiftAux[1], 19, 5);
         this.graphics1.drawImage(this.markerImages[16], this.centerX - 18, this.screenHeight - 65 - 23 + this.skateGame.shiftAux[1], 20);
         this.graphics1.setClip(this.centerX - 7, this.screenHeight - 65 - 24 + this.skateGame.shiftAux[1], 26, 5);

         // Images 20 and 19 alternate every 7 pixels from centerX - 7, at -7, 0, 7 and 14. The
         // clip, 26 pixels wide, trims the last tile at centerX + 19.
         for(int step = 0; step < 2; ++step) {
            this.graphics1.drawImage(this.markerImages[20], this.centerX - 7 + step * 14, this.screenHeight - 65 - 24 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[19], this.centerX + step * 14, this.screenHeight - 65 - 24 + this.skateGame.shiftAux[1], 20);
         }
         break;
      case 2:
         this.graphics1.setColor(10329501);
         this.graphics1.fillRect(this.centerX - 35, this.screenHeight - 65 - 44, 2 + this.skateGame.shiftAux[1], 55);
         this.graphics1.fillRect(this.centerX + 33, this.screenHeight - 65 - 44, 2 + this.skateGame.shiftAux[1], 55);
         this.graphics1.setColor(4868682);
         this.graphics1.fillRect(this.centerX - 33, this.screenHeight - 65 - 44, 2 + this.skateGame.shiftAux[1], 31);
         this.graphics1.fillRect(this.centerX + 31, this.screenHeight - 65 - 44, 2 + this.skateGame.shiftAux[1], 31);
         this.graphics1.setColor(8092539);
         this.graphics1.fillRect(this.centerX - 35, this.screenHeight - 65 - 42, 70 + this.skateGame.shiftAux[1], 12);
         this.graphics1.setColor(0);
         this.graphics1.fillRect(this.centerX - 34, this.screenHeight - 65 - 41, 34 + this.skateGame.shiftAux[1], 10);
         this.graphics1.drawImage(this.markerImages[17], this.centerX - 32, this.screenHeight - 65 - 39 + this.skateGame.shiftAux[1], 20);
         this.graphics1.setClip(this.centerX - 11, this.screenHeight - 65 - 41, 45 + this.skateGame.shiftAux[1], 10);

         for(int step = 0; step < 4; ++step) {
            this.graphics1.drawImage(this.markerImages[20], this.centerX - 11 + step * 14, this.screenHeight - 65 - 41 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[20], this.centerX - 8 + step * 14, this.screenHeight - 65 - 36 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[19], this.centerX - 4 + step * 14, this.screenHeight - 65 - 41 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[19], this.centerX - 1 + step * 14, this.screenHeight - 65 - 36 + this.skateGame.shiftAux[1], 20);
         }
         break;
      case 3:
         this.graphics1.setColor(10329501);
         this.graphics1.fillRect(this.centerX - 61, this.screenHeight - 65 - 75 + this.skateGame.shiftAux[1], 4, 96);
         this.graphics1.fillRect(this.centerX + 57, this.screenHeight - 65 - 75 + this.skateGame.shiftAux[1], 4, 96);
         this.graphics1.setColor(4868682);
         this.graphics1.fillRect(this.centerX - 57, this.screenHeight - 65 - 75 + this.skateGame.shiftAux[1], 3, 96);
         this.graphics1.fillRect(this.centerX + 54, this.screenHeight - 65 - 75 + this.skateGame.shiftAux[1], 3, 96);
         this.graphics1.setColor(8092539);
         this.graphics1.fillRect(this.centerX - 61, this.screenHeight - 65 - 71 + this.skateGame.shiftAux[1], 122, 21);
         this.graphics1.setColor(0);
         this.graphics1.fillRect(this.centerX - 60, this.screenHeight - 65 - 70 + this.skateGame.shiftAux[1], 60, 19);
         this.graphics1.drawImage(this.markerImages[18], this.centerX - 58, this.screenHeight - 65 - 65 + this.skateGame.shiftAux[1], 20);
         this.graphics1.setClip(this.centerX - 24, this.screenHeight - 65 - 70 + this.skateGame.shiftAux[1], 84, 19);

         for(int step = 0; step < 6; ++step) {
            this.graphics1.drawImage(this.markerImages[20], this.centerX - 24 + step * 14, this.screenHeight - 65 - 70 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[20], this.centerX - 21 + step * 14, this.screenHeight - 65 - 65 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[20], this.centerX - 18 + step * 14, this.screenHeight - 65 - 60 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[20], this.centerX - 14 + step * 14, this.screenHeight - 65 - 55 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[19], this.centerX - 17 + step * 14, this.screenHeight - 65 - 70 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[19], this.centerX - 14 + step * 14, this.screenHeight - 65 - 65 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[19], this.centerX - 11 + step * 14, this.screenHeight - 65 - 60 + this.skateGame.shiftAux[1], 20);
            this.graphics1.drawImage(this.markerImages[19], this.centerX - 7 + step * 14, this.screenHeight - 65 - 55 + this.skateGame.shiftAux[1], 20);
         }
      }

   }

   public final void drawProgressBar(int x, int y) {
      this.drawBox(x, y, 5, 102, 16777215, 0, 0);
      // Multiplying before dividing keeps the precision: trackPos 54 with trackLength 100 gives
      // 102 * 50 / 100 = 51 pixels. trackLength must be nonzero, and a trackPos under 4 makes the
      // fill negative.
      int filled = 102 * (this.skateGame.trackPos - 4) / this.skateGame.trackLength;
      // The marker rides on top of the fill. Its x is fixed at 3 and does not follow the x
      // parameter.
      this.graphics1.drawImage(this.hudImages[0], 3, y + 102 - filled - this.hudImages[0].getHeight(), 20);
      this.graphics1.setColor(16711680);
      // The fill grows upward from the bottom of the 102 pixel box.
      this.graphics1.fillRect(x + 1, y + 102 - filled - 1, 3, filled);
   }

   public final void drawSpeedMeter(int x, int y) {
      this.graphics1.setColor(0);
      // The outline is drawn in black before the white body is painted inside it. The drawRect and
      // fillRect offsets differ by one pixel because drawRect covers width + 1 pixels.
      this.graphics1.drawRect(x, y, 9, 17);
      this.graphics1.fillRect(x + 1, y + 18, 1, 4);
      this.graphics1.fillRect(x + 2, y + 22, 1, 4);
      this.graphics1.fillRect(x + 3, y + 26, 1, 4);
      this.graphics1.fillRect(x + 4, y + 30, 1, 3);
      this.graphics1.fillRect(x + 9, y + 18, 1, 6);
      this.graphics1.fillRect(x + 10, y + 24, 1, 9);
      this.graphics1.drawRect(x + 5, y + 33, 5, 30);
      this.graphics1.setColor(16777215);
      this.graphics1.fillRect(x + 1, y + 1, 8, 17);
      this.graphics1.fillRect(x + 2, y + 18, 7, 4);
      this.graphics1.fillRect(x + 3, y + 22, 6, 2);
      this.graphics1.fillRect(x + 3, y + 24, 7, 2);
      this.graphics1.fillRect(x + 4, y + 26, 6, 4);
      this.graphics1.fillRect(x + 5, y + 30, 5, 3);
      this.graphics1.fillRect(x + 6, y + 33, 4, 30);
      // The fill runs 0 to 60 pixels: trickProgress 30 with landTarget 90 gives 20. It stays in
      // that range only while trickProgress is between 0 and landTarget, and landTarget must be
      // nonzero.
      int fill = 60 * this.skateGame.trickProgress / this.skateGame.landTarget;
      // The fill's top edge moves up as the fill grows, at y + 2 + (60 - fill), so the bar rises
      // from the bottom of the 60 pixel tube.
      drawImageClipped(this.graphics1, x + 2, y + 2 + (60 - fill), this.hudImages[1], 0, 60 - fill, 7, fill);
      this.graphics1.drawImage(this.hudImages[2], x - 3, y + 2 - this.hudImages[2].getHeight(), 20);
   }

   public final void drawTimerBar(int x, int y) {
      int barOffset = 0;
      // Mode 17 takes its frame from hudImages[3]; every other mode uses backgroundImages4[39].
      if(this.mode == 17) {
         this.graphics1.drawImage(this.hudImages[3], x, y, 20);
      } else {
         this.graphics1.drawImage(this.backgroundImages4[39], x, y, 20);
      }

      this.graphics1.setColor(16431173);
      // The bar's width in pixels is the raw energy value, drawn as a one pixel line under a 5
      // pixel band.
      this.graphics1.fillRect(x + 2, y + 21, this.skateGame.getEnergy(), 1);
      this.graphics1.setColor(16773632);
      this.graphics1.fillRect(x + 2, y + 16, this.skateGame.getEnergy(), 5);

      // Each step s starts at x + 23 + 4s, one pixel higher, with width energy - (21 + 4s). Every
      // step therefore ends at x + 2 + energy, level with the main bar. Energy 30 gives widths 9,
      // 5 and 1 on steps 0 to 2, and step 3 onward is skipped because its width would not be
      // positive.
      for(int step = 0; step < 7; ++step) {
         if(this.skateGame.getEnergy() - (21 + step * 4) > 0) {
            this.graphics1.fillRect(x + 23 + 4 * step, y + 15 - step, this.skateGame.getEnergy() - (21 + step * 4), 1);
         }
      }

   }
}
