/*
 * Caps the height of a NestedScrollView at 510 dp and leaves the width to the parent.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import app.util.AppUtils;

public class MyNestedScrollView extends NestedScrollView {

    /**
     * Kept for the dp conversion in onMeasure.
     */
    public Context mContext;

    public MyNestedScrollView(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context){
        mContext = context;
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The parent's height spec is discarded and replaced by an AT_MOST limit, so the view
        // wraps shorter content but never exceeds 510 dp; at density 2 that is 1020 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(AppUtils.dpToPx(mContext, 510f), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
