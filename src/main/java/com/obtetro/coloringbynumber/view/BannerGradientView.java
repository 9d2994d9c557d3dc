/*
 * An image view that paints a vertical two-color gradient behind its image. setGradientColors
 * builds the gradient, and onDraw fills the whole view with it before the image is drawn on top.
 */
package com.obtetro.coloringbynumber.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.AppUtils;

public class BannerGradientView extends AppCompatImageView {
    public LinearGradient gradient;
    public Paint paint;
    public int startColor, endColor;

    public BannerGradientView(Context context) {
        this(context, null);
    }

    public BannerGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;

        // The gradient runs from the top of the view down to 190 dp; CLAMP keeps the end color
        // below that height.
        gradient = new LinearGradient(0, 0, 0, AppUtils.dpToPx(AppUtils.getApplication(), 190), this.startColor, this.endColor, Shader.TileMode.CLAMP);
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (getWidth() != 0) {
            // The paint is created once, on the first draw with a nonzero width, and then reused.
            if (paint == null) {
                paint = new Paint();
                paint.setStyle(android.graphics.Paint.Style.FILL);
            }
            // Until setGradientColors has been called, only the image is drawn.
            if (gradient != null) {
                paint.setShader(gradient);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }
        // Called last so the image is drawn over the gradient.
        super.onDraw(canvas);
    }
}
