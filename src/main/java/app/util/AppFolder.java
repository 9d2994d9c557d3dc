/*
 * Makes one directory level directly under the external storage root. An existing folder is left
 * alone, and any exception is passed to Logger.logWarning instead of being thrown.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppFolder {

    public static final String TAG = "h";

    public static void createAppFolder(Context context){
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/古风涂色/");
            if(!file.exists()){
                file.mkdir();
            }
        }catch (Exception e){
            Logger.logWarning(TAG, e.getMessage());
        }
    }
}
