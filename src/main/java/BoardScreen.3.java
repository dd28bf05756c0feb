import com.hellomoto.fullscreen.FullCn;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that draws the select menu, rank list, status sheet, header, background and
 * the scrolling vehicle scene. Every draw uses anchor 20, which is Graphics.TOP | Graphics.LEFT.
 */
final class BoardScreen extends FullCn implements Runnable {
  Graphics g;
  Thread thread;
  InputStream stream = null;
  GameGlobal gameGlobal;
  FontBank font;
  Storage storage;
  Audio audio;
  int ww;
  int wh;
  int ww2;
  int scoreY;
  int charW;
  int lH;
  int mode = 10;
  int selection;
  int category;
  byte buffer[];
  int flags[];
  boolean isActive;
  int frameCount;
  int tickCount;
  boolean isDirty;
  byte textRows[][];
  int textRowCount;
  boolean isReady;
  int animStep;
  /**
   * Indexed by animFrame * 4 + part with part 0..4, so animFrame must stay at 2 or below. Frame 2
   * reads entries 8..12. An entry of -1 skips that part; 0..2 picks bannerImages 4..6 and 7..9.
   */
  int dirOffsets[] = {-1,0,1,2,2,-1,0,1,2,2,0,0,1,2,2};
  /**
   * Pairs of {x, y} offsets, indexed the same way as dirOffsets. The B side negates x to mirror
   * the A side.
   */
  int offsetTable[][] = {{0,0},{-16,-2},{-37,-5},{-60,-5},{-87,-5},{0,0},{-22,-3},{-44,-5},{-67,-5},{-94,-5},{-13,-2},{-27,-3},{-51,-5},{-74,-5},{-101,-5}};
  Image backgroundImages2[] = null, fontImages[] = null, bannerImages[] = null;
  
  public final void drawSelectMenu() {
    drawHeader(mode);
    buffer = null;
    setTileSize(1);
    font.selectSet(9, 1);
    // Category 3 has a single title row, at index 9. Categories 0..2 have three rows each, one per
    // selection.
    if (category == 3) buffer = font.getRows(1, category * 3);
    else buffer = font.getRows(1, category * 3 + selection);
    drawBytes(buffer, 6+charW, 4, 1, 0, 0);
    g.drawImage(fontImages[4], (ww >> 1) - 36, (wh >> 1) - 34, 20);
    drawTransformedImage(fontImages[4], (ww >> 1) + 29, (wh >> 1) - 34, 0);
    int fontPosTable[][] = {
      {37, 17}, {31, 13}, {35, 9}, {21, 20}, {19, 28},
      {16, 32}, {34, 8}, {1, 13}, {15, 14}};
    font.selectSet(8, 1);
    if (category == 3) {
      // Shift binds looser than minus, so this is (ww - width) / 2, which centres the picture. In
      // the next line, 39 - h >> 1 centres it inside a 39-pixel band.
      int _x = ww - fontImages[8].getWidth() >> 1;
      int _y = (wh >> 1) - 49;
      g.drawImage(fontImages[8], _x, _y + (39 - fontImages[8].getHeight() >> 1), 20);
      g.drawImage(fontImages[0], _x + fontPosTable[8][0],
          _y + (39 - fontImages[8].getHeight() >> 1) + fontPosTable[8][1], 20);
      buffer = font.getRows(1, 9);
      drawTextLines(buffer, (ww >> 1) - 70,
          (wh >> 1) - 30, 176, 60, 0, 1, 3, 0);
    } else {
      int _x = ww - fontImages[6+category].getWidth() >> 1;
      int _y = (wh >> 1) - 49;
      g.drawImage(fontImages[6+category], _x, _y + (39 - fontImages[6+category].getHeight() >> 1), 20);
      // fontPosTable row category * 3 + selection places the marker on the picture. Category 3
      // always uses row 8.
      g.drawImage(fontImages[0], _x + fontPosTable[category * 3 + selection][0],
          _y + (39 - fontImages[6+category].getHeight() >> 1) + fontPosTable[category * 3 + selection][1], 20);
      // draw the three option rows
      for (int j = 0; j < 3; j++) {
        int _x1 = (ww >> 1) - 72;
        int _y1 = (wh >> 1) - 3;
        buffer = font.getRows(1, category * 3 + j);
        int color = 2;
        // An option whose stat is 1 is drawn in colour 0, otherwise in colour 2. Its icon on the
        // next lines is fontImages[9 + stat].
        if (gameGlobal.getStat(gameGlobal.mode, category * 3 + j) == 1)
          color = 0;
        if (selection == j) {
          drawBox(_x1-2, _y1-4+j*20, 148, 20, 0xffbf00, 0xffffff, 0x602900);
          drawStreamedBytes(buffer, _x1+fontImages[9].getWidth()+4, _y1+3+j*20,
              130, 20, color);
        } else {
          // cut the text to the row width
          for (int i = 130/charW; i < buffer.length; i++)
            buffer[i] = 0;
          drawBytes(buffer, _x1+fontImages[9].getWidth()+4, _y1+3+j*20, 0, color, 0);
        }
        g.drawImage(fontImages[9+gameGlobal.getStat(gameGlobal.mode, category * 3 + j)],
            _x1, _y1+j*20, 20);
      }
    }
  }
  
  public final void drawRankList() {
    drawHeader(17);
    // Counts the stored records used so far. The player's row, timeSlot[0], does not use one. With
    // the player at row 2, rows 0, 1, 3 and 4 show records 0, 1, 2 and 3.
    int lastPlace = 1;
    for (int i = 0; i < 5; i++) {
      if (gameGlobal.timeSlot[0] == i) {
        // player's last ranking
        drawBox(ww2 - 73, scoreY - 39 + i * (lH + 8),
          151, lH + 8, 0xffbf00, 0xffffff, 0x602900);
        drawBytes(gameGlobal.getTrackBytes(1, gameGlobal.getPenalty()),
            ww2 - 57, scoreY - 35+ i * (lH + 8), 0, 0, 0);
        // Margin when the screen is wider than 176. With ww 240, sp is 32 and the time sits at x
        // 188.
        int sp = (ww - 176) / 2;
        drawTimeValue(ww - (sp) - 20, scoreY - 35 + i * (lH + 8),
            gameGlobal.getTime(0), gameGlobal.getTime(1), gameGlobal.getTime(2));
      } else {
        // other rankings
        int sp = (ww - 176) / 2;
        // Each record is three ints in timeRecord, starting at 3 * (lastPlace - 1).
        drawTimeValue(ww - (sp) - 20, scoreY - 35 + i * (lH + 8),
            gameGlobal.timeRecord[3*(lastPlace-1)], gameGlobal.timeRecord[3*(lastPlace-1)+1], gameGlobal.timeRecord[3*(lastPlace-1)+2]);
        drawText(gameGlobal.sponsorNames[gameGlobal.timeSlot[lastPlace++]], ww2 - 57,
            scoreY - 35 + i * (lH + 8), 0, 0, 0);
      }
      drawText(Integer.toString(i + 1), ww2 - 70, scoreY - 35  + i * (lH + 8), 0, 0, 0);
    }
    drawMessage(0, 1, 0);
  }
  
  public final void drawStatus() {
    int startX = ww2 - 75;
    int startY = scoreY - 24;
    drawHeader(17);
    font.selectSet(7, 1);
    setTileSize(1);
    for (int i = 0; i < 4; i++) {
      buffer = null;
      buffer = font.getRows(1, i);
      drawBytes(buffer, startX, startY + i * (lH + 6), 1, 1, 0);
      drawText("G", startX + 6*charW + 81, startY + i * (lH + 6), 1, 3, 0);
    }
    drawNumber(gameGlobal.getReward(), startX + 5*charW + 81, startY, 1, 1, 0);
    drawNumber(gameGlobal.totalScore, startX + 5*charW + 81, startY + (lH + 6), 1, 1, 0);
    if (gameGlobal.bestAirTricks != 0) {
      drawNumber(50, startX + 5*charW + 81, startY + 2*(lH + 6), 1, 1, 0);
      drawText("X", startX + 5*charW + 59, startY + 2*(lH + 6), 1, 1, 0);
      drawNumber(gameGlobal.bestAirTricks, startX + 5*charW + 49, startY + 2*(lH + 6), 1, 1, 0);
    } else {
      drawNumber(0, startX + 5*charW + 81, startY + 2*(lH + 6), 1, 1, 0);
    }
    // Same sum as the rows above: 3 air tricks, a score of 200 and a reward of 40 give 150 + 200 +
    // 40 = 390.
    drawNumber(gameGlobal.bestAirTricks*50 + gameGlobal.totalScore + gameGlobal.getReward(), startX + 5*charW + 81, startY + 3*(lH + 6), 1, 1, 0);
    drawMessage(0, 1, 0);
  }
  
  public final void drawHeader(int mode) {
    drawBackground();
    // draw titles
    font.selectSet(1, 1);
    setTileSize(1);
    buffer = null;
    // The parameter mode shadows the field. mode - 13 selects the title row, so callers pass 13 or
    // more; 17 selects row 4. The checks below use this.mode, the field.
    buffer = font.getRows(1, mode - 13);
    drawText(">", 3, 2, 1, 1, 0);
    if (mode != 16)
      drawBytes(buffer, 3+charW+1, 2, 1, 1, 0);
    setTileSize(0);
    // draw money unless in mode 16
    if (this.mode != 16) {
      int shift = 0;
      // In mode 14 with flags[3] equal to 2, the money strip moves down 20 pixels.
      if (this.mode == 14 && flags[3] == 2)
        shift = 20;
      g.setColor(0x0);
      g.fillRect(ww-(8*charW+3), 3 + shift, 8*charW+2, lH);
      drawText("G", ww-(charW+1), 4 + shift, 0, 0, 0);
      drawText(gameGlobal.getMoney(), ww-(charW*2+1), 4 + shift, 0, 0, 0);
    }
    if (this.mode != 19 && this.mode != 20) {
      setTileSize(1);
      drawMessage(1, 1, 0);
      // other messages
      if (this.mode != 13)
        drawMessage(2, 1, 0);
    }
  }
  
  public final void drawBars(int aux[], int startX, int startY) {
    font.selectSet(4, 1);
    setTileSize(0);
    buffer = null;
    for (int i = 0; i < 3; i++) {
      buffer = font.getRows(1, i);
      drawBytes(buffer, startX+1, startY - 5 + i * (11 + lH), 0, 0, 0);
      g.setColor(0x0);
      g.fillRect(startX, startY - 5 + i * (11 + lH) + (lH + 1) , 49, 9);
      // One 4-pixel step per point. The image changes every 4 points, so point 8 uses
      // fontImages[3]. In mode 15 the points above the base stat are drawn only when animStep is
      // 0.
      for (int j = 0; j < (gameGlobal.getBaseStat(i) + aux[i]); j++) {
        if (j >= gameGlobal.getBaseStat(i) && this.mode == 15) {
          // extra points blink
          if (animStep == 0)
            g.drawImage(fontImages[1 + (j >> 2)], startX+2+j*4,
                startY - 5 + i * (11 + lH) + (lH + 1) + 1, 20);
        } else
          g.drawImage(fontImages[1 + (j >> 2)], startX+2+j*4,
              startY - 5 + i * (11 + lH) + (lH + 1) + 1, 20);
      }
    }
  }
  
  public final void drawBackground() {
    int start, end;
    // draw background
    start = wh - 208;
    g.setColor(gameGlobal.paletteBg[gameGlobal.spare][7]);
    g.fillRect(0, 0, ww, 50 + start);
    // land
    for (int i = 0; i < (ww / backgroundImages2[0].getWidth()) + 1; i++)
      g.drawImage(backgroundImages2[0], i * backgroundImages2[0].getWidth(), start + 50, 20);
    // trees
    start = 0;
    // The 14 matches the offset at which drawTiledRow draws the second image below the first.
    end = wh - backgroundImages2[5].getHeight() - 14;
    drawClouds(ww >> 1, end);
    drawTiledRow(1, 5, start, end, -1);
    drawHud();
  }
  
  public final void drawTiledRow(int bk2, int bk3, int posX, int posY, int direction) {
    g.drawImage(backgroundImages2[bk2], posX, posY, 20);
    // The lower image is centred under the upper one by (upperWidth - lowerWidth) >> 1.
    g.drawImage(backgroundImages2[bk3], posX + (backgroundImages2[bk2].getWidth() - backgroundImages2[bk3].getWidth() >> 1), posY + 14, 20);
    g.drawImage(backgroundImages2[bk2], posX - backgroundImages2[bk2].getWidth(), posY, 20);
    g.drawImage(backgroundImages2[bk3], posX - backgroundImages2[bk3].getWidth() + (backgroundImages2[1].getWidth() - backgroundImages2[bk3].getWidth() >> 1), posY + 14, 20);
    g.drawImage(backgroundImages2[bk2], posX + backgroundImages2[bk2].getWidth(), posY, 20);
    g.drawImage(backgroundImages2[bk3], posX + backgroundImages2[bk3].getWidth() + (backgroundImages2[1].getWidth() - backgroundImages2[bk3].getWidth() >> 1), posY + 14, 20);
    g.drawImage(backgroundImages2[bk2], posX + backgroundImages2[bk2].getWidth() * 2, posY, 20);
    g.drawImage(backgroundImages2[bk3], posX + backgroundImages2[bk3].getWidth() * 2 + (backgroundImages2[1].getWidth() - backgroundImages2[bk3].getWidth() >> 1), posY + 14, 20);
    // A negative direction adds copies to the right, a positive one to the left, and 0 adds none.
    if (direction < 0) {
      g.drawImage(backgroundImages2[bk2], posX + backgroundImages2[bk2].getWidth() * 2, posY, 20);
      g.drawImage(backgroundImages2[bk3], posX + backgroundImages2[bk3].getWidth() * 2 + (backgroundImages2[1].getWidth() - backgroundImages2[bk3].getWidth() >> 1), posY + 14, 20);
      g.drawImage(backgroundImages2[bk2], posX + backgroundImages2[bk2].getWidth() * 3, posY, 20);
      g.drawImage(backgroundImages2[bk3], posX + backgroundImages2[bk3].getWidth() * 3 + (backgroundImages2[1].getWidth() - backgroundImages2[bk3].getWidth() >> 1), posY + 14, 20);
    } else if (direction > 0) {
      g.drawImage(backgroundImages2[bk2], posX - backgroundImages2[bk2].getWidth() * 2, posY, 20);
      g.drawImage(backgroundImages2[bk3], posX - backgroundImages2[bk3].getWidth() * 2 + (backgroundImages2[1].getWidth() - backgroundImages2[bk3].getWidth() >> 1), posY + 14, 20);
      g.drawImage(backgroundImages2[bk2], posX - backgroundImages2[bk2].getWidth() * 3, posY, 20);
      g.drawImage(backgroundImages2[bk3], posX - backgroundImages2[bk3].getWidth() * 3 + (backgroundImages2[1].getWidth() - backgroundImages2[bk3].getWidth() >> 1), posY + 14, 20);
    }
  }
  
  public final void drawClouds(int posX, int posY) {
    // When flags[2] is 1 no clouds are drawn.
    if (flags[2] == 1)
      return;
    // Resets the clip to the whole screen before drawing clouds.
    g.setClip(0, 0, ww, wh);
    g.drawImage(backgroundImages2[3], posX - 55, posY - 12, 20);
    g.drawImage(backgroundImages2[4],
        posX - 55 + backgroundImages2[3].getWidth(), posY - 7, 20);
    g.drawImage(backgroundImages2[4],
        posX - 55 + backgroundImages2[3].getWidth() + 15, posY - 8, 20);
    g.drawImage(backgroundImages2[3], posX - 5, posY - 25, 20);
    g.drawImage(backgroundImages2[3], posX + 42, posY - 24, 20);
    g.drawImage(backgroundImages2[4], posX + 3, posY - 51, 20);
    g.drawImage(backgroundImages2[3],
        posX + 7 + backgroundImages2[4].getWidth(), posY - 55, 20);
    g.drawImage(backgroundImages2[4], posX - 65, posY - 37, 20);
    g.drawImage(backgroundImages2[2], posX - 115, posY - 21, 20);
    g.drawImage(backgroundImages2[3], posX - 30, posY - 100, 20);
    g.drawImage(backgroundImages2[3], posX + 45, posY -114, 20);
    g.drawImage(backgroundImages2[3], posX - 120, posY - 104, 20);
  }
  
  public final void drawScrollingScene() {
    // start coordinates to draw background
    int scrollShift = 10 - 10 * ((gameGlobal.trackPos-4)) / gameGlobal.trackLength;
    // Centres the tree image, moves it by shift[0], and subtracts the side margin of wide screens.
    int sX = (ww - backgroundImages2[1].getWidth() >> 1) + gameGlobal.shift[0] - (ww - 176) / 2;
    int sY = wh - 65 - backgroundImages2[5].getHeight() + gameGlobal.shiftAux[1] - 20 + scrollShift;
    // background sky and land
    if (wh > 208) {
      g.setColor(gameGlobal.paletteBg[gameGlobal.spare][7]);
      g.fillRect(0, 0, ww, wh - 208);
    }
    // upper sky
    if (gameGlobal.shiftAux[1] != 0) {
      g.setColor(gameGlobal.paletteBg[gameGlobal.spare][7]);
      g.fillRect(0, 0, ww, gameGlobal.shiftAux[1] + scrollShift + wh - 208);
    }
    for (int i = 0; i < (ww / backgroundImages2[0].getWidth()) + 1; i++)
      g.drawImage(backgroundImages2[0], i*backgroundImages2[0].getWidth(), sY - backgroundImages2[0].getHeight(), 20);
    g.setColor(gameGlobal.paletteBg[gameGlobal.spare][0]);
    g.fillRect(0, sY, ww, 40);
    // clouds
    drawClouds((ww >> 1) + gameGlobal.shift[0], sY + gameGlobal.shiftAux[1]);
    // trees
    drawTiledRow(1, 5, sX, sY + 5, gameGlobal.shift[0]);
  }
  
  public final void drawVehicles() {
    // floor
    g.setColor(0xdce2f1);
    g.fillRect(gameGlobal.shift[1], wh - 25 + gameGlobal.shiftAux[1], ww, 25);
    
    // In phase 0 the sign of edgeA[0] decides which side is drawn, as in phases 1 and 2.
    if (gameGlobal.phase == 1 || (gameGlobal.phase == 0 && gameGlobal.edgeA[0] < 0))
      g.drawImage(bannerImages[0], ww2 + gameGlobal.hopOffsets[0] - (ww - 176) / 2,
          wh - 65 + gameGlobal.hopOffsets[1] + gameGlobal.shiftAux[1], 20);
    else if (gameGlobal.phase == 2 || (gameGlobal.phase == 0 && gameGlobal.edgeA[0] > 0))
      g.drawImage(bannerImages[1], ww2 + gameGlobal.rearOffsets[0],
          wh - 65 + gameGlobal.rearOffsets[1] + gameGlobal.shiftAux[1], 20);
    
    // drawing order depends on the phase
    if (gameGlobal.phase == 1 || (gameGlobal.phase == 0 && gameGlobal.edgeA[0] < 0)) {
      // The B side mirrors the A side: x = ww2 - width - jumpX + edgeB + margin, against ww2 +
      // jumpX + edgeA - margin.
      for (int j = 0; j < 4; j++)
        g.drawImage(bannerImages[3], ww2 - bannerImages[3].getWidth() - gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][0] + gameGlobal.edgeB[0] + (ww - 176) / 2,
            wh - 65 + gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][1] + gameGlobal.shiftAux[1] + gameGlobal.edgeB[1], 20);
      g.drawImage(bannerImages[1], ww2 + gameGlobal.rearOffsets[0] + gameGlobal.edgeB[0],
          wh - 65 + gameGlobal.rearOffsets[1] + gameGlobal.shiftAux[1] + gameGlobal.edgeB[1], 20);
      for (int j = 0; j < 4; j++)
        g.drawImage(bannerImages[2], ww2 + gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][0] + gameGlobal.edgeA[0] - (ww - 176) / 2,
            wh - 65 + gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][1] + gameGlobal.shiftAux[1] + gameGlobal.edgeA[1], 20);
      g.drawImage(bannerImages[0], ww2 + gameGlobal.hopOffsets[0] + gameGlobal.edgeA[0] - (ww - 176) / 2,
          wh - 65 + gameGlobal.hopOffsets[1] + gameGlobal.shiftAux[1] + gameGlobal.edgeA[1], 20);
    } else if (gameGlobal.phase == 2 || (gameGlobal.phase == 0 && gameGlobal.edgeA[0] > 0)) {
      for (int j = 0; j < 4; j++)
        g.drawImage(bannerImages[2], ww2 + gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][0] + gameGlobal.edgeA[0] - (ww - 176) / 2,
            wh - 65 + gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][1] + gameGlobal.shiftAux[1] + gameGlobal.edgeA[1], 20);
      g.drawImage(bannerImages[0], ww2 + gameGlobal.hopOffsets[0] + gameGlobal.edgeA[0] - (ww - 176) / 2,
          wh - 65 + gameGlobal.hopOffsets[1] + gameGlobal.shiftAux[1] + gameGlobal.edgeA[1], 20);
      for (int j = 0; j < 4; j++)
        g.drawImage(bannerImages[3], ww2 - bannerImages[3].getWidth() - gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][0] + gameGlobal.edgeB[0] + (ww - 176) / 2,
            wh - 65 + gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][1] + gameGlobal.shiftAux[1] + gameGlobal.edgeB[1], 20);
      g.drawImage(bannerImages[1], ww2 + gameGlobal.rearOffsets[0] + gameGlobal.edgeB[0],
          wh - 65 + gameGlobal.rearOffsets[1] + gameGlobal.shiftAux[1] + gameGlobal.edgeB[1], 20);
    } else {
      for (int j = 0; j < 4; j++) {
        g.drawImage(bannerImages[2], ww2 + gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][0] + gameGlobal.edgeA[0] - (ww - 176) / 2,
            wh - 65 + gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][1] + gameGlobal.shiftAux[1] + gameGlobal.edgeA[1], 20);
        g.drawImage(bannerImages[3], ww2 - bannerImages[3].getWidth() - gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][0] + gameGlobal.edgeB[0] + (ww - 176) / 2,
            wh - 65 + gameGlobal.jumpTable[gameGlobal.animFrame * 4 + j][1] + gameGlobal.shiftAux[1] + gameGlobal.edgeB[1], 20);
      }
      g.drawImage(bannerImages[0], ww2 + gameGlobal.hopOffsets[0] + gameGlobal.edgeA[0] - (ww - 176) / 2,
          wh - 65 + gameGlobal.hopOffsets[1] + gameGlobal.shiftAux[1] + gameGlobal.edgeA[1], 20);
      g.drawImage(bannerImages[1], ww2 + gameGlobal.rearOffsets[0] + gameGlobal.edgeB[0],
          wh - 65 + gameGlobal.rearOffsets[1] + gameGlobal.shiftAux[1] + gameGlobal.edgeB[1], 20);
    }
    
    // deck
    for (int i = 0; i < 5; i++) {
      int frameParti = gameGlobal.animFrame * 4 + i;
      if (dirOffsets[frameParti] == -1) continue;
      g.drawImage(bannerImages[4 + dirOffsets[frameParti]],
          ww2 + offsetTable[frameParti][0] + gameGlobal.edgeA[0],
          wh - 65 + offsetTable[frameParti][1] + gameGlobal.shiftAux[1] + gameGlobal.edgeA[1], 20);
      g.drawImage(bannerImages[7 + dirOffsets[frameParti]],
          ww2 - offsetTable[frameParti][0] + gameGlobal.edgeB[0],
          wh - 65 + offsetTable[frameParti][1] + gameGlobal.shiftAux[1] + gameGlobal.edgeB[1], 20);
    }
    // The track is drawn last, over the vehicles.
    drawTrack();
  }
};
