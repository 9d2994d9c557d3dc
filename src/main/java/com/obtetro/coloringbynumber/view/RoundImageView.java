/*
 * Clips the drawn image to a rounded rectangle. Its corner radius comes from the cornerRadius
 * attribute and defaults to 20 dp. The clip path is built on the first draw from the view's size
 * at that moment and then reused.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.color.by.number.paint.ly.pixel.art.R;

import app.util.AppUtils;

/**
 * Action:圆角ImageView
 */
public class RoundImageView extends AppCompatImageView {

    public Path clipPath = new Path();
    public float cornerRadius;
    public RectF bounds;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        cornerRadius = ta.getDimension(R.styleable.RoundImageView_cornerRadius, AppUtils.dpToPx(context, 20f));
        // The TypedArray is recycled only after the dimension has been read.
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The path is built only once, so a size change after the first draw keeps the old clip.
        if (bounds == null) {
            bounds = new RectF(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // 裁剪
        canvas.clipPath(clipPath);
        // The clip is set before the image is drawn, so pixels outside the rounded corners are
        // dropped.
        super.onDraw(canvas);
    }
}
