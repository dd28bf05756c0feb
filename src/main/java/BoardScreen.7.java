import com.hellomoto.fullscreen.FullCn;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BoardScreen extends FullCn
	implements Runnable {
	// Draws the framed dialog panel with its title tab
	public final void drawPanel(int x, int y, int w, int h)
	{
		// Width of the top strip right of the 48-pixel title tab. For example, w 176 gives 88, and
		// narrow panels clamp to 0.
		int lineW = w - 2 * 40 - 8;
		int lineH = h - 20;
		if (lineW < 0)
			lineW = 0;
		if (lineH < 0)
			lineH = 0;
		graphics.setColor(16777215);
		graphics.fillRect(x, y, 45, 1);
		graphics.fillRect(x, y, 1, 15);
		graphics.fillRect(40 + (x + 8), y + 4, lineW, 1);
		graphics.fillRect(x, y + 15, 1, lineH + 3);
		for (int cnt = 0; cnt < 3; cnt++)
			graphics.fillRect(x + 45 + cnt, y + 1 + cnt, 1, 1);

		graphics.setColor(16711680);
		graphics.fillRect(x + 1, y + 1, 44, 1);
		graphics.fillRect(x + 1, y + 1, 1, 14);
		graphics.fillRect(x + 1, y + 15, 1, lineH + 2);
		graphics.setColor(13831951);
		graphics.fillRect(x + 2, y + 2, 43, 6);
		graphics.fillRect(x + 2, y + 8, 1, 7);
		graphics.fillRect(40 + (x + 8), y + 5, lineW, 3);
		graphics.fillRect(x + 2, y + 15, 1, lineH + 1);
		for (int cnt = 0; cnt < 3; cnt++)
			graphics.fillRect(x + 45 + cnt, y + 2 + cnt, 1, 6 - cnt);

		graphics.setColor(0);
		// Spans from x+3 to x+86+lineW, where the grey shadow column starts.
		graphics.fillRect(x + 3, y + 8, 85 + lineW - 2, 7);
		graphics.fillRect(x + 4, (y + 15) + lineH, w - 9, 1);
		// Extra divider 31 pixels below the body top, drawn only when the body is taller than 36
		// pixels (h above 56).
		if (lineH > 36)
			graphics.fillRect(x + 4, y + 46, w - 9, 1);
		graphics.fillRect(x + 3, y + 15, 1, lineH + 1);
		graphics.fillRect((x + w) - 5, y + 15, 1, lineH + 1);

		graphics.setColor(8421504);
		graphics.fillRect((x + 86) + lineW, y + 8, 2, h - 8);
		graphics.fillRect(x + 1, (y + h) - 2, w - 1, 1);
		graphics.fillRect(x + 2, (y + h) - 1, w - 2, 1);
		// Anchor 20 is TOP | LEFT, here and in the other drawImage calls.
		graphics.drawImage(iconImages[0], 40 + (x + 8) + lineW, y + 4, 20);

		graphics.setColor(8194313);
		graphics.fillRect((x + w) - 4, y + 15, 2, lineH + 3);
		graphics.fillRect(x + 2, (y + 15) + lineH + 1, w - 6, 1);
		graphics.fillRect(x + 1, (y + 15) + lineH + 2, w - 5, 1);
		// Corner icon only in modes 17 and 18, and not for dialog 52.
		if ((mode == 17 || mode == 18) && dialogType != 52)
			graphics.drawImage(iconImages[1], x, (y + h) - 5, 20);
	}

	public final void resetReader()
	{
		angle = 0;
		layoutY = 1;
		lastX = -1;
		lastY = -1;
	}

	/**
	 * Scrolls the buffer like a ticker. angle is the first byte shown and lastX the left edge of
	 * the text. Text slides left by layoutY characters per call until it reaches x, then drops
	 * layoutY bytes off the front per call. Once every byte has gone, it re-enters from the right
	 * edge.
	 */
	public final void drawStreamedBytes(byte buffer[], int x, int y, int width, int flags, int index)
	{
		// Fixes charWidth at 8 for the width arithmetic below, matching the style-0 drawBytes
		// call.
		setTileSize(0);
		if (angle >= buffer.length)
		{
			angle = 0;
			lastX = x + width - charWidth;
			lastY = y;
		}
		// -1 marks an unset position, so after resetReader the first pass starts at x instead of
		// the right edge.
		if (lastX == -1)
			lastX = x;
		if (lastY == -1)
			lastY = y;
		// Only whole characters between lastX and the right edge are drawn. For example, width 80
		// with lastX at x + 40 and 8-pixel glyphs gives 5, further capped by the bytes left.
		int available = width - (lastX - x);
		int count;
		if ((count = available / charWidth) > buffer.length)
			count = buffer.length;
		if (count > buffer.length - angle)
			count = buffer.length - angle;
		byte slice[] = new byte[count];
		System.arraycopy(buffer, angle, slice, 0, count);
		drawBytes(slice, lastX, lastY, 0, index, 0);
		if (lastX == x)
		{
			angle += layoutY;
			return;
		}
		lastX -= layoutY * charWidth;
		if (lastX <= x)
			lastX = x;
	}

	/**
	 * Byte order is flags 0, 2, 3, 1, and loadOptionsFromStore reads it back in that order, so
	 * change both together.
	 */
	public final boolean saveOptionsToStore()
	{
		if (!saveStore.open("sbo", true))
			return false;
		byte buffer[];
		(buffer = new byte[4])[0] = (byte)flags[0];
		buffer[1] = (byte)flags[2];
		buffer[2] = (byte)flags[3];
		buffer[3] = (byte)flags[1];
		saveStore.write(buffer);
		saveStore.close();
		return true;
	}

	public final boolean loadOptionsFromStore()
	{
		if (!saveStore.open("sbo", false))
			return false;
		byte buffer[] = new byte[4];
		saveStore.read(buffer);
		flags[0] = toUnsigned(buffer[0]);
		flags[2] = toUnsigned(buffer[1]);
		flags[3] = toUnsigned(buffer[2]);
		flags[1] = toUnsigned(buffer[3]);
		saveStore.close();
		// Derived from flags[1]: 0 gives 170, 1 gives 150, 2 gives 130.
		baseY = 130 + (2 - flags[1]) * 20;
		return true;
	}

	public final void deleteSaveData()
	{
		saveStore.delete("sbxdata");
	}

	/**
	 * Record layout is an int from writeInt, then 95 bytes: 0 penalty, 1-3 stats, 4-48 five runs
	 * of 9 trick and unlock values, 49-66 statGain as 6x3 row-major, 67-72 upgrade levels, 73-74
	 * special unlocks, 75-94 achievements. Every value is cut to one byte.
	 */
	public final boolean saveSbxData()
	{
		if (!saveStore.open("sbxdata", true))
			return false;
		byte buffer[] = new byte[95];
		saveStore.writeInt(board.getMoney());
		buffer[0] = (byte)board.getPenalty();
		buffer[1] = (byte)board.getStat(0);
		buffer[2] = (byte)board.getStat(1);
		buffer[3] = (byte)board.getStat(2);
		for (int idx = 0; idx < 9; idx++)
		{
			buffer[4 + idx] = (byte)board.trickCounts[idx];
			buffer[13 + idx] = (byte)board.pendingTrickCounts[idx];
			buffer[22 + idx] = (byte)board.unlocked[idx];
			buffer[31 + idx] = (byte)board.unlockedA[idx];
			buffer[40 + idx] = (byte)board.unlockedB[idx];
		}

		for (int idx = 0; idx < 6; idx++)
		{
			for (int sub = 0; sub < 3; sub++)
				buffer[49 + idx * 3 + sub] = (byte)board.statGain[idx][sub];

		}

		for (int idx = 0; idx < 6; idx++)
			buffer[67 + idx] = (byte)board.upgradeLevel[idx];

		buffer[73] = (byte)board.specialUnlock[0];
		buffer[74] = (byte)board.specialUnlock[1];
		for (int idx = 0; idx < 20; idx++)
			buffer[75 + idx] = (byte)board.achieved[idx];

		saveStore.write(buffer);
		saveStore.close();
		return true;
	}

	/**
	 * Must read in the order saveSbxData writes: the int first, then the 95-byte block at the same
	 * offsets.
	 */
	public final boolean loadSbxData()
	{
		if (!saveStore.open("sbxdata", false))
			return false;
		byte buffer[] = new byte[95];
		board.setMoney(saveStore.readInt());
		saveStore.read(buffer);
		board.setPenalty(toUnsigned(buffer[0]));
		board.setStat(0, toUnsigned(buffer[1]));
		board.setStat(1, toUnsigned(buffer[2]));
		board.setStat(2, toUnsigned(buffer[3]));
		for (int idx = 0; idx < 9; idx++)
		{
			board.trickCounts[idx] = toUnsigned(buffer[4 + idx]);
			board.pendingTrickCounts[idx] = toUnsigned(buffer[13 + idx]);
			board.unlocked[idx] = toUnsigned(buffer[22 + idx]);
			board.unlockedA[idx] = toUnsigned(buffer[31 + idx]);
			board.unlockedB[idx] = toUnsigned(buffer[40 + idx]);
		}

		for (int idx = 0; idx < 6; idx++)
		{
			for (int sub = 0; sub < 3; sub++)
				board.statGain[idx][sub] = toUnsigned(buffer[49 + idx * 3 + sub]);

		}

		for (int idx = 0; idx < 6; idx++)
			board.upgradeLevel[idx] = toUnsigned(buffer[67 + idx]);

		board.specialUnlock[0] = toUnsigned(buffer[73]);
		board.specialUnlock[1] = toUnsigned(buffer[74]);
		for (int idx = 0; idx < 20; idx++)
			board.achieved[idx] = toUnsigned(buffer[75 + idx]);

		saveStore.close();
		return true;
	}

	/**
	 * Keeps the low 16 bits of the sign-extended value, so a stored byte 100 reads back as 100 and
	 * a byte -1 reads back as 65535.
	 */
	public final int toUnsigned(int word)
	{
		return word & 0xffff;
	}

	// Mirrors the offset around half of the given span
	public final int offsetFromCenter(int offset, int center)
	{
		// Reflects about center/2. With center 100, offset 20 gives 80, 70 gives 30, and 50 stays
		// 50.
		int adjusted = offset;
		if (offset < center >> 1)
			adjusted += ((center >> 1) - offset << 1);
		else
		if (offset > center >> 1)
			adjusted -= (offset - (center >> 1) << 1);
		return adjusted;
	}

	public final int lookupValue(int column, int row)
	{
		// indices is row-major with 4 columns.
		return indices[row * 4 + column];
	}

	/**
	 * The new screen starts with selection and scroll at zero. active3 takes the given flag, which
	 * hideNotify checks.
	 */
	public final void setState(int newState, boolean repaint)
	{
		state = newState;
		selected = 0;
		cursor = 0;
		lineCount = 0;
		scrollY = 0;
		active3 = repaint;
	}

	public final void setMode(int newMode, boolean repaint)
	{
		mode = newMode;
		selected = 0;
		cursor = 0;
		lineCount = 0;
		scrollY = 0;
		active3 = repaint;
	}

	/**
	 * Draws the image mirrored, horizontally when direction is 0 and vertically otherwise, one
	 * 1-pixel strip per pass. Strip idx1 shows source strip size-1-idx1.
	 */
	public final void drawTiledImage(Image image, int x, int y, int direction)
	{
		int idx = 0;
		if (direction == 0)
		{
			for (int idx1 = 0; idx1 < image.getWidth(); idx1++)
			{
				graphics.setClip(x + idx1, y, 1, image.getHeight());
				graphics.drawImage(image, (x + idx1) - (image.getWidth() - (1 + idx1)), y, 20);
			}

		} else
		{
			for (int idx1 = 0; idx1 < image.getHeight(); idx1++)
			{
				graphics.setClip(x, y + idx1, image.getWidth(), 1);
				graphics.drawImage(image, x, (y + idx1) - (image.getHeight() - (1 + idx1)), 20);
			}

		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// Parses whitespace-separated decimal numbers from a resource into values
	public final void loadNumbers(String path, int values[])
	{
		// Reads at most 957 bytes in one read. A number is stored only when whitespace follows it,
		// and other characters such as '-' are skipped. Results are added into values, so entries
		// must start at zero. Any exception ends parsing silently and keeps what was already
		// stored.
		byte tempBuffer[] = null;
		// Holds up to 4 digits. A fifth digit throws and stops parsing.
		byte digits[] = new byte[4];
		int valueIdx = 0;
		int digitIdx = 0;
		int power = 0;
		int temp = 0;
		int multiplier = 0;
		int base = 0;
		try
		{
			inputStream = getClass().getResourceAsStream(path);
			tempBuffer = new byte[957];
			inputStream.read(tempBuffer);
			for (int cnt = 0; cnt < 957;)
			{
				byte currentByte;
				if ((currentByte = tempBuffer[cnt++]) == 32 || currentByte == 9 || currentByte == 10 || currentByte == 13)
				{
					// Rebuilds the value from its digits, so "123" gives 1*100 + 2*10 + 3*1.
					for (int cnt2 = 0; cnt2 < digitIdx; cnt2++)
					{
						char digit = (char)digits[cnt2];
						for (int level = 0; level < digitIdx - cnt2; level++)
							if (level == 0)
								power = 1;
							else
								power *= 10;

						values[valueIdx] += Integer.parseInt(String.valueOf(digit)) * power;
					}

					if (digitIdx != 0)
						valueIdx++;
					digitIdx = 0;
					for (int cnt2 = 0; cnt2 < 4; cnt2++)
						digits[cnt2] = 0;

				} else
				if (currentByte >= 48 && currentByte <= 57)
				{
					digits[digitIdx] = currentByte;
					digitIdx++;
				}
			}

		}
		catch (Exception e) { }
	}

	/**
	 * whichResource picks the buffer size and must be 0..9, or null is returned. If the resource
	 * is missing, a zero-filled buffer of that size comes back. A single read may fill less than
	 * the buffer.
	 */
	public final byte[] readResource(String path, int whichResource)
	{
		byte data[] = null;
		int infoSizes[];
		(infoSizes = new int[10])[0] = 2254;
		infoSizes[1] = 2504;
		infoSizes[2] = 2504;
		infoSizes[3] = 2754;
		infoSizes[4] = 2654;
		infoSizes[5] = 2904;
		infoSizes[6] = 3004;
		infoSizes[7] = 3754;
		infoSizes[8] = 3829;
		infoSizes[9] = 4004;
		try
		{
			inputStream = getClass().getResourceAsStream(path);
			data = new byte[infoSizes[whichResource]];
			inputStream.read(data);
			inputStream.close();
		}
		catch (Exception e) { }
		return data;
	}

	public final Image loadImageWithParams(int resourceId, String resourcePath, int keys[], int vals[], int count)
	{
		int idx = 0;
		Object img = null;
		assets.beginParams(false, count);
		for (idx = 0; idx < count; idx++)
			assets.addParam(keys[idx], vals[idx]);

		img = assets.loadImage(resourcePath, resourceId);
		assets.endParams();
		return ((Image) (img));
	}

	public final void drawImageClipped(Graphics g, int x, int y, Image image, int srcX, int srcY, int clipW, int clipH)
	{
		g.setClip(x, y, clipW, clipH);
		g.drawImage(image, x - srcX, y - srcY, 20);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * With axis 0, draws the w x h region at (cnt, dummy) of the image, mirrored horizontally, one
	 * column per pass. Other axis values only reset the clip.
	 */
	public final void drawTiledRow(Graphics g, int x, int y, Image image, int cnt, int dummy, int w, int h, int axis)
	{
		int gDummy = 0;

		if (axis == 0)
		{
			for (int idx = 0; idx < w; idx++)
			{
				g.setClip(x + idx, y, 1, h);
				g.drawImage(image, x - cnt + idx - (w - (1 + idx)), y - dummy, 20);
			}

		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public final void drawText(String text, int x, int y, int style, int variant, int mode)
	{
		try
		{
			drawBytes(text.getBytes(), x, y, style, variant, mode);
		}
		catch (Exception e) { }
	}

	public final void drawBytes(byte bytes[], int x, int y, int style, int fontIdx, int mode)
	{
		if (bytes == null)
			return;
		int digitIdx = 0;
		int index = 0;
		Object glyph = null;
		setTileSize(style);
		Image foundImage = null;
		if (style == 0)
			foundImage = languageImages[fontIdx];
		else
			foundImage = fontImages2[fontIdx];
		// The glyph sheet has 32 glyphs per row starting at code 32, so 'A' (65) is column 1, row
		// 1. Bytes above 127 are made unsigned and moved up one row, so code 160 is column 0, row
		// 3.
		for (int i = 0; i < bytes.length; i++)
		{
			int addend = 0;
			int dummy = 0;
			if (bytes[i] < 0)
			{
				addend = 256;
				dummy = -1;
			}
			if (mode == 0)
				drawImageClipped(graphics, x + i * charWidth, y, foundImage, (bytes[i] + addend - 32) % 32 * charWidth, (dummy + ((bytes[i] + addend - 32) >> 5)) * lineHeight, charWidth, lineHeight);
			else
			{
				// Draws only every second pixel row of each glyph (5 rows for the 11-pixel font),
				// with glyphs advancing charWidth - 1.
				for (int row = 0; row < lineHeight / 2; row++)
				{
					graphics.setClip(x + i * (charWidth - 1), y + row * 2, charWidth, 1);
					graphics.drawImage(foundImage, x + i * (charWidth - 1) - (bytes[i] + addend - 32) % 32 * charWidth, y - (dummy + ((bytes[i] + addend - 32) >> 5)) * lineHeight, 20);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
			}
		}

	}

	/**
	 * Counts decimal digits; 0 and any negative value give 1.
	 */
	public final int digitCount(int value)
	{
		int result = 0;
		int i = value;
		for (; i >= 10; i /= 10)
			result++;

		result++;
		return result;
	}

	/**
	 * Draws right to left, with the ones digit at x and each higher digit charWidth further left.
	 */
	public final void drawNumber(int number, int x, int y, int style, int fontIdx, int mode)
	{
		int digitIdx = 0;
		int index = digitCount(number);
		setTileSize(style);
		for (int i = 0; i < index; i++)
		{
			int multiplier = number;
			for (int j = i; j > 0; j--)
				multiplier /= 10;

			drawText(Integer.toString(multiplier % 10), x - i * charWidth, y, style, fontIdx, mode);
		}

	}

	public final void drawBox(int x, int y, int w, int h, int fillColor, int lightColor, int darkColor)
	{
		graphics.setColor(lightColor);
		graphics.fillRect(x, y, w, 1);
		graphics.fillRect(x, y, 1, h - 1);
		graphics.setColor(darkColor);
		graphics.fillRect((x + w) - 1, y + 1, 1, h - 1);
		graphics.fillRect(x, (y + h) - 1, w, 1);
		// -1 draws the bevel outline only.
		if (fillColor != -1)
		{
			graphics.setColor(fillColor);
			graphics.fillRect(x + 1, y + 1, w - 2, h - 2);
		}
	}

	public final void setTileSize(int style)
	{
		if (style == 0)
		{
			charWidth = 8;
			lineHeight = 11;
		} else
		{
			charWidth = 10;
			lineHeight = 13;
		}
	}

	/**
	 * Places labels relative to centerX and baseY2. States not listed leave both caches unchanged.
	 */
	public final void setLabelOffsets(int state)
	{
		switch (state)
		{
		default:
			break;

		case 22:
			imageCacheA[0] = centerX - 9;
			imageCacheA[1] = centerX - 19;
			imageCacheA[2] = centerX - 30;
			imageCacheA[3] = centerX - 42;
			imageCacheA[4] = centerX - 23;
			imageCacheA[5] = centerX - 22;
			imageCacheA[6] = centerX - 18;
			imageCacheA[7] = centerX - 10;
			imageCacheA[8] = centerX - 52;
			imageCacheA[9] = centerX - 34;
			imageCacheA[10] = centerX - 1;
			imageCacheA[11] = centerX + 7;
			imageCacheA[12] = centerX + 24;
			break;

		case 23:
			imageCacheA[0] = centerX - 7;
			imageCacheA[1] = centerX - 17;
			imageCacheA[2] = centerX - 28;
			imageCacheA[3] = centerX - 40;
			imageCacheA[4] = centerX - 21;
			imageCacheA[5] = centerX - 20;
			imageCacheA[6] = centerX - 16;
			imageCacheA[7] = centerX - 8;
			imageCacheA[8] = centerX - 50;
			imageCacheA[9] = centerX - 32;
			imageCacheA[10] = centerX + 1;
			imageCacheA[11] = centerX + 9;
			imageCacheA[12] = centerX + 26;
			break;

		case 2:
			imageCacheA[0] = centerX - 6;
			colorCache[0] = baseY2 - 14;
			break;

		case 3:
			imageCacheA[1] = centerX - 16;
			colorCache[1] = baseY2 - 6;
			break;

		case 4:
			imageCacheA[2] = centerX - 27;
			colorCache[2] = baseY2 + 3;
			break;

		case 5:
			imageCacheA[3] = centerX - 39;
			colorCache[3] = baseY2 + 14;
			break;

		case 8:
			imageCacheA[4] = centerX - 20;
			colorCache[4] = baseY2 - 15;
			break;

		case 9:
			imageCacheA[5] = centerX - 19;
			colorCache[5] = baseY2 - 9;
			break;

		case 10:
			imageCacheA[6] = centerX - 15;
			colorCache[6] = baseY2 - 2;
			break;

		case 11:
			imageCacheA[7] = centerX - 7;
			colorCache[7] = baseY2 + 5;
			break;

		case 12:
			imageCacheA[8] = centerX - 75;
			colorCache[8] = baseY2 + 98;
			break;

		case 13:
			imageCacheA[8] = centerX - 66;
			colorCache[8] = baseY2 + 64;
			imageCacheA[9] = centerX - 6;
			colorCache[9] = baseY2 - 108;
			break;

		case 14:
			imageCacheA[8] = centerX - 58;
			colorCache[8] = baseY2 + 30;
			imageCacheA[9] = centerX - 14;
			colorCache[9] = baseY2 - 75;
			imageCacheA[10] = centerX - 24;
			colorCache[10] = baseY2 + 98;
			break;

		case 15:
			imageCacheA[8] = centerX - 53;
			colorCache[8] = baseY2 + 9;
			imageCacheA[9] = centerX - 22;
			colorCache[9] = baseY2 - 41;
			imageCacheA[10] = centerX - 16;
			colorCache[10] = baseY2 + 64;
			imageCacheA[11] = centerX + 35;
			colorCache[11] = baseY2 - 108;
			break;

		case 16:
			imageCacheA[8] = centerX - 49;
			colorCache[8] = baseY2 - 7;
			imageCacheA[9] = centerX - 27;
			colorCache[9] = baseY2 - 23;
			imageCacheA[10] = centerX - 7;
			colorCache[10] = baseY2 + 30;
			imageCacheA[11] = centerX + 27;
			colorCache[11] = baseY2 - 75;
			break;

		case 17:
			imageCacheA[9] = centerX - 31;
			colorCache[9] = baseY2 - 7;
			imageCacheA[10] = centerX - 2;
			colorCache[10] = baseY2 + 9;
			imageCacheA[11] = centerX + 19;
			colorCache[11] = baseY2 - 41;
			break;

		case 18:
			imageCacheA[10] = centerX + 2;
			colorCache[10] = baseY2 - 7;
			imageCacheA[11] = centerX + 14;
			colorCache[11] = baseY2 - 23;
			break;

		case 19:
			imageCacheA[11] = centerX + 10;
			colorCache[11] = baseY2 - 7;
			break;

		case 20:
			imageCacheA[12] = centerX + 79;
			colorCache[12] = baseY2 - 7;
			break;

		case 21:
			imageCacheA[12] = centerX + 32;
			break;
		}
	}

	/**
	 * Paired with showNotify, which undoes each branch with the same checks in the same order.
	 * State 100 holds the screen while hidden, and pendingScreen keeps the one to return to. State
	 * 9 pauses the game instead.
	 */
	protected final void hideNotify()
	{
		if (active3)
		{
			active3 = false;
			paused2 = true;
		} else
		if (state != 9)
		{
			pendingScreen = state;
			state = 100;
		} else
		{
			pauseGame();
		}
	}

	/**
	 * The board is paused only in mode 17 or 18 with no dialog open, a clean board, results shown
	 * and not finished. Audio always stops.
	 */
	public final void pauseGame()
	{
		if (!(board.dirty) && dialogType == -1 && (mode == 17 || mode == 18) && 
			!finished && board.resultsShown)
		{
			board.setPaused(true);
			introTimer = 0;
		}
		audio.stop();
		backgroundOffset = -256;
	}

	protected final void showNotify()
	{
		if (paused2)
		{
			active3 = true;
			paused2 = false;
		} else
		if (state == 100)
			state = pendingScreen;
		else
			resumeGame();
	}

	/**
	 * A dirty board, or shown results with menuChoice non-zero, queues action 0. With menuChoice 0
	 * the round ends once, guarded by finished, and loads the text file named by flags[3], e.g.
	 * "data/mainMenu2.txt" when flags[3] is 2.
	 */
	public final void resumeGame()
	{
		backgroundOffset = -256;
		if (board.dirty && dialogType == -1 && (mode == 17 || mode == 18))
			queueAction(0, true);
		else
		if (!(board.dirty) && dialogType == -1 && (mode == 17 || mode == 18))
			if (!finished && board.resultsShown && menuChoice == 0)
			{
				audio.stop();
				finished = true;
				board.setPaused(true);
				introTimer = 0;
				font.setup(0, 2500, 30);
				font.loadText(new StringBuffer().append("data/mainMenu").append(flags[3]).append(".txt").toString(), 0);
			} else
			if (!finished && board.resultsShown && menuChoice != 0)
				queueAction(0, true);
	}

	/**
	 * Both outcomes of platformRequest end the MIDlet, and exceptions are swallowed.
	 */
	private void exitApp(String url)
	{
		try
		{
			if (midlet.platformRequest(url))
			{
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
			} else
			{
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}

	snowBoard midlet;
	Graphics graphics;
	Thread thread;
	InputStream inputStream = null;
	SkateGame board;
	BitmapFont font;
	GameTimer assets;
	AudioPlayer audio;
	SaveStore saveStore;
	boolean active3 = true;
	boolean paused2 = false;
	int screenWidth;
	int screenHeight;
	int centerX;
	int baseY2;
	int charWidth;
	int lineHeight;
	int state = -1;
	int pendingScreen = -1;
	int mode = 10;
	int selected;
	int cursor;
	int dialogType;
	int flags[];
	int baseY;
	int lineCount;
	int scrollY;
	int menuChoice = 0;
	int indices[];
	int imageCacheA[] = null;
	int colorCache[] = null;
	int angle;
	int layoutY;
	int lastX;
	int lastY;
	int backgroundOffset;
	boolean finished;
	int introTimer;
	boolean confirmPending;
	boolean assetsReady;
	Image backgroundImages[] = null;
	Image iconImages[] = null;
	Image backgroundImages2[] = null;
	Image fontImages[] = null;
	Image backgroundImages3[] = null;
	Image languageImages[] = null;
	Image fontImages2[] = null;
	
}
