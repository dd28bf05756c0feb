import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The game's text banks. Each slot holds one text file: ASCII, one string a line (LF), and a
 * blank line ends a section, so two blank lines in a row leave an empty section between them.
 * Sections and strings are counted from 0.
 */
final class BitmapFont {
   int noSection;
   byte[][] texts;
   int[] sizes;
   int[][] sectionStarts;
   int[][] counts;
   int[] selectedSections;
   int[] positions;
   int[][] stringCounts;

   /**
    * Makes slots empty slots. The screen size is not needed by the text banks.
    */
   public final void init(final int width, final int height, final int slots, final int noSection) {
      this.noSection = noSection;
      this.texts = new byte[slots][];
      this.sizes = new int[slots];
      this.sectionStarts = new int[slots][];
      this.counts = new int[slots][];
      this.selectedSections = new int[slots];
      this.positions = new int[slots];
      this.stringCounts = new int[slots][1];
      for (int i = 0; i < slots; i++) {
         this.selectedSections[i] = noSection;
      }
   }

   public final void allocate(final int slot, final int bytes, final int sectionCount) {
      this.texts[slot] = new byte[bytes];
      this.sizes[slot] = 0;
      this.sectionStarts[slot] = new int[sectionCount];
      this.counts[slot] = new int[sectionCount];
      this.selectedSections[slot] = this.noSection;
      this.stringCounts[slot][0] = 0;
   }

   /**
    * Reads at most the allocated bytes of the resource and records where each section starts and
    * how many strings it holds. Sections past the allocated count are ignored.
    */
   public final void load(final String path, final int slot) {
      final byte[] text = this.texts[slot];
      int size = 0;
      try {
         final InputStream in = this.getClass().getResourceAsStream(path);
         int n;
         while (size < text.length && (n = in.read(text, size, text.length - size)) > 0) {
            size += n;
         }

         in.close();
      } catch (Exception e) {
      }

      this.sizes[slot] = size;
      int section = 0;
      int start = 0;
      for (int i = 0; i < size && section < this.counts[slot].length; i++) {
         if (text[i] == 10) {
            if (i == start) {
               section++;
               if (section < this.sectionStarts[slot].length) {
                  this.sectionStarts[slot][section] = i + 1;
               }
            } else {
               this.counts[slot][section]++;
            }

            start = i + 1;
         }
      }

      // The last string may end without a line feed.
      if (start < size && section < this.counts[slot].length) {
         this.counts[slot][section]++;
      }
   }

   public final void release(final int slot) {
      this.texts[slot] = null;
      this.sizes[slot] = 0;
      this.sectionStarts[slot] = null;
      this.counts[slot] = null;
      this.selectedSections[slot] = this.noSection;
      this.stringCounts[slot][0] = 0;
   }

   public final void select(final int section, final int slot) {
      this.selectedSections[slot] = section;
      this.stringCounts[slot][0] = this.counts[slot][section];
      this.positions[slot] = this.sectionStarts[slot][section];
   }

   /**
    * Returns a new array each call, so callers may change it.
    */
   public final byte[] getString(final int slot, final int index) {
      int position = this.sectionStarts[slot][this.selectedSections[slot]];
      for (int i = 0; i < index; i++) {
         position = this.endOf(slot, position) + 1;
      }

      return this.copy(slot, position);
   }

   public final byte[] nextString(final int slot) {
      final byte[] string = this.copy(slot, this.positions[slot]);
      this.positions[slot] = this.endOf(slot, this.positions[slot]) + 1;
      return string;
   }

   final int endOf(final int slot, int position) {
      while (position < this.sizes[slot] && this.texts[slot][position] != 10) {
         position++;
      }

      return position;
   }

   final byte[] copy(final int slot, final int position) {
      final byte[] string = new byte[this.endOf(slot, position) - position];
      System.arraycopy(this.texts[slot], position, string, 0, string.length);
      return string;
   }

   public static final int charsPerLine(final int width, final int charWidth) {
      return width / charWidth;
   }

   /**
    * Breaks text at spaces into lines of at most charsPerLine characters; a word longer than a
    * line is cut. Returns the line count and, when lines is not null, copies line i into lines[i],
    * whose unused bytes stay 0.
    */
   public static final int wrapText(final byte[][] lines, final byte[] text, final int width, final int charWidth) {
      final int perLine = charsPerLine(width, charWidth);
      int count = 0;
      int position = 0;
      while (true) {
         while (position < text.length && text[position] == 32) {
            position++;
         }

         if (position >= text.length) {
            return count;
         }

         int end = position + perLine;
         if (end >= text.length) {
            end = text.length;
         } else {
            int space = end;
            while (space > position && text[space] != 32) {
               space--;
            }

            if (space > position) {
               end = space;
            }
         }

         if (lines != null) {
            System.arraycopy(text, position, lines[count], 0, end - position);
         }

         count++;
         position = end;
      }
   }

   /**
    * Fills the rectangle with steps bands from fromColour at the top to toColour in the last band.
    * Each channel is kept in fixed point with scale as 1.
    */
   public final void drawGradient(final Graphics g, final int x, final int y, final int w, final int h, final int fromColour, final int toColour, final int scale, final int steps) {
      int red = (fromColour >> 16 & 255) * scale;
      int green = (fromColour >> 8 & 255) * scale;
      int blue = (fromColour & 255) * scale;
      final int last = steps > 1 ? steps - 1 : 1;
      final int redStep = ((toColour >> 16 & 255) - (fromColour >> 16 & 255)) * scale / last;
      final int greenStep = ((toColour >> 8 & 255) - (fromColour >> 8 & 255)) * scale / last;
      final int blueStep = ((toColour & 255) - (fromColour & 255)) * scale / last;
      for (int i = 0; i < steps; i++) {
         final int top = y + h * i / steps;
         g.setColor(red / scale, green / scale, blue / scale);
         g.fillRect(x, top, w, (y + h * (i + 1) / steps) - top);
         red += redStep;
         green += greenStep;
         blue += blueStep;
      }
   }
}
