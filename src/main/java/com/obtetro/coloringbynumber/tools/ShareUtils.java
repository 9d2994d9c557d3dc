/*
 * Saves a view as a picture and then hands that file to a share chooser. The save must succeed
 * first, because the share reads the file back by its path.
 */
package com.obtetro.coloringbynumber.tools;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.color.by.number.paint.ly.pixel.art.R;

import java.io.File;

import app.util.ImageExporter;
import app.util.ShareHelper;

public class ShareUtils {

    /**
     * Saves the view as the picture name.jpg in the app's album folder, then offers it to the
     * share targets. False when it could not be saved (e.g. the storage permission is being
     * asked for), and then nothing is shared.
     */
    public static boolean shareView(Activity activity, View view, String name) {
        if (!ImageExporter.saveViewAsPicture(activity, view, name)) {
            return false;
        }
        // Rebuilds the saved file's path from the external storage root, the album folder and the
        // name plus ".jpg"; e.g. name "work3" gives work3.jpg inside that folder.
        File file = new File(Environment.getExternalStorageDirectory() + "/古风涂色/", name + ".jpg");
        // The same text serves as both title and message, and "image" marks the media type.
        new ShareHelper().shareMediaWithChooser(activity, activity.getString(R.string.tell_friend_text),
                activity.getString(R.string.tell_friend_text), file.getAbsolutePath(), "image");
        return true;
    }
}
