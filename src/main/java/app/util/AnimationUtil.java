/*
 * Static helpers for view animation: a process-wide cache of frame animations keyed by drawable
 * resource id, and alpha fades that switch visibility. The two fades work independently. fadeOut
 * leaves a view GONE with alpha 0. A later fadeIn makes the view VISIBLE again and restarts alpha
 * from 0.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import java.util.HashMap;

public class AnimationUtil {

    /**
     * Created lazily on the first load and never cleared, so every caller asking for the same id
     * gets one shared AnimationDrawable, including its frame position and running state.
     */
    public static HashMap<Integer, AnimationDrawable> drawableCache;


    public static AnimationDrawable loadCachedDrawable(Context context, int res){
        if(drawableCache == null){
            drawableCache = new HashMap<>();
        }
        if(drawableCache.get(res) != null){
            return drawableCache.get(res);
        } else {
            // Throws ClassCastException if the resource is not a frame animation, and the failed
            // id is not cached.
            AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(res);
            drawableCache.put(res, drawable);
            return drawable;
        }
    }

    public static void fadeIn(final View targetView, long duration){
        if(targetView == null)
            return;
        // Only GONE is switched to VISIBLE; an INVISIBLE view stays invisible while its alpha
        // animates.
        if(targetView.getVisibility() == View.GONE){
            targetView.setVisibility(View.VISIBLE);
        }
        // Alpha always starts at 0, even if the view is already fully shown, so a visible view
        // blinks out and fades back.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0f,1f);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }

    public static void fadeOut(final View targetView, final long duration){
        if(targetView == null)
            return;
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f,0f);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Also runs when the animator is cancelled, because cancelling an ObjectAnimator
                // ends it.
                targetView.setVisibility(View.GONE);
            }
        });
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }

}
