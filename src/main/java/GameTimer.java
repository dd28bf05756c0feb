/*
 * Reads a whole PNG resource into memory, rewrites its palette chunk from the swap list built by
 * beginSwaps and addSwap, recomputes that chunk's CRC-32 from a table built once at class load,
 * and decodes the patched bytes into an Image. The swap list is shared state: loadImage uses
 * whatever pairs are registered when it is called, and endSwaps clears them, so pairs must be
 * added before loading. An exception while reading or decoding gives null.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads a PNG resource with palette colours replaced. Every PLTE entry is mapped once from its
 * original value, so swaps work; the chunk's CRC-32 is then recomputed.
 */
final class GameTimer {
   static final int[] CRC_TABLE = new int[256];
   int[] fromColours;
   int[] toColours;
   int swapCount;

   static {
      for (int n = 0; n < 256; n++) {
         int c = n;
         for (int k = 0; k < 8; k++) {
            c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
         }

         CRC_TABLE[n] = c;
      }
   }

   public final void beginSwaps(final boolean unused, final int count) {
      // The arrays hold exactly count pairs; a further addSwap would index past them.
      this.fromColours = new int[count];
      this.toColours = new int[count];
      this.swapCount = 0;
   }

   public final void addSwap(final int fromColour, final int toColour) {
      this.fromColours[this.swapCount] = fromColour;
      this.toColours[this.swapCount] = toColour;
      this.swapCount++;
   }

   public final void endSwaps() {
      this.fromColours = null;
      this.toColours = null;
      this.swapCount = 0;
   }

   public final Image loadImage(final String path, final int id) {
      try {
         final InputStream in = this.getClass().getResourceAsStream(path);
         final ByteArrayOutputStream out = new ByteArrayOutputStream();
         final byte[] chunk = new byte[1024];
         int n;
         while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
         }

         in.close();
         final byte[] data = out.toByteArray();
         // Chunks start after the 8-byte PNG signature; each is a 4-byte length, a 4-byte type,
         // the data and a 4-byte CRC, hence the step of length + 12.
         int pos = 8;
         while (pos + 12 <= data.length) {
            final int length = this.readInt(data, pos);
            if (this.readInt(data, pos + 4) == 0x504C5445) {
               this.replaceColours(data, pos + 8, length);
               // The CRC covers the type and the data, so it starts at pos + 4 and spans length +
               // 4 bytes.
               this.writeInt(data, pos + 8 + length, this.crc(data, pos + 4, length + 4));
               break;
            }

            pos += length + 12;
         }

         return Image.createImage(data, 0, data.length);
      } catch (Exception e) {
         return null;
      }
   }

   final void replaceColours(final byte[] data, final int start, final int length) {
      for (int p = start; p + 3 <= start + length; p += 3) {
         final int rgb = (data[p] & 0xFF) << 16 | (data[p + 1] & 0xFF) << 8 | data[p + 2] & 0xFF;
         for (int i = 0; i < this.swapCount; i++) {
            // Only the first matching pair applies to an entry.
            if (this.fromColours[i] == rgb) {
               final int to = this.toColours[i];
               data[p] = (byte)(to >> 16);
               data[p + 1] = (byte)(to >> 8);
               data[p + 2] = (byte)to;
               break;
            }
         }
      }
   }

   final int crc(final byte[] data, final int start, final int length) {
      int c = 0xFFFFFFFF;
      for (int p = start; p < start + length; p++) {
         // Masking with 0xFF keeps only the low byte, so the sign extension of data[p] does not
         // matter.
         c = CRC_TABLE[(c ^ data[p]) & 0xFF] ^ (c >>> 8);
      }

      return ~c;
   }

   final int readInt(final byte[] data, final int p) {
      return (data[p] & 0xFF) << 24 | (data[p + 1] & 0xFF) << 16 | (data[p + 2] & 0xFF) << 8 | data[p + 3] & 0xFF;
   }

   final void writeInt(final byte[] data, final int p, final int v) {
      data[p] = (byte)(v >> 24);
      data[p + 1] = (byte)(v >> 16);
      data[p + 2] = (byte)(v >> 8);
      data[p + 3] = (byte)v;
   }
}
