/*
 * A RecyclerView that, when scrolling stops, records the first visible item's adapter position and
 * its left edge, passes both to a ScrollListener and logs a browse event. It reads positions
 * through the LinearLayoutManager captured in setLayoutManager, so under any other layout manager
 * the saved values stay at their defaults or last values.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.Logger;

public class TemplateDetailRecyclerView extends RecyclerView {

    /**
     * Notified only when scrolling comes to rest; may be null.
     */
    public ScrollListener scrollListener;

    public Context context;

    public TemplateDetailRecyclerView(Context context) {
        this(context, null);
    }

    public TemplateDetailRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateDetailRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Set by setLayoutManager and left unchanged when the layout manager given is not a
     * LinearLayoutManager.
     */
    public LinearLayoutManager layoutManager;
    public int firstVisiblePosition = 0;
    /**
     * Left edge of the first child relative to this view, in pixels; negative when the item is
     * partly scrolled out, e.g. -40 when 40 px are hidden.
     */
    public int firstVisibleOffset = 0;

    @Override
    public void onScrollStateChanged(int state) {

        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            if (layoutManager != null) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // NO_POSITION, as with no items, is reported as position 0.
                if (firstVisiblePosition == NO_POSITION) {
                    firstVisiblePosition = 0;
                }

                // Child 0 is the first laid-out view; if there is none, the previous offset is
                // kept.
                View firstVisibleItemView = layoutManager.getChildAt(0);
                if (firstVisibleItemView != null) {
                    firstVisibleOffset = firstVisibleItemView.getLeft();
                }
            }

            if (scrollListener != null) {
                scrollListener.onPositionChanged(firstVisiblePosition, firstVisibleOffset);
            }

            // Both events are logged on every stop, however short the scroll.
            if (context != null) {
                AppUtils.logSpecialEvent(context, "use_lib_browse");
                AppUtils.logAdEvent(context, "use_lib_browse");
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);

        try {
            // A null layout casts to null; any other non-linear type throws ClassCastException,
            // which is logged, and layoutManager keeps its old value.
            layoutManager = (LinearLayoutManager) layout;
        } catch (Exception e) {
            Logger.logWarning("CJY==template==layout", e.getMessage());
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onPositionChanged(int position, int offset);
    }
}
