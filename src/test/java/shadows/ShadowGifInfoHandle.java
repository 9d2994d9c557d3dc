// Stands in for the native decoder of android-gif-drawable (pl.droidsonroids.gif.GifInfoHandle),
// whose library can't load in a JVM: the GIF is decoded with BitmapFactory and its first frame is
// drawn as a still. Loop count, speed, pause and resume fall to Robolectric's no-op natives.
package shadows;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bound by class name, with isInAndroidSdk false, because GifInfoHandle comes from a library
 * outside the Android SDK.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    /**
     * Set by both constructors; the size, opacity and render methods read it and assume
     * construction succeeded.
     */
    private Bitmap frame;
    /**
     * Only recycle sets this and nothing clears it, so reset fails from then on.
     */
    private boolean recycled;

    /**
     * Left empty so the real class's static initialiser does not run in the JVM.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        try (InputStream in = afd.createInputStream()) {
            decode(in);
        }
    }

    @Implementation
    protected void __constructor__(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            decode(in);
        }
    }

    /**
     * BitmapFactory returns null rather than throwing on data it can't decode; the IOException
     * makes the constructor fail instead of leaving frame null.
     */
    private void decode(InputStream in) throws IOException {
        frame = BitmapFactory.decodeStream(in);
        if (frame == null) {
            throw new IOException("GIF can't be decoded");
        }
    }

    @Implementation
    protected int getWidth() {
        return frame.getWidth();
    }

    @Implementation
    protected int getHeight() {
        return frame.getHeight();
    }

    @Implementation
    protected boolean isOpaque() {
        // A still without an alpha channel is reported opaque.
        return !frame.hasAlpha();
    }

    /** Draws the still into the drawable's buffer; -1: no further frame is due. */
    @Implementation
    protected long renderFrame(Bitmap buffer) {
        new Canvas(buffer).drawBitmap(frame, 0, 0, null);
        return -1;
    }

    @Implementation
    protected boolean reset() {
        return !recycled;
    }

    @Implementation
    protected boolean isRecycled() {
        return recycled;
    }

    @Implementation
    protected void recycle() {
        recycled = true;
    }
}
