import com.hellomoto.fullscreen.FullCn;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that paints the board scenes: dialogs, the ending scroll, trick sequences,
 * the trail, the snow ground and the board frame. All drawing goes through the shared graphics
 * field.
 */
final class BoardScreen extends FullCn implements Runnable {

    Graphics graphics;

    Thread thread;

    InputStream inputStream = null;

    int frameCounter = 0;

    SkateGame board;

    BitmapFont font;

    GameTimer assets;

    AudioPlayer audio;

    int screenWidth;

    int screenHeight;

    int centerX;

    int baseY2;

    int charWidth;

    int lineHeight;

    int state = -1;

    int mode = 10;

    int selected;

    int cursor;

    byte[] buffer;

    int menuChoice = 0;

    int gametype;

    int[] flags;

    boolean active;

    int lineCount;

    int scrollY;

    boolean paused;

    byte[][] frames;

    boolean skipPressed;

    int tickCount;

    int timer;

    int[] pointerPos = { 0, 0 };

    int pendingHit;

    int[] valueTable;

    /**
     * Three groups of six {x, y} offsets, picked by board.animFrame * 6 + i, so animFrame must
     * stay within 0..2. X is measured from centerX - 131 on the left side, and the right side
     * mirrors it as centerX + 131 - x.
     */
    int[][] aimOffsets = {
            { 104, 47 }, { 96, 44 }, { 85, 41 }, { 69, 34 }, { 44, 26 }, { 14, 14 },
            { 101, 46 }, { 93, 43 }, { 80, 39 }, { 61, 31 }, { 33, 22 }, { 0, 10 },
            { 98, 44 }, { 90, 41 }, { 74, 36 }, { 54, 28 }, { 24, 19 }, { -13, 10 } };

    int[] iconOrder = { 0, 1, 4, 2, 5, 3 };

    boolean finished;

    int introTimer;

    Image[] iconImages = null;

    Image[] backgroundImages2 = null;

    Image[] boardImages = null;

    Image[] effectImages = null;

    Image[] markerImages = null;

    Image[] arrowImages = null;

    Image[] backgroundImages4 = null;

    Image[] boarderImages = null;

    public final void drawDialogScene() {
        // Only drawn while finished is set and gametype is -1.
        if (finished && gametype == -1) {
            int x = 0;
            int y = 0;
            int w = 0;
            int h = 0;

            // Intro states 1 and 3 use a 170x160 box and the rest use 160x120, centred by halving
            // the spare space. For example, a 176 px wide screen gives (176 - 170) >> 1 = 3.
            if (introTimer == 1 || introTimer == 3) {
                x = (screenWidth - 170) >> 1;
                y = (screenHeight - 160) >> 1;
                w = 170;
                h = 160;

            } else {
                x = (screenWidth - 160) >> 1;
                y = (screenHeight - 120) >> 1;
                w = 160;
                h = 120;
            }

            drawDialogBox(null, x, y, w, h, 0, 1, 12303547);
            setTileSize(0);

            switch (introTimer) {
                case 0:
                    font.loadSection(2, 0);
                    setTileSize(0);

                    for (int i = 0; i < font.lineCounts[0][0]; i++) {
                        buffer = font.getLine(0, i);
                        if (i == selected) {
                            drawTiledImage(backgroundImages2[6], (x + 7), (int) ((y + 19) + i
                                    * (lineHeight + 5)), 0);
                            drawBytes(buffer, (int) (x + 15),
                                    (y + 20) + i * (lineHeight + 5), 0, 3, 0);
                        } else {
                            drawBytes(buffer, (int) (x + 15),
                                    (y + 20) + i * (lineHeight + 5), 0, 0, 0);
                        }
                    }
                    break;

                case 1:
                    // Section index is levelIndex in mode 0x11 and 10 + levelIndex in mode 0x12.
                    // For example, level 3 in mode 0x12 loads section 13.
                    font.loadSection((mode - 0x11) * 10 + board.levelIndex, 3);
                    buffer = font.getLine(3, 1);
                    drawTextPage(buffer, (x + 7), y + 17, w - 14, h - 24, 0, 1);
                    break;
                case 2:
                    font.loadSection(3, 0);
                    setTileSize(0);

                    int col = 0;

                    for (int i = 0; i < 3; i++) {
                        buffer = font.getLine(0, i);
                        col = i == selected ? 3 : 0;
                        drawBytes(buffer, (x + 10),
                                y + 25 + i * (lineHeight + 8), 0, col, 0);
                        if (i == 1) {
                            // The middle row takes its value text from line 6 onward, and the
                            // other rows from line 4 onward, offset by their flag.
                            buffer = font.getLine(0, 6 + flags[i]);
                        } else {
                            buffer = font.getLine(0, 4 + flags[i]);
                        }
                        // Centres the value in a 25 px field. The shift binds after the
                        // subtraction, so 3 chars of 6 px give (25 - 18) >> 1 = 3.
                        drawBytes(
                                buffer,
                                x + 107 + (25 - buffer.length * charWidth
                                        >> 1),
                                y + 25 + i * (lineHeight + 8), 0, col, 0);

                        graphics.drawImage(backgroundImages2[6], 
                                         (int) (x + 99),
                                         (int) (y + 24 + i * (lineHeight + 8)),
                                         20);

                        drawTiledImage(backgroundImages2[6], (x + 132),
                                         (int) (y + 24 + i * (lineHeight + 8)),
                                         0);

                    }
                    break;
                case 3:
                    font.loadSection(7, 0);
                    setTileSize(0);
                    if (mode == 0x11) {
                        buffer = font.getLine(0, 4);
                    } else if (mode == 0x12) {
                        buffer = font.getLine(0, 5);
                    }
                    drawTextPage(buffer, x + 5, y + 20, w - 10, h - 25, 0, 1);
                    break;
                default:
                    break;
            }
        }

    }

    public final void updateDialog() {
        // Runs only for board phases 5 and 6 while not finished, and timer counts calls here.
        if (!finished && (board.phase == 5 || board.phase == 6)) {

            if (board.phase == 5) {
                if (board.resultsShown || board.getAchievement() != 0) {
                    board.resultsShown = true;

                    setTileSize(1);
                    drawText("START", 
                                  screenWidth - charWidth * 5 >> 1,
                                  screenHeight - lineHeight * 2 >> 1,
                                  1, 0, 0);

                    // The action is queued once, on the first call of phase 5.
                    if (timer == 0) {
                        queueAction(0, true);
                    }
                    
                    // Play resumes on the call after timer passes 10, returning the board to phase
                    // 0 and unpaused.
                    if (timer > 10) {
                        paused = false;
                        timer = 0;
                        board.setPaused(false);
                        board.phase = 0;
                    }
                } else {
                    setDialogType(100);
                    return;
                }
            } else if (board.phase == 6) {
                // Precedence makes this ((board.mode - 0x11) ^ 1) * 10 + 9, which is the last slot
                // of the other mode's block of ten: mode 0x11 reads slot 19 and mode 0x12 reads
                // slot 9.
                if (board.achieved[(board.mode - 0x11 ^ 1) * 10 + 9] == 1 
                                 && (board.levelIndex == 9 || board.levelIndex == 19)) {
                    if (mode == 0x11) {
                        board.buildTimeSlots(active);
                    }

                    if (board.tryUnlock(active) && board.getAchievement() == 1) {
                        // menuChoice counts calls and drives scrollText's step. This path returns
                        // before timer++, so timer does not advance while the ending text runs.
                        if (skipPressed ||
                            scrollText(menuChoice)) {
                            deleteSaveData();
                            audio.stop();
                            menuChoice = 0;
                            setState(3, true);
                        }
                        menuChoice++;
                        return;
                    }
                }

                if (timer > 10) {
                    timer = 0;
                    board.buildTimeSlots(active);
                    if (mode == 0x12) {
                        setMode(20, true);

                        // The follow-up dialog is chosen only when no achievement is pending: 6 if
                        // the unlock succeeds, 9 if not.
                        if (board.getAchievement() == 0) {
                            if (board.tryUnlock(active)) {                             
                                setDialogType(6);                              
                            } else {
                                setDialogType(9);
                            }                      
                        }
                    } else {
                        setMode(19, true);
                    }

                    board.setPaused(true);
                    saveSbxData();
                    }
                }
            timer++;
        }
    }

    public final boolean scrollText(int step) {
        int count = step;
        int st = 9;
        setTileSize(0);

        // The bars grow 4 px at the top and 9 px at the bottom per step, up to 20 and 45 px at
        // step 5. The text only starts once they are full, and until then the method returns
        // false.
        if (count > 5) {
            count = 5;
        }

        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, count * 4);
        graphics.fillRect(0, screenHeight - count * st, screenWidth, count
                * st);

        if (count == 5) {
            if (paused) {
                // Lines are drawn upward from the newest (scrollY) to the first, each lineHeight +
                // 5 higher. Lines that would reach into the top bar plus 5 px are skipped.
                for (int i = scrollY; i >= 0; i--) {
                    if (i < lineCount) {
                        int len = 0;
                        // The visible length is the count of bytes before the first zero, so a
                        // line with no zero byte uses its full array length for centring.
                        for (int j = 0; j < frames[i].length; j++) {
                            if (frames[i][j] != 0) {
                                len++;
                            } else {
                                break;
                            }
                        }
                        int x = (int) ((screenWidth - len * charWidth))
                                >> 1;
                        int y = screenHeight - count * st - (lineHeight + 5)
                                - (lineHeight + 5)
                                * (scrollY - i);

                        if (y >= count * 4 + 5) {
                            drawBytes(frames[i], x, y, 0, 0, 0);
                        }

                    }
                }

                // The scroll speed is one line every fifth step.
                if (step % 5 == 0) {
                    scrollY++;
                }

                setTileSize(0);
                drawMessage(1, 0, 0);

                // Returns true only once scrollY passes lineCount plus the rows that fit between
                // the bars, so the last line has scrolled fully off. For example, height 208
                // leaves 208 - (20 + 45 + 10) = 133 px, which is 8 rows of 15 px.
                if (scrollY >= lineCount
                        + (int) (screenHeight - (count * 4 + count * st + 10))
                        / (lineHeight + 5))
                    return true;
            } else {
                font.loadSection(2, 4);
                graphics.drawImage(boarderImages[0], 3, count * 4
                        - boarderImages[0].getHeight() >> 1, 20);

                buffer = font.getLine(4, 0);
                drawBytes(buffer, (5 + boarderImages[0].getWidth()),
                        count * 4 - lineHeight >> 1, 0, 3, 0);

                graphics.drawImage(boarderImages[1], 3,
                                 (int) (screenHeight - count * st + (count * 6 - boarderImages[1].getHeight() >> 1)),
                                 20);
                buffer = font.getLine(4, board.getPenalty() + 1);
                // The number of wrapped lines is kept in lineCount, which later bounds the scroll
                // loop and its end test.
                lineCount = drawTextPage(buffer, 5 + boarderImages[1].getWidth(),
                                               screenHeight - count * st + 2,
                                               screenWidth - (5 + boarderImages[1].getWidth()),
                                               count * 6 - 4, scrollY, 1);
                setTileSize(0);
                drawMessage(2, 0, 0);
            }
            
        }
        return false;
    }

    public final void paintPieces() {
        // Pieces are drawn only while no trick state is active (-1).
        if (board.getTrickState() != -1) {
            return;
        }

        if (mode == 0x11) {
            switch (board.getAnim()) {
            case 0:
            case 1:
                // Anchor 20 is Graphics.TOP | Graphics.LEFT. Mode 0x11 maps animations 0..5 onto
                // arrowImages 0..4, with 0 and 1 sharing the first.
                graphics.drawImage(arrowImages[0], 
                                    board.getX() - 15,
                                    board.getY() + 7,
                                    20);
                break;
            case 2:
                graphics.drawImage(arrowImages[1],
                                 board.getX() + 1,
                                 board.getY() + 1,
                                 20);
                break;
            case 3:
                graphics.drawImage(arrowImages[2],
                                 board.getX() + 4,
                                 board.getY() - 1,
                                 20);
                break;
            case 4:
                graphics.drawImage(arrowImages[3],
                                 board.getX() - 17,
                                 board.getY() + 1,
                                 20);
                break;
            case 5:
                graphics.drawImage(arrowImages[4],
                                 board.getX() - 25,
                                 board.getY() - 1,
                                 20);
                break;
            }
            return;
        }
        
        // Per-frame {x, y} offsets from the skater. Rows 0..4 serve frames 32..36 and rows 5..6
        // serve frames 37..38.
        final int dx [][] = {{-8, 2}, {3, 2}, {11, -5}, 
                       {3, -3}, {2, 7}, {-3, -26}, {-27, -18}};
                    
        switch (board.getAnim()) {
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 39:
            case 40:
            case 41:
            case 42:
                if (board.goofy) {
                    if (board.getAnim() == 30) {
                        drawTiledImage(backgroundImages4[32],
                                         board.getX() + dx[0][0],
                                        board.getY() + dx[0][1],
                                        0);
                    } else {
                        // Goofy frames subtract the x offset and the image width, placing the
                        // image as the mirror of the regular-stance position about the skater's x.
                        // Animations 39..42 give frames 33..36 with rows 1..4.
                        drawTiledImage(backgroundImages4[33 + board.getAnim() - 39],
                                         (board.getX() - dx[1 + board.getAnim() 
                                            - 39][0] - backgroundImages4[33 + board.getAnim() 
                                            - 39].getWidth()),
                                        (board.getY() + dx[1 + board.getAnim() - 39][1]),
                                        0);
                    }
                    return;
                } else {
                    // Regular stance maps animations 30..34 to frames 32..36 with rows 0..4.
                    graphics.drawImage(backgroundImages4[32 + board.getAnim() - 30],
                                     board.getX() + dx [board.getAnim() - 30][0],
                                     board.getY() + dx [board.getAnim() - 30][1],
                                     20);
                }
                break;

            case 37:
            case 38:
            case 45:
            case 46:
                if (board.goofy) {
                    // Animations 45/46 in goofy stance and 37/38 in regular stance both give
                    // frames 37..38 with rows 5..6.
                    drawTiledImage(backgroundImages4[37 + board.getAnim() - 45],
                                     (board.getX() - dx[5 + board.getAnim() 
                                        - 45][0] - backgroundImages4[37 + board.getAnim() 
                                        - 45].getWidth()),
                                    (board.getY() + dx[5 + board.getAnim() - 45][1]),
                                    0);
                    return;
                } else {
                    graphics.drawImage(backgroundImages4[37 + board.getAnim() - 37],
                                     (board.getX() + dx[5 + board.getAnim() - 37][0]),
                                     (board.getY() + dx[5 + board.getAnim() - 37][1]),
                                     20);
                }
                break;
        }

    }

    public final void paintSequence(int yPosition) {
        setTileSize(0);
        font.loadSection(23, 3);
        buffer = font.getLine(3, 2);

        if (board.trickType == 1) {
            setTileSize(0);

            // trickNames is indexed by trickType - 1, so trickType must be at least 1 whenever a
            // name is shown.
            drawText(board.trickNames[board.trickType - 1],
                           screenWidth - board.trickNames[board.trickType - 1].length() 
                                            * charWidth >> 1,
                           35, 0, 3, 0);

            drawText("+",
                           (screenWidth 
                            - (digitCount(board.pendingScore) + 1)
                            * charWidth >> 1),
                           35 + (lineHeight + 2),
                           0, 3, 0);

            drawNumber(board.pendingScore,
                                (screenWidth 
                                 - (digitCount(board.pendingScore) + 1)
                                 * charWidth >> 1) + digitCount(board.pendingScore) 
                                                   * charWidth,
                               35 + (lineHeight + 2),
                               0, 3, 0);

            // The label is centred as a 7-character field and the count is placed at column 6 of
            // that field.
            drawBytes(buffer,
                                (screenWidth - 7 * charWidth) >> 1,
                                35 + (lineHeight + 2) * 2,
                                0, 3, 0);

            drawNumber(board.airTricks,
                                 (screenWidth - 7 * charWidth >> 1) + 6 * charWidth,
                                 35 + (lineHeight + 2) * 2,
                                 0, 3, 0);

            return;
        }

        // The sprite is offset 7 px down, or 7 px up once the trick state is past 13.
        int px = 7;

        if (board.getTrickState() > 13) {
            px = -7;
        }

        if (board.trickActive) {
            // trickHold runs a per-paint sequence. Steps 2 to 8 advance it by one on each call
            // unless finished is set, in which case the current step is held. Step 2 pauses the
            // board, step 7 resumes it, and step 9 ends the trick and resets trickHold to -1.
            switch (board.trickHold) {
                case 0:
                    if (mode == 0x11) {
                        drawSprite(board.animStart[board.trickType][board.trickTimer], 
                                         yPosition + px);
                    } else {
                        drawSprite(board.animEnd[board.trickType][board.trickTimer], 
                                         yPosition + px);
                    }
                    break;
                case 1:
                    int index;

                    if (mode == 0x11) {
                        index = board.animStart[board.trickType][board.trickTimer - 1];
                    } else {
                        index = board.animEnd[board.trickType][board.trickTimer - 1];
                    }

                    drawSprite(index, yPosition + px);
                    break;
                case 2:
                    board.setPaused(true);

                    if (mode == 0x11) {
                        index = board.animStart[board.trickType][board.trickTimer];
                    } else {
                        index = board.animEnd[board.trickType][board.trickTimer];
                    }
                    // A single full-screen white frame before the black score frames.
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    drawSprite(index, yPosition + px);

                    if (!finished) {
                        board.trickHold++;
                        return;
                    }
                    break;

                case 3:

                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);

                    setTileSize(0);

                    drawText(board.trickNames[board.trickType - 1],
                               screenWidth - board.trickNames[board.trickType - 1].length() 
                                             * charWidth >> 1,
                               32, 0, 3, 1);

                    drawText("+",
                               (screenWidth 
                                - (digitCount(board.pendingScore) + 1)
                                * charWidth >> 1),
                               15 + (lineHeight + 2) + 20, 0, 3, 1);

                    drawNumber(board.pendingScore,
                                     (screenWidth 
                                      - (digitCount(board.pendingScore) + 1)
                                      * charWidth >> 1) + digitCount(board.pendingScore) 
                                      * charWidth,
                                    15 + (lineHeight + 2) + 20,
                                    0, 3, 1);

                    if (mode == 0x12) {
                        drawBytes(buffer,
                                        (screenWidth - 7 * charWidth) >> 1,
                                        15 + (lineHeight + 2) * 2 + 20,
                                        0, 3, 1);

                        drawNumber(board.airTricks,
                                             ((screenWidth - 7 * charWidth) 
                                             >> 1) + 6 * charWidth,
                                            15 + (lineHeight + 2) * 2 + 20,
                                            0, 3, 1);
                    }

                    if (!finished) {
                        board.trickHold++;
                        return;
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);

                    // trickHold 4..6 select effectImages[0..2], centred on the skater and raised
                    // by yPosition.
                    graphics.drawImage(effectImages[board.trickHold - 4],
                                     board.getX() - (effectImages[board.trickHold - 4].getWidth() >> 1),
                                     (board.getY() - yPosition
                                      - (effectImages[board.trickHold - 4].getHeight() >> 1)),
                                     20);

                    drawText(board.trickNames[board.trickType - 1],
                                   screenWidth - board.trickNames[board.trickType - 1].length() * charWidth >> 1,
                                   32, 0, 3, 0);

                    drawText("+",
                                   (screenWidth 
                                    - (digitCount(board.pendingScore) + 1)
                                    * charWidth >> 1),
                                   15 + (lineHeight + 2) + 20, 0, 3, 0);

                    drawNumber(board.pendingScore,
                                     (screenWidth 
                                      - (digitCount(board.pendingScore) + 1)
                                      * charWidth >> 1) + digitCount(board.pendingScore) 
                                      * charWidth,
                                    15 + (lineHeight + 2) + 20, 0, 3, 0);

                    if (mode == 0x12) {
                        drawBytes(buffer,
                                        screenWidth - 7 * charWidth >> 1,
                                        15 + (lineHeight + 2) * 2 + 20,
                                        0, 3, 0);

                        drawNumber(board.airTricks,
                                             ((screenWidth - 7 * charWidth) 
                                             >> 1) + 6 * charWidth,
                                            15 + (lineHeight + 2) * 2 + 20,
                                            0, 3, 0);
                    }

                    if (!finished) {
                        board.trickHold++;
                        return;
                    }
                    break;
                case 7:
                    if (!finished) {
                        board.setPaused(false);
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    drawText(board.trickNames[board.trickType - 1],
                                   screenWidth - board.trickNames[board.trickType - 1].length() 
                                                * charWidth >> 1,
                                   35,
                                   0, 3, 0);

                    if (!finished) {
                        board.trickHold++;
                        return;
                    }
                    break;
                case 8:
                    if (mode == 0x11) {
                        drawSprite(board.animStart[board.trickType][board.trickTimer - 1],
                                         yPosition + px);
                    } else {
                        drawSprite(board.animEnd[board.trickType][board.trickTimer - 1],
                                         yPosition + px);
                    }

                    if (!finished) {
                        board.trickHold++;
                        return;
                    }
                    break;
                case 9:
                    if (mode == 0x11) {
                        drawSprite(board.animStart[board.trickType][board.trickTimer],
                                         yPosition + px);
                    } else {
                        drawSprite(board.animEnd[board.trickType][board.trickTimer],
                                         yPosition + px);
                    }
                    board.trickActive = false;
                    board.holdingTrick = false;
                    board.trickHold = -1;
                    break;
                default:
                    break;
            }
        }
    }

    public final void paintTrail() {
        // The trail is not drawn when flags[2] is 1.
        if (flags[2] == 1) {
            return;
        }

        if (board.getTrickState() == 13) {

            if (board.trickCount < 7) {
                final int seq[] = { 1, 2, 2, 2, 2, 1, 0 };

                final int pos[][] = {{ 7, 18 },
                                     { 1, 16 },
                                     { 6, 30 },
                                     { 0, 14 },
                                     { 7, 32 }, 
                                     { 3, 18 }, 
                                     { 9, 25 }, 
                                     { 9, 16 }, 
                                     { 18, 25 },
                                     { 9, 16 }};
                Image img = null;
                if (mode == 0x11) {
                    img = arrowImages[5];
                } else {
                    img = effectImages[3];
                }

                if (board.goofy) {
                    drawTiledImage(img,
                                     board.getX() + 5 - img.getWidth(),
                                     board.getY(),
                                     0);
                } else {
                    graphics.drawImage(img, 
                                     board.getX() - 5,
                                     board.getY(),
                                     20);
                }

                // seq gives how many extra copies each step adds (1,2,2,2,2,1,0). Copies read pos
                // rows trickCount..trickCount + seq - 1, so the highest row read is 5.
                for (int i = 0; i < seq[board.trickCount]; i++) {
                    if (board.goofy) {
                        drawTiledImage(img,
                                         board.getX() + 5 - img.getWidth() +
                                        pos[board.trickCount + i][0],
                                        board.getY() +
                                        pos[board.trickCount + i][1],
                                        0);
                    } else {
                        graphics.drawImage(img,
                                         (board.getX() - 5 
                                          + pos[board.trickCount + i][0]),
                                         (board.getY() 
                                          + pos[board.trickCount + i][1]),
                                         20);
                    }
                }
                // One step is added per paint, so the trail stops growing once trickCount reaches
                // 7.
                board.trickCount++;
            }
        }
    }

    public final void paintMoves() {
        paintPieces();

        switch (board.getAnim()) {
        case 9:
        case 10:
            int py = board.trickProgress;

            if (board.getTrickState() == 13 || board.getTrickState() == 14) {
                // During trick states 13 and 14, progress only updates while the skater stays more
                // than baseY2 below the top. Otherwise the last stored value is reused, which
                // holds the sprite in place.
                if (board.distanceY(0) - py > baseY2) {
                    board.prevProgress = py;
                } else {
                    py = board.prevProgress;
                }
            }

            if (board.trickType == 0) {
                // For trickType 0 the frame index is getFrame() - 10, so getFrame() must be at
                // least 10 here.
                drawSprite(board.animStart[board.trickType][board.getFrame() - 10], py);
                return;
            }

            paintSequence(py);
            drawSprite(board.animStart[board.trickType][board.trickTimer], py);
            break;
        default:
            int counter;

            if (board.getAnim() == 16 || board.getAnim() == 18) {
                counter = board.getFrame();
            } else {
                // Animation 17 blinks by skipping the draw on even idleTimer values.
                if (board.getAnim() == 17 && board.idleTimer % 2 == 0) {
                    return;
                }

                // Maps the board frame 0..5 to a sprite column, so getFrame() must stay within
                // 0..5 for other animations.
                counter = iconOrder[board.getFrame()];
            }

            int sx = 0;
            int sy = 0;

            if (board.goofy) {

                // mirrored stance swaps the left and right frames
                if(counter == 4) {
                	counter = 2;
                } else if (counter == 2){
                	counter = 4;
                } else if(counter == 5) {
                	counter = 3;
                } else if (counter == 3) {
                	counter = 5;
                }
                
            	sx = lookupValue(2, counter);
                sy = lookupValue(1, counter);
                // In goofy stance the x source comes from offsetFromCenter, and the extra trailing
                // argument is passed to the clipped draw.
                sx = offsetFromCenter(sx, sy);

                drawImageClipped(graphics,
                                           board.distanceX(sx),
                                           board.distanceY(lookupValue(3, counter)),
                                           boardImages[0],
                                           lookupValue(0, counter),
                                           0,
                                           sy,
                                           58,
                                           0);
            } else {
            	drawImageClipped(
            			graphics, board.distanceX(lookupValue(2, counter)), 
            			board.distanceY(lookupValue(3, counter)),
            			boardImages[0], lookupValue(0, counter),
                        0, lookupValue(1, counter), 58);

            }

            // Animation 18 draws no marker, but pendingHit is still cleared below. The clear
            // happens only on this default branch.
            if (board.getAnim() != 18) {
                switch (pendingHit) {
                case 2:
                	// Hits 2 and 3 are right-aligned at centerX + offset, and hits 4 and 5 are
                	// left-aligned at centerX - offset.
                	graphics.drawImage(markerImages[24],
                                     centerX 
                                     + board.markerOffsets[3][0]
                                     - markerImages[24].getWidth(),
                                     screenHeight - 65 + board.markerOffsets[3][1] + board.shiftAux[1],
                                     20);
                	break;
                case 3:
                	graphics.drawImage(markerImages[28],
                             centerX 
                             + board.markerOffsets[3][0]
                             - markerImages[28].getWidth(),
                             screenHeight - 65 + board.markerOffsets[3][1] + board.shiftAux[1],
                             20);
                	break;
                	
                case 4:
                	graphics.drawImage(markerImages[7],
                                     centerX - board.markerOffsets[3][0],
                                     screenHeight - 65 + board.markerOffsets[3][1] + board.shiftAux[1],
                                     20);
                	break;
                	
                case 5:
                	graphics.drawImage(markerImages[15],
                             centerX - board.markerOffsets[3][0],
                             screenHeight - 65 + board.markerOffsets[3][1] + board.shiftAux[1],
                             20);
                	break;
                default:
                	break;
                }
            }
            pendingHit = 0;
        }
    }

    public final void paintSnowGround() {
        // The far layer moves at a quarter of board.shift[0] for parallax.
        int x = (screenWidth - backgroundImages2[1].getWidth() >> 1) 
        		+ (board.shift[0] >> 2);
        int y = screenHeight - 65 - backgroundImages2[5].getHeight()
                + board.shiftAux[0] + (board.lastTrickX >> 1);

        
        // Screens taller than 208 px get the area above the scene filled with sky colour.
        if (screenHeight > 208) {
            graphics.setColor(board.paletteBg[board.spare][7]);
            graphics.fillRect(0, 0, screenWidth, screenHeight - 208);
        }

        if (board.shiftAux[0] + board.lastTrickX / 2 > 0) {
            graphics.setColor(board.paletteBg[board.spare][7]);
            graphics.fillRect(0,
                              0,
                              screenWidth,
                              board.shiftAux[0] + board.lastTrickX / 2 
                              + screenHeight - 208);
        }

        // width / tileWidth + 1 tiles cover a partial last tile. For example, 176 / 40 + 1 = 5.
        for (int i = 0; i < screenWidth / backgroundImages2[0].getWidth() + 1; i++) {
            graphics.drawImage(backgroundImages2[0],
                             i * backgroundImages2[0].getWidth(),
                             y - backgroundImages2[0].getHeight(),
                             20);
        }

        graphics.setColor(board.paletteBg[board.spare][0]);
        graphics.fillRect(0, y, screenWidth, 10);

        drawClouds((screenWidth >> 1) + (board.shift[0] >> 2), y);

        drawTiledRow(1, 5, x, y, 0);

        if (board.shift[0] > 0) {
            // Tiles overlap by 3 px (step is width - 3). A positive shift fills the gap opened on
            // the left, and a negative one fills the gap on the right.
            for (int i = 0; i < board.shift[0] / 2 
                 / (backgroundImages4[6].getWidth() - 3) + 1; i++) {
                graphics.drawImage(backgroundImages4[6],
                                 board.shift[0] / 2
                                 - (i * (backgroundImages4[6].getWidth() - 3)),
                                 y + 20 + (board.lastTrickX >> 1),
                                 20);
            }
        }

        if (board.shift[0] < 0) {
            for (int i = 0; i < (board.shift[0] / 2 + 3)
                 / (backgroundImages4[6].getWidth() - 3) + 1; i++) {
                graphics.drawImage(backgroundImages4[6],
                                 screenWidth - board.shift[0] / 2 - 3 
                                 + (i * (backgroundImages4[6].getWidth() - 3)),
                                 y + 20 + (board.lastTrickX >> 1),
                                 20);
            }
        }

        for (int i = 0; i < (screenWidth - board.shift[0] / 2)
             / (backgroundImages4[6].getWidth() - 3) + 1; i++) {
            graphics.drawImage(backgroundImages4[6],
                    board.shift[0] / 2 + (i * (backgroundImages4[6].getWidth() - 3)),
                    y + 20 + (board.lastTrickX >> 1),
                    20);
        }
    }

    public final void paintBoardFrame() {
        // The frame spans 262 px centred on centerX. Every piece moves with shift[0] horizontally
        // and with shiftAux[0] + lastTrickY vertically.
        int startX = centerX - 131;
        int startY = screenHeight - 103;
        int increment = 0;
        graphics.setColor(16777215);

        // The white base is drawn first so the pieces drawn after it cover it.
        graphics.fillRect(0,
                                screenHeight - 9 + board.shiftAux[0] + board.lastTrickY,
                                screenWidth, 9);

        graphics.fillRect(centerX - 25 + board.shift[0],
                                startY + 52 + board.shiftAux[0] + board.lastTrickY,
                                50,
                                50);

        // These shadows are skipped when flags[2] is nonzero.
        if (flags[2] == 0) {
            for (int i = 0; i < 6; i++) {
                graphics.drawImage(backgroundImages4[31],
                                 (startX + aimOffsets[board.animFrame * 6 + i][0]
                                  - backgroundImages4[31].getWidth()
                                  + board.shift[0]),
                                 startY
                                 + aimOffsets[board.animFrame * 6 + i][1]
                                 - backgroundImages4[31].getHeight()
                                 * (20 * (i + 1)) / 100 + board.shiftAux[0]
                                 + board.lastTrickY,
                                 20);

                graphics.drawImage(backgroundImages4[31],
                                 centerX + 131
                                 - aimOffsets[board.animFrame * 6 + i][0]
                                 + board.shift[0],
                                 startY
                                 + aimOffsets[board.animFrame * 6 + i][1]
                                 - backgroundImages4[31].getHeight()
                                 * (20 * (i + 1)) / 100 + board.shiftAux[0]
                                 + board.lastTrickY,
                                 20);
            }
        }

        graphics.drawImage(backgroundImages4[8],
                                     (startX + board.shift[0]),
                                     startY + 56 + board.shiftAux[0] + board.lastTrickY,
                                     20);
        graphics.drawImage(backgroundImages4[15],
                                     (centerX + 11 + board.shift[0]),
                                     startY + 56 + board.shiftAux[0] + board.lastTrickY,
                                     20);

        for (int i = 0; i < 6; i++) {

            // Pieces step 19 px right and 8 px down, with an extra 2 px drop from the fifth piece
            // on.
            if (i >= 4) {
                increment = 2;
            }

            graphics.drawImage(backgroundImages4[9 + i],
                                 startX + (i * 19) + board.shift[0],
                                 startY + increment + (i * 8) + board.shiftAux[0]
                                                    + board.lastTrickY,
                                 20);
            graphics.drawImage(backgroundImages4[16 + i],
                             centerX
                             + 131
                             - backgroundImages4[16 + i].getWidth()
                             - (i * 19) + board.shift[0],
                            startY + increment + (i * 8) + board.shiftAux[0]
                            + board.lastTrickY,
                            20);
        }

        for (int i = 0; i < 6; i++) {
            // Edge pieces step 10 px outward and 4 px up on each side.
            graphics.drawImage(backgroundImages4[40],
                             (startX
                              - backgroundImages4[40].getWidth()
                              - (i * 10) + board.shift[0]),
                             startY - 4 - (i * 4) + board.shiftAux[0]
                             + board.lastTrickY,
                             20);

            graphics.drawImage(backgroundImages4[41],
                             centerX + 131 + board.shift[0] + (i * 10),
                             (startY + board.shiftAux[0] - 4
                              - (i * 4) + board.lastTrickY),
                             20);
        }

        graphics.drawImage(backgroundImages4[7],
                         (centerX - (backgroundImages4[7].getWidth() >> 1)
                         + board.shift[0]),
                        startY + 57 + board.shiftAux[0] + board.lastTrickY,
                        20);

        // The left pieces come from frames 0..5 and the right from 22..27, mirrored about centerX
        // using the left piece's width.
        for (int i = 0; i < 6; i++) {
            graphics.drawImage(backgroundImages4[i],
                           (startX
                            + aimOffsets[board.animFrame * 0x00000006 + i][0]
                            + board.shift[0]),
                           startY + aimOffsets[board.animFrame * 0x00000006 + i][1]
                                  + board.shiftAux[0] + board.lastTrickY,
                           20);

            graphics.drawImage(backgroundImages4[22 + i],
                           (centerX + 131
                            - aimOffsets[board.animFrame * 6 + i][0]
                            - backgroundImages4[i].getWidth()
                            + board.shift[0]),
                           startY + aimOffsets[board.animFrame * 6 + i][1]
                                  + board.shiftAux[0] + board.lastTrickY,
                           20);

        }
    }

}
