package shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDrawableShadowTest {
    @Test
    public void tabGifFromAssetsShowsItsColour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GifDrawable gif = new GifDrawable(app.getAssets(), "home_in.gif");
        gif.stop();
        gif.setLoopCount(1);
        gif.setSpeed(1.2f);
        GifImageView view = new GifImageView(app);
        view.setImageDrawable(gif);
        gif.reset();
        assertFalse(gif.isRecycled());

        view.layout(0, 0, 48, 48);
        Bitmap shot = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        assertEquals(0xffff6f61, shot.getPixel(24, 24));
    }
}
