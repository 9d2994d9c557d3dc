/*
 * Shows a web page inside the app. It reads a url and a type from the launching intent and loads
 * the url in a WebView with JavaScript on, keeping every followed link inside that same view. The
 * nested chrome client drives the progress bar and the header title from load callbacks. When type
 * is non-empty, analytics events record the screen being shown, the first full load (guarded by
 * readySent), and closing through either the close icon or the back key once no page history
 * remains.
 */
package com.obtetro.coloringbynumber.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.tools.EventUtils;

import app.util.Logger;

public class WebViewActivity extends AppCompatActivity {

    public WebView webView;
    public TextView titleView;
    public ProgressBar progressBar;
    public ImageView closeView;
    public String url;
    public String type;
    /**
     * Set on the first load that reaches 100 so the ready event fires once per activity, even when
     * later links or reloads complete again.
     */
    public boolean readySent = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.activity_webView);
        titleView = findViewById(R.id.title_tv);
        progressBar = findViewById(R.id.progress_bar);
        closeView = findViewById(R.id.close_iv);

        url = getIntent().getStringExtra("url");
        Logger.logWarning("LW=0", url);

        type = getIntent().getStringExtra("type");
        Logger.logWarning("LW=1", type);

        // A null or empty type opens the page with no tracking at all; the close and ready events
        // below use the same test.
        if(type != null && !type.isEmpty()){
            EventUtils.trackEvent(this, "ds_explorer_show", "goods_url", url, "entrance_id", type);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link is loaded back into this WebView, and returning true marks
                // it handled, so navigation never leaves for an outside app; the parameter shadows
                // the field, which keeps the first url for the events.
                webView.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(url);

        closeView.setOnClickListener(v -> {
            Logger.logWarning("LW", "000" + type);

            if(type != null && !type.isEmpty()){
                EventUtils.trackEvent(this, "ds_explorer_close", "goods_url", url, "entrance_id", type);
            }
            // The WebView is torn down before the activity finishes, so nothing may touch webView
            // after this.
            webView.destroy();
            finish();
        });

    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            // Back walks the page history first; only when there is nowhere to go back does it log
            // the close event and end the screen.
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
                return true;
            } else {
                if(type != null && !type.isEmpty()){
                    EventUtils.trackEvent(this, "ds_explorer_close", "goods_url", url, "entrance_id", type);
                }
                webView.destroy();
                finish();
            }
        }
        // Keys other than back get default handling.
        return super.onKeyDown(keyCoder, event);
    }

    /**
     * Non-static inner class so it can read progressBar, type, url and readySent from the
     * activity.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 means the page finished loading, so the bar is hidden.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);

                if(type != null && !type.isEmpty()){
                    if (!readySent) {
                        readySent = true;
                        EventUtils.trackEvent(WebViewActivity.this, "ds_explorer_ready", "goods_url", url, "entrance_id", type);
                    }
                }
            } else {
                // A new load after an earlier finish brings the bar back; e.g. clicking a link
                // after 100 drops to 10, which shows the bar at 10.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleView.setText(title);
        }
    }
}
