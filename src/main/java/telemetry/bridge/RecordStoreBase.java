/*
 * Base class for a Dispatcher handler that sends three request codes to abstract write, delete and
 * read operations. It first checks a permission, taken from the Strings table, against the current
 * process. Subclasses supply the three operations. Any other code falls through to the inherited
 * dispatch. Two closeQuietly helpers close streams and swallow IOException.
 */
package telemetry.bridge;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class RecordStoreBase extends Dispatcher.Handler {
   @Override
   public Object dispatch(int requestCode, int param, long timestamp, String appId, Object payload) throws Throwable {
      String permission = (String) Strings.get(16777217, 0, 0L, "", new byte[] {});
      boolean granted = false;

      try {
         Context context = AppContext.get().getContext();
         int attempt = 0;

         // The permission is checked exactly once. A result other than 0 (PERMISSION_GRANTED)
         // breaks out with granted false. Otherwise attempt becomes 1, and the next pass sets
         // granted to true.
         while(true) {
            if (attempt > 0) {
               granted = true;
               break;
            }

            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != 0) {
               break;
            }

            ++attempt;
         }
      } catch (Throwable e) {
         // a failing permission check counts as not granted
      }

      if (!granted) {
         return null;
      } else {
         Object[] args;
         switch(requestCode) {
         // The payload must be an Object[]. For a write the order is data bytes, key, extra; for
         // delete and read it is key, extra. A wrong shape throws ClassCastException or
         // ArrayIndexOutOfBoundsException to the caller.
         case 196609:
            args = (Object[])payload;
            return this.writeRecord(appId, (byte[])args[0], (String)args[1], (String)args[2]);
         case 196610:
            args = (Object[])payload;
            return this.deleteRecord(appId, (String)args[0], (String)args[1]);
         case 196611:
            args = (Object[])payload;
            return this.readRecord(appId, (String)args[0], (String)args[1]);
         default:
            return super.dispatch(requestCode, param, timestamp, appId, payload);
         }
      }
   }

   public abstract Object[] readRecord(String appId, String key, String extra);

   public abstract Object[] writeRecord(String appID, byte[] data, String key, String extra);

   public abstract Object[] deleteRecord(String appID, String key, String extra);

   /**
    * A null stream is skipped, and a close failure is swallowed after a lookup in the Strings
    * table.
    */
   public void closeQuietly(InputStream stream) {
      if (stream != null) {
         try {
            stream.close();
         } catch (IOException e) {
            Strings.get(16777217, 0, 0L, "", new byte[] {});
         }

      }
   }

   public void closeQuietly(OutputStream stream) {
      if (stream != null) {
         try {
            stream.close();
         } catch (IOException e) {
            Strings.get(16777217, 0, 0L, "", new byte[] {});
         }

      }
   }
}
