/*
 * Replaces the adapter's drawable with a two-layer TransitionDrawable that fades from the current
 * image to the new one over duration milliseconds.
 */
package transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * A {@link Transition} that performs a cross fade animation.
 */
public class CrossFadeTransition implements Transition<Drawable> {
    public final int duration;
    public final boolean crossFadeEnabled;

    public CrossFadeTransition(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public boolean transition(Drawable drawable, ViewAdapter adapter) {
        Drawable previous = adapter.getCurrentDrawable();
        if (previous == null) {
            // A transparent first layer lets the new image fade in from nothing when the view
            // shows no drawable yet.
            previous = new ColorDrawable(Color.TRANSPARENT);
        }

        TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[] {previous, drawable});
        // With cross-fade off, the old layer stays fully drawn underneath while the new one fades
        // in on top; with it on, the old layer also fades out.
        transitionDrawable.setCrossFadeEnabled(crossFadeEnabled);
        transitionDrawable.startTransition(duration);
        adapter.setDrawable(transitionDrawable);
        // Always true, since the new drawable has been set through the adapter just above.
        return true;
    }
}
