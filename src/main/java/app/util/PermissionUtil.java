/*
 * Checks runtime permissions and requests the ones found missing. Each check replaces the shared
 * static missingPermissions list with its own single result. requestMissingPermissions sends
 * whatever the latest check left there, so a check has to run just before the request. Below API
 * 23 the checks return true without touching the list, and requesting does nothing.
 */
package app.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Holds at most one entry after any check, and is shared by every activity that uses these
     * helpers.
     */
    public static ArrayList<String> missingPermissions = new ArrayList<>();

    public static boolean hasPhonePermission(AppCompatActivity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needPermissions = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            // Clearing first drops the result of any earlier check, for example a permission found
            // missing by a prior hasPermission call.
            missingPermissions.clear();
            missingPermissions.addAll(needPermissions);
            return missingPermissions.size() == 0;
        } else {
            return true;
        }
    }

    public static boolean hasPermission(AppCompatActivity activity, String permission){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needPermissions = new ArrayList<>();
            if (activity.checkSelfPermission(permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }

            missingPermissions.clear();
            missingPermissions.addAll(needPermissions);
            return missingPermissions.size() == 0;
        } else {
            return true;
        }
    }


    /**
     * An empty array, as delivered when a request is interrupted, counts as not granted.
     */
    public static boolean allGranted(int[] grantResults) {
        // Stops at the first PERMISSION_DENIED; for example {GRANTED, DENIED} returns false.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    public static void requestMissingPermissions(AppCompatActivity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An empty list, as left by a check that found everything granted, sends no request,
            // so no permission result callback follows.
            if (missingPermissions != null && missingPermissions.size() > 0) {
                String[] array = new String[missingPermissions.size()];
                missingPermissions.toArray(array);
                ActivityCompat.requestPermissions(activity,
                        array,
                        requestCode);
            }
        }
    }

}
