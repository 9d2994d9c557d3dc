/*
 * A RecyclerView that can stop claiming touch gestures while an animation flag is set.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class BaseColorListView extends RecyclerView {
    public boolean animationIng;

    public BaseColorListView(@NonNull Context context) {
        this(context, null);
    }

    public BaseColorListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseColorListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isAnimationIng() {
        return animationIng;
    }

    /**
     * Callers set this flag around their animations; nothing in this class resets it.
     */
    public void setAnimationIng(boolean animating) {
        animationIng = animating;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While the flag is set, returning false keeps the list from intercepting the gesture for
        // scrolling, so touches reach the child views. Otherwise RecyclerView's normal
        // interception applies.
        if (animationIng) {
            return false;
        }else {
            return super.onInterceptTouchEvent(e);
        }
    }
}
