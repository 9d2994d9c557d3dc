/*
 * Text view for a feature tab with a shimmer timer. startShimmer runs an endless linear animator
 * that writes shimmerOffset and requests redraws. stopShimmer and setTitleTextColor clear the
 * shader state and set a plain text color. Drawing and sizing defer entirely to AppCompatTextView.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

public class FeatureTabTextView extends AppCompatTextView {

    public int shimmerOffset;
    public Paint paint;
    /**
     * The shimmer sweep ends at twice this width, so at the default 0 the animator runs from 0 to
     * 0 and shimmerOffset stays 0.
     */
    public int shimmerWidth = 0;
    public LinearGradient gradient;
    public Matrix gradientMatrix;
    public ValueAnimator shimmerAnimator;
    public boolean animating = false;

    public FeatureTabTextView(Context context) {
        super(context, null);
    }

    public FeatureTabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureTabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Each call builds a new animator and stores it in shimmerAnimator, which is the one
     * stopShimmer ends.
     */
    public void startShimmer() {
        animating = true;
        shimmerAnimator = ValueAnimator.ofInt(0, shimmerWidth * 2);
        shimmerAnimator.addUpdateListener(animation -> {
            shimmerOffset = (int) animation.getAnimatedValue();
            postInvalidate();
        });
        shimmerAnimator.setRepeatMode(ValueAnimator.RESTART);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setInterpolator(new LinearInterpolator());
        shimmerAnimator.setDuration(2000);
        shimmerAnimator.start();
    }

    public void stopShimmer() {
        animating = false;
        gradient = null;
        gradientMatrix = null;
        if (paint != null) {
            paint.setShader(null);
            setTextColor(Color.parseColor("#ffffff"));
        }
        if (shimmerAnimator != null) {
            // Listeners are removed first because end() jumps to the final value and would
            // otherwise write one last shimmerOffset and redraw.
            shimmerAnimator.removeAllUpdateListeners();
            shimmerAnimator.end();
            this.clearAnimation();
            this.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Change title text color without animating.
     *
     * @param titleTextColor The new title text color.
     */
    public void setTitleTextColor(@ColorInt int titleTextColor) {
        // animating and the shader are reset only when a paint exists; the text color is applied
        // in either case.
        if (paint != null) {
            animating = false;
            paint.setShader(null);
        }
        setTextColor(titleTextColor);
    }
}
