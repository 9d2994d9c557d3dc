// Stands in for XBanner (com.ly.xbanner), not served on Maven Central: a ViewPager of pages
// inflated from one layout, filled by the caller's loader, with item clicks and auto-play.
package com.ly.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ly.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager pager;
    private final Runnable nextPage = this::showNextPage;
    private int autoPlayTime = 3000;
    private Pages pages;
    private XBannerAdapter loader;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPalyTime(int millis) {
        autoPlayTime = millis;
    }

    /** Shows one page per model, each inflated from layoutResId, and starts auto-play. */
    public void setBannerData(int layoutResId, List<? extends SimpleBannerInfo> models) {
        pages = new Pages(layoutResId, new ArrayList<>(models));
        pager.setAdapter(pages);
        startAutoPlay();
    }

    /** The loader fills every page, those already shown included. */
    public void loadImage(XBannerAdapter adapter) {
        loader = adapter;
        if (pages != null) {
            for (int i = 0; i < pages.shown.size(); i++) {
                int position = pages.shown.keyAt(i);
                loader.loadBanner(this, pages.models.get(position), pages.shown.valueAt(i), position);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (onPageChangeListener != null) {
            pager.removeOnPageChangeListener(onPageChangeListener);
        }
        onPageChangeListener = listener;
        pager.addOnPageChangeListener(listener);
    }

    /**
     * Auto-play here keeps running while the pager is touched, whereas XBanner stops it on touch
     * and starts it again on release.
     */
    public void startAutoPlay() {
        removeCallbacks(nextPage);
        postDelayed(nextPage, autoPlayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(nextPage);
    }

    /** After the last page the first comes back without a scroll through the others. */
    private void showNextPage() {
        int count = pages == null ? 0 : pages.getCount();
        if (count > 1) {
            int next = (pager.getCurrentItem() + 1) % count;
            pager.setCurrentItem(next, next != 0);
        }
        postDelayed(nextPage, autoPlayTime);
    }

    private class Pages extends PagerAdapter {
        final int layoutResId;
        final List<SimpleBannerInfo> models;
        final SparseArray<View> shown = new SparseArray<>();

        Pages(int layoutResId, List<SimpleBannerInfo> models) {
            this.layoutResId = layoutResId;
            this.models = models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
            Object model = models.get(position);
            page.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(XBanner.this, model, v, position);
                }
            });
            if (loader != null) {
                loader.loadBanner(XBanner.this, model, page, position);
            }
            shown.put(position, page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            shown.remove(position);
        }
    }
}
