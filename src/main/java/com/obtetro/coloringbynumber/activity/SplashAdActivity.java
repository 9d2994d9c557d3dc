/*
 * Shows a splash ad at launch, then opens TemplateActivity with the launch intent's data and
 * action. loadSplashAd arms a 5000 ms timeout, registers a listener and requests the ad into
 * splashContainer. A loaded ad cancels the timeout and is shown; failure, impression or timeout
 * each lead to openTemplate. Coming back after onStop also moves straight on.
 */
package com.obtetro.coloringbynumber.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.priletec.ads.AdController;

import app.util.WeakHandler;

/**
 * 开屏广告页面
 */
public class SplashAdActivity extends AppCompatActivity implements WeakHandler.MessageListener {

    /**
     * Handled the same way as the timeout in onMessage.
     */
    public static final int MSG_GO_MAIN = 0x0001;
    private final static int MSG_SPL_TIMEOUT = 154;
    public static final int SPLASH_DELAY_MS = 1000;

    /**
     * Delivers its messages to onMessage, since this activity is the listener.
     */
    public final WeakHandler splashHandler = new WeakHandler(this);
    public FrameLayout splashContainer;
    public boolean stopped;

    private void loadSplashAd() {
        // Armed before the request so a load that never answers still moves on after 5000 ms.
        // onAdLoad cancels just this message.
        splashHandler.sendEmptyMessageDelayed(MSG_SPL_TIMEOUT,5000);
        AdController.instance().setSplashListener(new AdController.SplashListener() {
            @Override
            public void onAdLoad() {
                splashHandler.removeMessages(MSG_SPL_TIMEOUT);
                AdController.instance().showSplash(SplashAdActivity.this);
            }

            @Override
            public void onFailed(String err) {
                // All pending messages are cleared so the timeout cannot run openTemplate a second
                // time.
                splashHandler.removeCallbacksAndMessages(null);
                proceedToNext(SplashAdActivity.this);
            }

            @Override
            public void onSplashImpression() {
                EventUtils.trackEvent(SplashAdActivity.this,"splash_impression");
                splashHandler.removeCallbacksAndMessages(null);
                proceedToNext(SplashAdActivity.this);
            }
        });
        AdController.instance().loadSplash(splashContainer);
    }

    public static void proceedToNext(SplashAdActivity activity) {
        activity.openTemplate();
    }

    private void openTemplate() {
        // The listener is detached and the container emptied before the next screen starts, so
        // late ad callbacks do not reach this activity.
        AdController.instance().setSplashListener(null);
        splashContainer.removeAllViews();
        Intent intent = new Intent(this, TemplateActivity.class);
        intent.setData(getIntent().getData());
        intent.setAction(getIntent().getAction());
        startActivity(intent);
        SplashAdActivity.this.finish();
        overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
    }

    public void startSplash(){
        EventUtils.trackEvent(this,"splash_trigger");
        loadSplashAd();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_GO_MAIN:
            case MSG_SPL_TIMEOUT:
                openTemplate();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_tt);

        splashContainer = findViewById(R.id.splash_container);

        startSplash();
    }

    @Override
    public void onResume() {
        // stopped is set in onStop, so any resume after the screen was stopped skips the ad and
        // opens the next screen.
        if (stopped) {
            splashHandler.removeCallbacksAndMessages(null);
            openTemplate();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroy() {
        // Once the user has left, no late ad callback or timeout opens the next screen.
        splashHandler.removeCallbacksAndMessages(null);
        AdController.instance().setSplashListener(null);
        super.onDestroy();
    }
}
