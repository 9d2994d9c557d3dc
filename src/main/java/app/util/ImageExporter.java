/*
 * Renders a View into a bitmap and writes it as a JPEG into a fixed folder in external storage. It
 * also builds an email share chooser. saveViewAsPicture logs usage events, checks write
 * permission, draws the view onto a white canvas and hands the bitmap to saveBitmapToFile, which
 * compresses and writes it. sendEmail does not touch the save path.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.tools.EventUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageExporter {

    public static boolean saveBitmapToFile(Bitmap bitmap, String fileName) {
        if (null == bitmap) {
            return false;
        }
        // The folder sits at the root of external storage. mkdir creates only this last level and
        // its result is not checked. If it fails, opening the stream throws and the method returns
        // false.
        File appDir = new File(Environment.getExternalStorageDirectory() + "/古风涂色/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileExt = ".jpg";
        // A file with the same name is overwritten, because FileOutputStream truncates an existing
        // file.
        File file = new File(appDir, fileName + fileExt);
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The bitmap is recycled right after
            // compressing, so its pixels are gone once this method returns.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            bitmap.recycle();
            fos.flush();
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on both success and failure, including when the catch block returns false, so
            // the stream is always released.
            AppUtils.closeQuietly(fos);
        }
        return true;
    }


    public static void sendEmail(Context context, String subject, String content, String addr, Uri uri) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // Non-empty content makes the message HTML. Otherwise the type is octet-stream for an
        // attachment-only send.
        if (content != null && !content.equals("")) {
            sendIntent.setType("text/html");
        } else {
            sendIntent.setType("application/octet-stream");
        }
        if (addr != null && !addr.equals("")) {
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{addr});
        }
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (content != null) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
        }
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.send_email)));
    }

    public static boolean saveViewAsPicture(Context context, View v, String fileName) {
        if (fileName.isEmpty()) {
            return false;
        }
        AppUtils.logSpecialEvent(context, "usage_save_and_share");
        AppUtils.logAdEvent(context, "usage_save_and_share");
        EventUtils.trackEvent(context, "usage_save_and_share");
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without write permission, both read and write are requested with request code 1 and
        // false is returned. The save does not resume by itself when permission is granted. The
        // cast requires the context to be an Activity.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, permissions, 1);
            return false;
        }
        Bitmap bitmap;
        // RGB_565 has no alpha channel, which is why the canvas is filled white before drawing. A
        // view with zero width or height makes createBitmap throw IllegalArgumentException.
        bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Shifting by the negative scroll offset places the currently visible part of a scrolled
        // view at the bitmap's origin.
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        boolean saveState = saveBitmapToFile(bitmap, fileName);
        if (saveState) {
            Toast.makeText(context, context.getString(R.string.picture_saved), Toast.LENGTH_SHORT).show();
        }
        bitmap.recycle();
        return saveState;
    }

}
