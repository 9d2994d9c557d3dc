/*
 * Draws a pill-shaped bar that widens from the centre, fills left to right with a percentage, then
 * narrows away again. One ValueAnimator at a time drives reveal and redraws each frame, while
 * setProgress sets progress directly. setListener must come first to open the bar, and reset
 * aborts everything without any callback. The closing flag makes the close run only once per
 * opening, even if 100 is reported again.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Save bar of a finished work: setListener opens a rounded track from its centre, setProgress
 * (0-100, the video export) fills it, and at 100 the track closes again.
 * The listener hears: onStart when it opens, onFinish once it is open (the export may start),
 * onCancel when it starts to close (the buttons may come back) and onAnimationEnd once it is shut.
 */
public class SavePaintProgressView extends View {

    public interface ProgressListener {
        void onStart();

        void onFinish();

        void onCancel();

        void onAnimationEnd();
    }

    /**
     * Length in milliseconds of both the opening and the closing animation.
     */
    public static final long ANIM_DURATION = 450;

    /**
     * Listener of the current open and close cycle; reset clears it, so events after a reset go
     * nowhere.
     */
    public ProgressListener listener;
    public ValueAnimator animator;
    /** Part of the track shown, 0 (shut) to 1 (open). */
    public float reveal;
    /**
     * Percentage shown, always clamped to 0..100 by setProgress.
     */
    public int progress;
    /**
     * True from the moment progress reaches 100 until the next reset, so a repeated 100 starts no
     * second close.
     */
    public boolean closing;

    public Paint trackPaint, fillPaint, textPaint;
    public RectF rect = new RectF();

    public SavePaintProgressView(Context context) {
        this(context, null);
    }

    public SavePaintProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.parseColor("#FFFFFFFF"));
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#FFE8505B"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#FF333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Converts 14 scaled pixels to pixels, so the label follows the user's font scale.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Starts the opening animation; the export that follows reports through setProgress.
     */
    public void setListener(ProgressListener listener) {
        // reset runs first because it clears the listener field; assigning afterwards keeps the
        // new listener for the close callbacks in setProgress.
        reset();
        this.listener = listener;
        runAnimation(0f, 1f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // This refers to the parameter, not the field, so the opening callbacks go to the
                // listener given in this call.
                if (listener != null) listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onFinish();
            }
        });
    }

    public void setProgress(int progress) {
        // Clamps out-of-range values, e.g. 120 becomes 100 and -5 becomes 0, so an overshoot still
        // triggers the close.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (this.progress == 100 && !closing) {
            closing = true;
            // Runs reveal from 1 back to 0; if the opening is still running, runAnimation cancels
            // it and onFinish is never heard.
            runAnimation(1f, 0f, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) listener.onCancel();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) listener.onAnimationEnd();
                }
            });
        }
    }

    /**
     * Stops any animation without telling the listener and empties the track.
     */
    public void reset() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        listener = null;
        progress = 0;
        reveal = 0;
        closing = false;
        invalidate();
    }

    private void runAnimation(float from, float to, AnimatorListenerAdapter adapter) {
        // Listeners are removed before cancel, because cancel would otherwise deliver
        // onAnimationEnd to the old adapter for an animation that never finished.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(a -> {
            reveal = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(adapter);
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (reveal <= 0) return;
        // Half the visible width; e.g. width 400 and reveal 0.5 give 100, so the track spans 100
        // to 300 around the centre at 200.
        float half = getWidth() * reveal / 2f;
        float radius = getHeight() / 2f;
        rect.set(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress > 0) {
            // Shortens the same rect to the filled share; e.g. a 200-wide track at 25 percent ends
            // 50 past its left edge.
            rect.right = rect.left + rect.width() * progress / 100f;
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
        // The exact compare works because a finished opening leaves reveal at its end value of 1;
        // the label stays hidden while the bar moves.
        if (reveal == 1f) {
            // Places the baseline so the text's ascent and descent straddle the vertical centre.
            canvas.drawText(progress + "%", getWidth() / 2f, radius - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
