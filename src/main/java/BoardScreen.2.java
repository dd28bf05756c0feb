import com.hellomoto.fullscreen.FullCn;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BoardScreen extends FullCn implements Runnable {
  snowBoard midlet;
  Graphics graphics;
  Thread thread;
  InputStream inputStream = null;
  int frameCounter = 0;
  int animFrame;
  SkateGame board;
  BitmapFont font;
  GameTimer assets;
  AudioPlayer audio;
  SaveStore saveStore;
  boolean active3 = true;
  int screenWidth;
  int screenHeight;
  int centerX;
  int baseY;
  int charWidth;
  int lineHeight;
  int state = -1;
  int mode = 10;
  int cursor;
  int selected;
  int savedSelection;
  long tickTime;
  long lastTickTime;
  byte[] buffer;
  int activeSlot;
  int dialogType;
  int[] flags;
  int subState;
  int[] initialValues = {5, 0, 3, 0, 0};
  boolean toggled;
  int lineCount;
  int pageIndex;
  boolean paused;
  int animStep;
  int colorIndex;
  int[] tileX = null;
  int[] tileY = null;
  boolean active2 = true;
  int frameTimer;
  boolean confirmPending;
  Image[] backgroundImages = null;
  Image[] backgroundImages2 = null;
  Image[] fontImages = null;
  Image[] backgroundImages3 = null;
  Image[] effectImages = null;

  /**
   * The selection wraps at both ends, so it stays in 0..maxItems-1 while maxItems is positive.
   * Keys other than left, right, 4 and 6 leave it unchanged.
   */
  public final void moveCursor(int key, int maxItems) {
    switch (key) {
      case Canvas.LEFT:
      // $FALL-THROUGH$
      case Canvas.KEY_NUM4:
        this.selected--;
        if (this.selected < 0) {
          this.selected = maxItems - 1;
          return;
        }
        break;
      case Canvas.RIGHT:
      // $FALL-THROUGH$
      case Canvas.KEY_NUM6:
        this.selected++;
        if (this.selected > maxItems - 1) {
          this.selected = 0;
        }
        break;
      default:
        break;
    }
  }

  public final void update() {
    // While active3 is set, no state advances.
    if (this.active3) {
      return;
    }
    switch (this.state) {
      case -1:
        setState(0, true);
        return;

      case 0:
        // colorIndex runs from 1 to 30 here, one label offset step per tick. On the 31st tick it
        // resets to 0 and moves on to state 1.
        if (++this.colorIndex <= 30) {
          setLabelOffsets(this.colorIndex);
          return;
        }
        this.colorIndex = 0;
        setState(1, false);
        return;

      // This state waits 20 ticks before choosing the next state.
      case 1:
        this.frameCounter++;
        if (this.frameCounter >= 20) {
          this.frameCounter = 0;
          // The stored options decide the branch: state 3 when they load, state 2 when they do
          // not.
          if (loadOptionsFromStore()) {
            setState(3, true);
            return;
          }
          setState(2, true);
          return;
        }
        break;

      case 9:
        switch (this.mode) {
          case 18 :
            this.board.tickFrame();
            this.board.updateSkater();
            this.board.updateRiderState();
            return;

          case 17 :
            this.board.updateRun();
            this.board.updateBody(this.frameTimer);
            this.board.checkCollisions();
            return;

          default:
            // Modes 19 and 20 leave the scene frozen.
            if (this.mode != 19 && this.mode != 20) {
              this.board.updateScene();
            }
            return;
        }

      default:
        break;
    }
  }

  public final void drawMessage(int message, int mode, int style) {
    // No footer label is drawn while one of these dialog types is shown.
    if (this.dialogType != 5 && this.dialogType != 7 && this.dialogType != 52 && this.dialogType != 21) {
      this.font.selectBank(1, 4);
      this.buffer = this.font.getString(4, message);
      // Message 1 is right-aligned with a 2 px margin, and all others sit 2 px from the left edge.
      // Five characters 6 px wide on a 176 px screen start at x = 144.
      int x = (message == 1) ? (this.screenWidth - (this.buffer.length * this.charWidth + 2)) : 2;
      drawBytes(this.buffer, x, this.screenHeight - (this.lineHeight + 2), mode, style, 0);
    }
  }

  public final void drawBackground2() {
    this.graphics.setColor(16777215);
    this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    // backgroundImages3, tileX and tileY must each hold at least 13 entries.
    for (int i = 0; i < 13; i++) {
      this.graphics.drawImage(this.backgroundImages3[i], this.tileX[i], this.tileY[i], 20);
    }
  }

  public final void drawHud2() {
    this.graphics.setColor(13046800);
    this.graphics.fillRect(0, 0, this.screenWidth, 8);
    this.graphics.setColor(0);
    this.graphics.fillRect(0, 8, this.screenWidth, 8);
    // This fills only the part of the right-hand 103 px block that image 3 does not cover, so it
    // stays black behind the image's height.
    this.graphics.fillRect((this.screenWidth - 103) + this.backgroundImages[3].getWidth(), 0, 103 - this.backgroundImages[3].getWidth(), this.backgroundImages[3].getHeight());
    this.graphics.setColor(16777215);
    this.graphics.fillRect(0, 16, this.screenWidth, 34);
    // The lower panel runs from just below image 0 down to the 33 px footer. With screenHeight 220
    // and image 0 at 40 px high, it spans y 90 to 187.
    this.graphics.fillRect(0, 50 + this.backgroundImages[0].getHeight(), this.screenWidth, this.screenHeight - (83 + this.backgroundImages[0].getHeight()));
    this.graphics.setColor(14145495);
    // 17 light gray one-pixel lines, 2 px apart, stripe the white band from y 16 to 48.
    for (int i = 0; i < 17; i++) {
      this.graphics.fillRect(0, 16 + (i * 2), this.screenWidth, 1);
    }
    this.graphics.setColor(0);
    this.graphics.fillRect(0, this.screenHeight - 33, this.screenWidth, 33);
    this.graphics.setColor(14145495);
    this.graphics.fillRect(0, this.screenHeight - 20, this.screenWidth, 1);
    this.graphics.setColor(14145495);
    for (int i2 = 0; i2 < (this.screenHeight - (83 + this.backgroundImages[0].getHeight())) / 2; i2++) {
      this.graphics.fillRect(0, (50 + this.backgroundImages[0].getHeight()) + (i2 * 2), this.screenWidth, 1);
    }
    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so these coordinates are the image's top-left
    // corner.
    this.graphics.drawImage(this.backgroundImages[3], this.screenWidth - 103, 0, 20);
    this.graphics.drawImage(this.backgroundImages[2], 5, 2, 20);
    this.graphics.drawImage(this.backgroundImages[6], (this.screenWidth - this.backgroundImages[6].getWidth()) - 2, 2, 20);
    this.graphics.drawImage(this.backgroundImages[0], (this.screenWidth - this.backgroundImages[0].getWidth()) >> 1, 50, 20);
    this.graphics.drawImage(this.backgroundImages[4], (this.screenWidth - this.backgroundImages[4].getWidth()) >> 1, 20, 20);
    this.graphics.drawImage(this.backgroundImages[5], (this.screenWidth - this.backgroundImages[5].getWidth()) >> 1, 20 + this.backgroundImages[4].getHeight(), 20);
    this.font.selectBank(0, 4);
    setTileSize(0);
    this.buffer = this.font.getString(4, 1);
    drawBytes(this.buffer, (this.screenWidth - (this.buffer.length * this.charWidth)) >> 1, (this.screenHeight - this.backgroundImages[1].getHeight()) - (4 + this.lineHeight), 0, 0, 0);
    this.graphics.drawImage(this.backgroundImages[1], (this.screenWidth - this.backgroundImages[1].getWidth()) >> 1, (this.screenHeight - this.backgroundImages[1].getHeight()) - 3, 20);
  }

  public final void drawListMenu() {
    int spacing;
    int totalItems;
    drawBackground();
    this.font.selectBank(0, 0);
    setTileSize(1);
    if (this.active2) {
      totalItems = this.font.stringCounts[0][0];
      spacing = 16;
    } else {
      // the last entry is hidden and the rest are spread wider
      totalItems = this.font.stringCounts[0][0] - 1;
      spacing = 19;
    }
    for (int i = 0; i < totalItems; i++) {
      this.buffer = null;
      this.buffer = this.font.nextString(0);
      // Items are right-aligned 3 px from the screen edge. The cursor marker is centred 12 px to
      // the left of the selected item's start.
      int itemX = this.screenWidth - (3 + this.buffer.length * this.charWidth);
      int itemY = (this.baseY - 50) + (i * spacing);
      if (this.cursor == i) {
        drawBytes(this.buffer, itemX, itemY, 1, 3, 0);
        this.graphics.drawImage(this.effectImages[this.animStep], (itemX - (this.effectImages[this.animStep].getWidth() >> 1)) - 12, itemY - 6, 20);
      } else {
        drawBytes(this.buffer, itemX, itemY, 1, 1, 0);
      }
    }
    setTileSize(1);
    drawMessage(2, 1, 0);
  }

  public final void drawMainMenu() {
    drawBackground();
    this.font.selectBank(0, 5);
    setTileSize(0);
    this.buffer = this.font.getString(5, 0);
    drawBytes(this.buffer, (this.screenWidth - (this.buffer.length * this.charWidth)) >> 1, this.baseY - 50, 0, 0, 0);
    for (int i = 0; i < 6; i++) {
      this.buffer = this.font.getString(5, 1 + i);
      int itemX = (this.screenWidth - (this.buffer.length * this.charWidth)) >> 1;
      // Rows are lineHeight + 5 apart. The highlight box pads the text by 4 px on every side.
      int itemY = (this.baseY - 30) + (i * (this.lineHeight + 5));
      if (i == this.cursor) {
        drawBox(itemX - 4, itemY - 4, (this.buffer.length * this.charWidth) + 8, this.lineHeight + 8, 16760576, 16777215, 6301952);
      }
      drawBytes(this.buffer, itemX, itemY, 0, 0, 0);
    }
    setTileSize(1);
    drawMessage(2, 1, 0);
  }

  public final void drawInfoPanel(int x, int y, int width, int height) {
    drawBackground();
    setTileSize(1);
    this.font.selectBank(0, 0);
    this.buffer = this.font.getString(0, 2);
    drawText(">", 3, 2, 1, 1, 0);
    drawBytes(this.buffer, 3 + this.charWidth + 1, 2, 1, 1, 0);
    setTileSize(0);
    this.font.selectBank(5, 0);
    this.buffer = this.font.getString(0, this.selected);
    drawBytes(this.buffer, (x + 2) + this.effectImages[4].getWidth(), y, 0, 0, 0);
    this.graphics.drawImage(this.effectImages[4], x, y, 20);
    drawTiledImage(this.effectImages[4], ((x + 4) + this.effectImages[4].getWidth()) + (this.buffer.length * this.charWidth), y, 0);
    if (this.selected < 3) {
      this.font.selectBank(6, 0);
      this.buffer = this.font.getString(0, this.selected);
      this.lineCount = drawTextPage(this.buffer, x + 3, (y + 5) + this.effectImages[4].getHeight(), width, height - (this.effectImages[4].getHeight() + 5), this.cursor, 1);
      // Entry 2 gets one extra page. When the cursor reaches that page, the four icon rows below
      // are drawn.
      if (this.selected == 2) {
        this.lineCount++;
      }
    } else if (this.selected == 3) {
      this.font.selectBank(7, 0);
      this.buffer = this.font.getString(0, 4);
      drawTextPage(this.buffer, x + 5, (y + 7) + this.effectImages[4].getHeight(), 166, height - (this.effectImages[4].getHeight() + 5), 0, 1);
    } else {
      this.font.selectBank(7, 0);
      this.buffer = this.font.getString(0, 5);
      this.lineCount = drawTextPage(this.buffer, x + 5, (y + 7) + this.effectImages[4].getHeight(), this.screenWidth - 10, height - (this.effectImages[4].getHeight() + 5), this.cursor, 1);
    }
    // The page counter and arrows appear only when there is more than one page.
    if (this.lineCount > 0) {
      if (this.selected == 2 && this.cursor == this.lineCount) {
        for (int i = 0; i < 4; i++) {
          this.graphics.drawImage(this.effectImages[i + 6], x + 5, ((this.effectImages[4].getHeight() + y) + 5) + (this.effectImages[7].getHeight() * i), 20);
          this.font.selectBank(7, 0);
          this.buffer = this.font.getString(0, i);
          drawTextPage(this.buffer, (x + 8) + this.effectImages[i + 6].getWidth(), ((this.effectImages[4].getHeight() + y) + 7) + (this.effectImages[7].getHeight() * i), width - (8 + this.effectImages[i + 6].getWidth()), height - (this.effectImages[4].getHeight() + 5), 0, 1);
        }
      }
      // The counter shows cursor + 1 over lineCount + 1, so lineCount is the last page's
      // zero-based index. Its spacing leaves room for one digit on each side of the slash.
      drawNumber(1 + this.cursor, x, y + height, 0, 0, 0);
      drawText("/", x + 1 + this.charWidth, y + height, 0, 0, 0);
      drawNumber(this.lineCount + 1, x + 2 + (this.charWidth * 2), y + height, 0, 0, 0);
      this.graphics.drawImage(this.effectImages[5], this.centerX - (this.effectImages[5].getWidth() + 1), (this.screenHeight - (this.effectImages[5].getHeight() + 5)), 20);
      drawTiledImage(this.effectImages[5], this.centerX + 1, (this.screenHeight - (this.effectImages[5].getHeight() + 5)), 1);
    }
    setTileSize(1);
    drawMessage(1, 1, 0);
  }

  public final void drawTitleScreen(int x, int y, int width, int height) {
    int headerLines = 0;
    drawBackground();
    setTileSize(0);
    this.font.selectBank(9, 0);
    this.buffer = this.font.getString(0, 0);
    String title = "ESPN X Games Snowboarder X";
    int extraLines = BitmapFont.countLines((byte[][]) null, title.getBytes(), width, this.charWidth) - 1;
    // Only the first page carries the header of title, version and vendor. Built-in defaults stand
    // in when the application properties are absent.
    if (this.pageIndex == 0) {
      String version = this.midlet.getAppProperty("MIDlet-Version");
      if (version == null) {
        version = "1.0.0";
      }
      String vendor = this.midlet.getAppProperty("MIDlet-Vendor");
      if (vendor == null) {
        vendor = "Example Studio";
      }
      headerLines = 3;
      int titleLines = BitmapFont.countLines((byte[][]) null, title.getBytes(), width, this.charWidth) - 1;
      if (titleLines == 0) {
        drawText(title, (this.screenWidth - (title.length() * this.charWidth)) >> 1, y + 3, 0, 0, 0);
      } else {
        drawTextPage(title.getBytes(), (this.screenWidth - width) >> 1, y + 3, width, (this.lineHeight + 1) * 2, 0, 0);
        // A wrapped title takes a second line, so the body moves down one more line.
        headerLines++;
      }
      drawText(version, (this.screenWidth - (version.length() * this.charWidth)) >> 1, y + 3 + (this.lineHeight + 1) + (titleLines * (this.lineHeight + 1)), 0, 0, 0);
      drawText(vendor, (this.screenWidth - (vendor.length() * this.charWidth)) >> 1, y + 3 + ((this.lineHeight + 1) * 2) + (titleLines * (this.lineHeight + 1)), 0, 0, 0);
    } else {
      this.animFrame = -(3 + extraLines);
    }
    // Each header line costs lineHeight + 1 px of body space. With lineHeight 10 and three header
    // lines, the body starts at y + 36.
    this.lineCount = drawTextPage(this.buffer, x, y + 3 + (headerLines * (this.lineHeight + 1)), width, height - (6 + (headerLines * (this.lineHeight + 1))), this.pageIndex, 2);
    // Unless flags[3] is 4, one more page is counted.
    if (this.flags[3] != 4) {
      this.lineCount++;
    }
    setTileSize(1);
    drawMessage(1, 1, 1);
    drawMessage(0, 1, 1);
  }

  public final void drawStatsPanel() {
    drawBackground();
    int left = this.centerX - 70;
    int top = this.baseY - 29;
    setTileSize(1);
    this.font.selectBank(0, 0);
    this.buffer = this.font.getString(0, 3);
    drawText(">", 3, 2, 1, 1, 0);
    drawBytes(this.buffer, 3 + this.charWidth + 1, 2, 1, 1, 0);
    this.font.selectBank(3, 0);
    for (int i = 0; i < 4; i++) {
      this.buffer = this.font.getString(0, i);
      if (i == this.cursor) {
        drawBox(left - 4, (top - 4) + (i * (this.lineHeight + 8)), 143, 16, 16760576, 16777215, 6301952);
      }
      drawBytes(this.buffer, left, top + (i * (this.lineHeight + 8)), 0, 0, 0);
      // Row 1 values start at string 6 and rows 0 and 2 at string 4. Row 3 uses bank 8. It is
      // switched last in the loop, so the earlier rows still read bank 3.
      if (i == 1) {
        this.buffer = this.font.getString(0, this.flags[i] + 6);
      } else if (i == 3) {
        this.font.selectBank(8, 0);
        this.buffer = this.font.getString(0, this.flags[3]);
      } else {
        this.buffer = this.font.getString(0, this.flags[i] + 4);
      }
      // The value is centred in the 26 px slot between the arrows at left + 95 and left + 129.
      drawBytes(this.buffer, (left + 102) + ((26 - (this.buffer.length * this.charWidth)) >> 1), top + (i * (this.lineHeight + 8)), 0, 0, 0);
      this.graphics.drawImage(this.backgroundImages2[6], left + 95, (top + (i * (this.lineHeight + 8))) - 1, 20);
      drawTiledImage(this.backgroundImages2[6], left + 129, (top + (i * (this.lineHeight + 8))) - 1, 0);
    }
    setTileSize(1);
    drawMessage(1, 1, 0);
  }

  public final void drawSpeedometer() {
    // While a trick is active and the board is paused, the whole HUD, timer included, is skipped.
    if (this.board.trickActive && this.board.isPaused()) {
      return;
    }
    if (this.mode == 17) {
      setTileSize(0);
      int x = 2 + (this.charWidth * 2);
      int y = 3 + this.lineHeight;
      drawNumber(this.board.getSpeed(), x, y, 0, 3, 0);
      // flags[3] == 0 selects the MPH label, and any other value gives KPM.
      if (this.flags[3] == 0) {
        drawText("MPH", x + this.charWidth + 1, y, 0, 3, 0);
      } else {
        drawText("KPM", x + this.charWidth + 1, y, 0, 3, 0);
      }
      drawProgressBar(4, ((this.screenHeight - 102) >> 1) - 4);
      if (this.board.getTrickState() != -1 && this.board.getAnim() == 10) {
        drawSpeedMeter(this.screenWidth - 14, (this.screenHeight >> 1) - 26);
      }
    }
    drawTimerBar(this.screenWidth - 54, 1);
    drawTimeValue(45, 1, this.board.getTime(0), this.board.getTime(1), this.board.getTime(2));
  }

  public final void drawTimeValue(int x, int y, int minutes, int seconds, int fraction) {
    int i = 0;
    int[] parts = new int[3];
    parts[0] = minutes;
    parts[1] = seconds;
    parts[2] = fraction;
    setTileSize(0);
    // fields are drawn right to left, each padded to two digits
    while (i < 3) {
      // Each field takes two character cells plus 2 px, stepping left. With x = 45 and charWidth
      // 6, the fraction is drawn at 45, seconds at 31 and minutes at 17.
      int partX = (x - (this.charWidth * i) * 2) - (i * 2);
      if (parts[2 - i] < 10) {
        // In mode 19 the leftmost field gets no leading zero, so it may be one digit wide.
        if (i == 2 && this.mode == 19) {
          drawNumber(parts[2 - i], partX, y, 0, 0, 0);
        } else {
          drawText("0", partX - this.charWidth, y, 0, 0, 0);
          drawNumber(parts[2 - i], partX, y, 0, 0, 0);
        }
      } else {
        drawNumber(parts[2 - i], partX, y, 0, 0, 0);
      }
      if (i < 2) {
        // Separators fall between the fields. With x = 45 and charWidth 6 they land at 35 and 21.
        drawText("'", (x - (this.charWidth * (1 + (i * 2)))) - 4 - (i * 2), y, 0, 0, 0);
      }
      i++;
    }
  }

  public final void drawDetailPanel() {
    drawBackground();
    int left = this.centerX - 67;
    int top = this.baseY - 53;
    this.font.drawGradient(this.graphics, left + 1, top + 1, 28, 29, 4373242, 18848, 4096, 29);
    drawBox(left, top, 30, 31, -1, 15334655, 1618);
    this.graphics.drawImage(this.fontImages[4], left - 10, top + 13, 20);
    drawTiledImage(this.fontImages[4], left + 33, top + 13, 0);
    this.graphics.drawImage(this.fontImages[11 + this.selected], left + ((30 - this.fontImages[11 + this.selected].getWidth()) >> 1), top + ((31 - this.fontImages[11 + this.selected].getHeight()) >> 1), 20);
    this.font.selectBank(5, 1);
    setTileSize(0);
    this.buffer = null;
    for (int i = 0; i < 4; i++) {
      byte[] trackBytes = this.board.getTrackBytes(i, this.selected);
      this.buffer = this.font.getString(1, i);
      drawBytes(this.buffer, left + 43, top + (this.lineHeight * i), 0, 0, 0);
      drawBytes(trackBytes, left + 43 + (this.buffer.length * this.charWidth), top + (this.lineHeight * i), 0, 0, 0);
    }
    // While confirmPending is set, a paged text box replaces the bar chart. The page arrows appear
    // only when it has more than one page.
    if (this.confirmPending) {
      this.graphics.setColor(0);
      drawBox(1, (top + 31) + 15, this.screenWidth - 2, this.screenHeight - ((top + 31) + 15 + 15), 0, 15334655, 1618);
      this.font.selectBank(10, 1);
      this.buffer = this.font.getString(1, this.selected);
      this.lineCount = drawTextPage(this.buffer, 5, (top + 31) + 20, this.screenWidth - 10, this.screenHeight - ((top + 31) + 35), this.cursor, 1);
      if (this.lineCount > 0) {
        this.graphics.drawImage(this.fontImages[5], (this.screenWidth >> 1) - (this.fontImages[5].getWidth() + 2), (this.screenHeight - (this.fontImages[5].getHeight() + 5)), 20);
        drawTiledImage(this.fontImages[5], (this.screenWidth >> 1) + 2, (this.screenHeight - (this.fontImages[5].getHeight() + 5)), 1);
      }
    } else {
      drawBars(this.board.trickTable[this.selected], this.centerX - 23, this.baseY);
    }
    setTileSize(1);
    drawMessage(1, 1, 0);
    drawMessage(2, 1, 0);
  }

  public final void drawLevelMenu() {
    drawBackground();
    this.font.selectBank(0, 1);
    setTileSize(1);
    for (int i = 0; i < this.font.stringCounts[1][0]; i++) {
      this.buffer = null;
      this.buffer = this.font.nextString(1);
      int itemX = this.screenWidth - (3 + (this.buffer.length * this.charWidth));
      // Rows are 25 px apart and use the second pair of marker frames, animStep + 2.
      int itemY = (this.baseY - 60) + (i * 25);
      if (this.cursor == i) {
        drawBytes(this.buffer, itemX, itemY, 1, 3, 0);
        this.graphics.drawImage(this.effectImages[this.animStep + 2], (itemX - (this.effectImages[this.animStep + 2].getWidth() >> 1)) - 12, itemY - 6, 20);
      } else {
        drawBytes(this.buffer, itemX, itemY, 1, 1, 0);
      }
    }
    setTileSize(1);
    drawMessage(2, 1, 0);
  }

  public final void drawSummary() {
    drawHeader(this.mode);
    int left = this.centerX - 64;
    int top = this.baseY - 15;
    this.font.drawGradient(this.graphics, left + 1, top + 1, 38, 33, 4373242, 18848, 4096, 33);
    drawBox(left, top, 40, 35, -1, 15334655, 1618);
    this.graphics.drawImage(this.fontImages[11 + this.board.getPenalty()], left + ((40 - this.fontImages[11 + this.board.getPenalty()].getWidth()) >> 1), top + ((35 - this.fontImages[11 + this.board.getPenalty()].getHeight()) >> 1), 20);
    this.font.selectBank(5, 1);
    setTileSize(0);
    this.buffer = null;
    for (int i = 0; i < 3; i++) {
      byte[] trackBytes = this.board.getTrackBytes(i + 1, this.board.getPenalty());
      this.buffer = this.font.getString(1, i + 1);
      // The first row puts its label one line above the value, because the label would not fit in
      // front of it. The other rows show label and value on one line.
      if (i == 0) {
        drawBytes(this.buffer, this.centerX - 17, (this.baseY - 43) - this.lineHeight, 0, 0, 0);
        drawBytes(trackBytes, this.centerX - 17, (this.baseY - 43) + (i * this.lineHeight), 0, 0, 0);
      } else {
        drawBytes(this.buffer, this.centerX - 17, (this.baseY - 43) + (i * this.lineHeight), 0, 0, 0);
        drawBytes(trackBytes, (this.centerX - 17) + (this.buffer.length * this.charWidth), (this.baseY - 43) + (i * this.lineHeight), 0, 0, 0);
      }
    }
    // The summary always shows empty bars.
    drawBars(new int[]{0, 0, 0}, this.centerX - 17, this.baseY);
  }

  public final void drawRankings() {
    drawHeader(this.mode);
    int row = this.cursor;
    this.activeSlot = 0;
    // keep the cursor on the last visible row while the list scrolls
    if (this.cursor > 2) {
      if (this.cursor > 8) {
        this.activeSlot = 5;
      } else {
        this.activeSlot = this.cursor - 2;
      }
      row = 2;
    }
    int left = (this.screenWidth >> 1) - 80;
    int top = (this.screenHeight >> 1) - 25;
    this.graphics.drawImage(this.fontImages[5], (this.screenWidth - this.fontImages[5].getWidth()) >> 1, top - (this.fontImages[5].getHeight() + 10), 20);
    drawTiledImage(this.fontImages[5], (this.screenWidth - this.fontImages[5].getWidth()) >> 1, top + 46 + this.lineHeight + 10, 1);
    for (int i = 0; i < 3; i++) {
      int textColor = 2;
      if (this.board.unlocked[this.activeSlot + i] == 1) {
        textColor = 0;
      }
      if (row == i) {
        drawBox(left - 2, (top - 6) + (i * 23), 164, 23, 16760576, 16777215, 6301952);
      }
      this.graphics.drawImage(this.fontImages[9 + this.board.unlocked[this.activeSlot + i]], left, top + (i * 23), 20);
      drawText(this.board.trickNames[this.activeSlot + i], left + this.fontImages[9 + this.board.unlocked[this.activeSlot + i]].getWidth() + 2, top + 2 + (i * 23), 0, textColor, 0);
      for (int star = 0; star < 5; star++) {
        int starX = left + (this.charWidth * 10 + 29) + (star * (this.fontImages[38].getWidth() + 1));
        int starY = ((this.screenHeight >> 1) - 21) + (i * 23) - (this.fontImages[38].getHeight() + 1);
        // Each star is worth 10 bonus points, and a remainder of exactly 5 adds a half star by
        // clipping the filled image to its left half. For example, 35 draws three filled stars and
        // a half-filled fourth.
        if (star < this.board.comboBonuses[this.activeSlot + i] / 10) {
          this.graphics.drawImage(this.fontImages[39], starX, starY, 20);
        } else {
          this.graphics.drawImage(this.fontImages[38], starX, starY, 20);
          if (star == this.board.comboBonuses[this.activeSlot + i] / 10 && this.board.comboBonuses[this.activeSlot + i] % 10 == 5) {
            drawImageClipped(this.graphics, starX, starY, this.fontImages[39], 0, 0, this.fontImages[39].getWidth() >> 1, this.fontImages[39].getHeight());
          }
        }
      }
      this.graphics.setColor(0);
      this.graphics.fillRect(left + (this.charWidth * 10 + 29), ((this.screenHeight >> 1) - 21) + (i * 23), 49, this.lineHeight);
      drawText("G", left + (this.charWidth * 10 + 29) + 48 - this.charWidth, ((this.screenHeight >> 1) - 20) + (i * 23), 0, 0, 0);
      drawNumber(this.board.unlockCost[this.activeSlot + i], left + (this.charWidth * 10 + 29) + 48 - (this.charWidth * 2), ((this.screenHeight >> 1) - 20) + (i * 23), 0, 0, 0);
    }
  }

  public final void drawItemCard() {
    drawHeader(this.mode);
    this.font.selectBank(3, 1);
    setTileSize(0);
    this.buffer = null;
    // An upgrade level above 3 is drawn as the final state: a fixed string 24 and image 40, and no
    // price. At level 3 or below, string and image indices step by 6 per level.
    if (this.board.upgradeLevel[this.cursor] > 3) {
      this.buffer = this.font.getString(1, 24);
    } else {
      this.buffer = this.font.getString(1, this.cursor + (this.board.upgradeLevel[this.cursor] * 6));
    }
    drawBytes(this.buffer, (this.screenWidth - (this.buffer.length * this.charWidth)) >> 1, (this.screenHeight >> 1) - 41, 0, 0, 0);
    int left = (this.screenWidth >> 1) - 52;
    int top = (this.screenHeight >> 1) - 15;
    this.font.drawGradient(this.graphics, left + 1, top + 1, 43, 33, 4373242, 18848, 4096, 33);
    drawBox(left, top, 45, 35, -1, 15334655, 1618);
    this.graphics.drawImage(this.fontImages[5], left + 17, top - 9, 20);
    drawTiledImage(this.fontImages[5], left + 17, top + 47, 1);
    if (this.board.upgradeLevel[this.cursor] > 3) {
      this.graphics.drawImage(this.fontImages[40], left + ((45 - this.fontImages[40].getWidth()) >> 1), top + ((35 - this.fontImages[40].getHeight()) >> 1), 20);
    } else {
      // The price is centred as one block of the "G" plus its digits. With cost 250 and charWidth
      // 6 the block is 24 px wide, so it starts at left + 10.
      int priceX = left + ((45 - ((this.charWidth * digitCount(this.board.costTable[this.cursor][this.board.upgradeLevel[this.cursor]])) + this.charWidth)) >> 1);
      drawText("G", priceX, top + 37, 0, 0, 0);
      drawNumber(this.board.costTable[this.cursor][this.board.upgradeLevel[this.cursor]], priceX + (this.charWidth * digitCount(this.board.costTable[this.cursor][this.board.upgradeLevel[this.cursor]])), top + 37, 0, 0, 0);
      this.graphics.drawImage(this.fontImages[14 + this.cursor + (this.board.upgradeLevel[this.cursor] * 6)], left + ((45 - this.fontImages[14 + this.cursor].getWidth()) >> 1), top + ((35 - this.fontImages[14 + this.cursor].getHeight()) >> 1), 20);
    }
    drawBars(this.board.statGain[this.cursor], this.centerX, this.baseY - 18);
  }

  public final void drawOptionsMenu() {
    drawBackground();
    this.font.selectBank(2, 1);
    setTileSize(1);
    this.buffer = null;
    for (int i = 0; i < 2; i++) {
      this.buffer = null;
      this.buffer = this.font.getString(1, i);
      int itemX = this.screenWidth - (3 + (this.buffer.length * this.charWidth));
      int itemY = (this.baseY - 31) + (i * 24);
      if (this.cursor == i) {
        drawBytes(this.buffer, itemX, itemY, 1, 3, 0);
        this.graphics.drawImage(this.effectImages[this.animStep + 2], (itemX - (this.effectImages[this.animStep + 2].getWidth() >> 1)) - 12, itemY - 6, 20);
      } else {
        drawBytes(this.buffer, itemX, itemY, 1, 1, 0);
      }
    }
    drawMessage(1, 1, 0);
    drawMessage(2, 1, 0);
  }
}
