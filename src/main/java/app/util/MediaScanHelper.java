/*
 * Asks the system media scanner to index a list of files, then closes the connection once every
 * requested scan has reported back. connect starts the binding. When the scanner connects, the
 * callback queues one scan per path. Each completion increments scannedCount until it equals
 * totalCount.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection connection;

    public ArrayList<String> paths;
    public ArrayList<String> mimeTypes;

    public int scannedCount;
    public int totalCount;

    /**
     * Paths and mimeTypes are matched by index, so mimeTypes needs at least as many entries as
     * paths. totalCount is fixed here, so later changes to the list are not counted.
     */
    public MediaScanHelper(Context context, ArrayList<String> paths, ArrayList<String> mimeTypes) {
        this.paths = paths;
        this.mimeTypes = mimeTypes;
        connection = new MediaScannerConnection(context, this);
        scannedCount = 0;
        totalCount = paths.size();
    }

    public void connect() {
        // Skips the call when already connected, so a second connect does not bind again.
        if (connection != null && !connection.isConnected()) {
            connection.connect();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        for (int i = 0; i < paths.size(); i++) {
            // With null mimeTypes no scan starts and no completion arrives, so the connection is
            // closed below. The same holds for an empty paths list.
            if (mimeTypes != null) {
                connection.scanFile(paths.get(i), mimeTypes.get(i));
            }
        }
        if (mimeTypes == null || paths.isEmpty()) {
            connection.disconnect();
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scannedCount++;
        // An exact equality check: with three paths, the third completion disconnects.
        if (scannedCount == totalCount) {
            if (connection != null && connection.isConnected()) {
                connection.disconnect();
            }
        }
    }

}
