// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): fills every request with a plain placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The placeholder ad views: a solid colour labelled "Ad", with controls at the top right. */
final class Placeholder {

    /** How long a splash stays and a video plays. */
    static final long SHOW_MS = 3000;

    /** What a full-screen video reports, in the SDK's order. */
    interface VideoCallbacks {
        void shown();
        void clicked();
        void completed();
        void skipped();
        void closed();
    }

    private Placeholder() {
    }

    static FrameLayout view(Context context, int color, View.OnClickListener onClick) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(color);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        ad.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ad.setOnClickListener(onClick);
        return ad;
    }

    static void control(FrameLayout ad, String text, final Runnable onClick) {
        TextView control = new TextView(ad.getContext());
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(Color.DKGRAY);
        control.setPadding(24, 16, 24, 16);
        control.setOnClickListener(v -> onClick.run());
        ad.addView(control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Covers the activity's content with a video placeholder. It reports shown, completed after
     * SHOW_MS of play, and closed when the user taps Close; a close before the end is a skip.
     */
    static void showVideo(Activity activity, int color, final VideoCallbacks callbacks) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final boolean[] completed = {false};
        final Runnable complete = () -> {
            completed[0] = true;
            callbacks.completed();
        };
        final FrameLayout ad = view(activity, color, v -> callbacks.clicked());
        control(ad, "Close", () -> {
            handler.removeCallbacks(complete);
            if (ad.getParent() != null) {
                ((ViewGroup) ad.getParent()).removeView(ad);
            }
            if (!completed[0]) {
                callbacks.skipped();
            }
            callbacks.closed();
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ad,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(callbacks::shown);
        handler.postDelayed(complete, SHOW_MS);
    }

    /** Runs onShow once, after the view is first attached to a window. */
    static void onFirstAttach(final View view, final Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                view.post(onShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
