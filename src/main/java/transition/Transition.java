package transition;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * An interface for applying an animation to a new resource.
 *
 * @param <R> The type of resource that will be animated.
 */
public interface Transition<R> {
    /**
     * Animates the change from the current {@link Drawable} contained in the given
     * {@link ViewAdapter} to the new resource.
     *
     * @param current The new resource to animate to.
     * @param adapter An interface that can be used to set the resource on the view.
     * @return True if we successfully animated the change between the current drawable and the new
     * drawable, and false otherwise.
     */
    boolean transition(R current, ViewAdapter adapter);

    /**
     * Bridge through which a transition reads and replaces what the view shows.
     */
    interface ViewAdapter {
        /**
         * Null when the view shows nothing yet, so callers need a fallback.
         */
        @Nullable
        Drawable getCurrentDrawable();
        /**
         * Replaces whatever the view currently shows.
         */
        void setDrawable(Drawable drawable);
        View getView();
    }
}
