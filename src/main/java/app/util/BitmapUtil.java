/*
 * Bitmap helpers: null-safe recycling, and PNG export into the app's private files directory that
 * recycles the bitmap it was given once the export ends.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class BitmapUtil {

    public static void recycleBitmap(Bitmap bitmap){
        // Skipping already recycled bitmaps makes repeat calls harmless.
        if(bitmap != null && bitmap.isRecycled() == false){
            bitmap.recycle();
        }
    }

    public static void saveBitmapToFile(Context context, String fileName, Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name.
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
        } catch (Exception e) {
            // A null bitmap or context fails inside the try and ends up here, not in the caller.
            Logger.logWarning("CJY==saveFailed", e.getMessage());
        } finally {
            AppUtils.closeQuietly(fileOutputStream);
            AppUtils.closeQuietly(bufferedOutputStream);

            // Runs after success and failure alike, so the caller's bitmap cannot be drawn after
            // this call.
            BitmapUtil.recycleBitmap(bitmap);
        }
    }
}
