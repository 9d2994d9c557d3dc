/*
 * The contract between VideoExporter and its caller: for every frame onProgress comes first and
 * drawFrame after it, then exactly one of onSuccess or onError.
 */
package video;

import android.graphics.Canvas;

/**
 * Supplies the frames of a {@link VideoExporter} and hears how the export goes. Every call comes on
 * the thread that runs {@link VideoExporter#start}.
 */
public interface ExportCallback {
    /** Draws the next frame onto a canvas of the video's size. */
    void drawFrame(Canvas canvas);

    /** Share of the frames done so far, 0 to 99. */
    void onProgress(int percentage);

    /**
     * Called only after the muxer has finished and the file's channel has been closed.
     */
    void onSuccess();

    /** The export failed; the partial file is already removed. */
    void onError(String message);
}
