/*
 * Wraps one MIDP record store as a single saved record: open reads record 1, if any, into a
 * DataInputStream and starts an empty output buffer, and close writes that buffer back as record 1
 * and closes the store. Reads and writes belong between open and close; their failures are
 * swallowed, and readInt gives 0 once the data runs out.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * One record per store: what is written between open and close replaces it on close.
 */
final class SaveStore {
   RecordStore store;
   DataInputStream input;
   ByteArrayOutputStream bytes;
   DataOutputStream output;

   public final boolean open(final String name, final boolean create) {
      try {
         this.store = RecordStore.openRecordStore(name, create);
         byte[] data = new byte[0];
         // A new store has no records, so reads start from an empty array.
         if (this.store.getNumRecords() > 0) {
            data = this.store.getRecord(1);
         }

         this.input = new DataInputStream(new ByteArrayInputStream(data));
         this.bytes = new ByteArrayOutputStream();
         this.output = new DataOutputStream(this.bytes);
         return true;
      } catch (Exception e) {
         // A false result leaves no store, as when the name is missing and create is false.
         this.store = null;
         return false;
      }
   }

   public final void close() {
      try {
         final byte[] data = this.bytes.toByteArray();
         // If nothing was written, the stored record is left as it was.
         if (data.length > 0) {
            if (this.store.getNumRecords() > 0) {
               this.store.setRecord(1, data, 0, data.length);
            } else {
               this.store.addRecord(data, 0, data.length);
            }
         }

         this.store.closeRecordStore();
      } catch (Exception e) {
      }
      this.store = null;
   }

   public final void read(final byte[] b) {
      try {
         this.input.readFully(b);
      } catch (Exception e) {
      }
   }

   public final int readInt() {
      try {
         return this.input.readInt();
      } catch (Exception e) {
         return 0;
      }
   }

   public final void write(final byte[] b) {
      try {
         this.output.write(b);
      } catch (Exception e) {
      }
   }

   public final void writeInt(final int v) {
      try {
         this.output.writeInt(v);
      } catch (Exception e) {
      }
   }

   public final void delete(final String name) {
      try {
         RecordStore.deleteRecordStore(name);
      } catch (Exception e) {
      }
   }
}
