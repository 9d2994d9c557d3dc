/*
 * Hosts the home screen: a two-page ViewPager (templates and user library) under a TabLayout whose
 * custom tabs swap preloaded GIF icons when the selection changes, plus a store icon that opens
 * the purchase popup. initData binds the views and decides whether the store shows, and
 * initListeners records launch properties, starts the ad-ID lookup, preloads an interstitial and
 * builds the tabs. Purchase results flow from onPurchaseResult into handlePurchaseResult, which
 * credits hints and refreshes the template fragment. The isRewardAdPending flag is shared by
 * onOpen, onClose and omComplete to tell a reward play from an interstitial.
 */
package com.obtetro.coloringbynumber.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.color.by.number.paint.ly.pixel.art.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.material.tabs.TabLayout;
import com.obtetro.coloringbynumber.KKMediation.AdPlatform;
import com.obtetro.coloringbynumber.KKMediation.AdType;
import com.obtetro.coloringbynumber.PaintLyApplication;
import com.obtetro.coloringbynumber.adapter.AdapterViewPager;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.event.SpecialEventAdType;
import com.obtetro.coloringbynumber.fragment.UserLibraryFragment;
import com.obtetro.coloringbynumber.fragment.templateMainFragment.TemplateMainFragment;
import com.obtetro.coloringbynumber.pay.PurchaseBean;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.priletec.ads.AdController;
import com.priletec.analytics.AnalyticsPrefers;

import analytics.DateUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ChannelUtil;
import app.util.Logger;

import pl.droidsonroids.gif.GifImageView;

import purchase.PurchaseCallback;

import common.AppConstants;

import ads.AdEventListener;
import ads.InterstitialAdManager;

import pl.droidsonroids.gif.GifDrawable;

public class TemplateActivity extends BaseActivity
        implements View.OnClickListener, PurchaseCallback, AdController.VideoAdListener, AdEventListener {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public AlertDialog quitDialog;
    public LottieAnimationView storeAnimation;
    public ImageView storeIcon;
    public ArrayList<Fragment> fragments;
    public RelativeLayout templateLayout;

    public TemplateMainFragment templateMainFragment;
    public UserLibraryFragment userLibraryFragment;
    /**
     * Set by requestRefresh before the store opens; the next handled purchase clears it and
     * dismisses the main fragment's reward popup.
     */
    public boolean needsMainRefresh;
    /**
     * True after showRewardAd; checkBackInterstitialAd sets it false, and the video-ad callbacks
     * branch on it to log either reward or interstitial events.
     */
    public boolean isRewardAdPending;
    /**
     * Set by parseIntentType from the "type" query parameter of a VIEW intent's URI; stays null
     * otherwise.
     */
    public String templateType;

    /**
     * Keyed by tab position 0 and 1; filled by loadTabGifs and read by customizeTabs and the tab
     * listener.
     */
    public SparseArray<GifDrawable> selectedTabGifs = new SparseArray<>(2);
    public SparseArray<GifDrawable> unselectedTabGifs = new SparseArray<>(2);
    /**
     * Filled per tab index by customizeTabs; the tab listener reads these views, so tabs must be
     * customized before any selection change.
     */
    public SparseArray<GifImageView> tabGifViews = new SparseArray<>(3);
    public SparseArray<TextView> tabTitleViews = new SparseArray<>(3);

    /**
     * Shows an interstitial only when the current intent carries show_back_interstitial_ad=true
     * and the user has neither a subscription nor the ad-removal purchase; a null appInfoBean
     * skips it. Clearing isRewardAdPending first makes onOpen and onClose log the ad as an
     * interstitial.
     */
    private void checkBackInterstitialAd() {
        if (getIntent() != null && getIntent().getBooleanExtra("show_back_interstitial_ad", false)) {
            if (appInfoBean != null && !appInfoBean.getIsUserSubscription() && !appInfoBean.getIsPurchaseNoAd()) {
                isRewardAdPending = false;
                AppUtils.showInterstitialAd(this, true, this);
            }
        }
    }

    private void initUserCommerceState() {
        String commerceUserState = AppPreferences.getUserCommerceState(this);
        // On first run, with no stored state, stores "normal" and reports it as an event; a stored
        // value is left unchanged.
        if (TextUtils.isEmpty(commerceUserState)) {
            AppPreferences.setUserCommerceState(this, "normal");
            EventUtils.trackEvent(this, "commerce_user_state", "value", "normal");
            return;
        }
        if ("normal".equalsIgnoreCase(commerceUserState)) {
        }
    }

    /**
     * Applies a successful purchase by SKU: hint packs add getHintCount to the stored edit-hint
     * count and persist it, first-purchase SKUs also clear the first-purchase flag, and ad-removal
     * SKUs mark the user special and refresh the template pages. An unknown SKU grants nothing but
     * still closes the popup and shows the success message. Example: 12 stored hints and a
     * hint_80_noAd bean carrying 80 give 92, and addHintCount(80) reports it.
     */
    private void handlePurchaseResult(PurchaseBean purchaseBean) {
        if (purchaseBean == null) return;
        switch (purchaseBean.getPurchaseSku()) {
            case "first_purchase":
            case "a_first_purchase":
            case "test_first_purchase": {
                AppPreferences.setFirstPurchase(this, false);
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(
                        GreenDaoUtils.queryAppInfoBean().getEditHintCount() + purchaseBean.getHintCount());
                GreenDaoUtils.updateAppInfoBean();
                updateSaleIcon(storeIcon, storeAnimation);
                // Runs after the stored count is updated, so the hint_own property it sends
                // already includes the new hints.
                addHintCount(purchaseBean.getHintCount());
                break;
            }
            case "first_purchase_430": {
                AppPreferences.setFirstPurchase(this, false);
                AppPreferences.setSpecialUser(this, true);
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(
                        GreenDaoUtils.queryAppInfoBean().getEditHintCount() + purchaseBean.getHintCount());
                GreenDaoUtils.updateAppInfoBean();
                addHintCount(purchaseBean.getHintCount());
                // A null name makes applyTemplateFilter refresh every template page instead of
                // unlocking a single template.
                applyTemplateFilter(null);
                updateSaleIcon(storeIcon, storeAnimation);
                break;
            }
            case "noAd":
            case "a_noAd":
            case "test_noad":
                AppPreferences.setSpecialUser(this, true);
                applyTemplateFilter(null);
                updateSaleIcon(storeIcon, storeAnimation);
                break;
            case "test_hint_10":
            case "test_hint_80_noAd":
            case "hint_10":
            case "hint_80_noAd":
            case "hint_200_noAd":
            case "hint_500_noAd":
            case "a_hint_10":
            case "a_hint_80_noAd":
            case "a_hint_200_noAd":
            case "a_hint_500_noAd":
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(
                        GreenDaoUtils.queryAppInfoBean().getEditHintCount() + purchaseBean.getHintCount());
                GreenDaoUtils.updateAppInfoBean();
                addHintCount(purchaseBean.getHintCount());
                break;
            case "one_gift":
                AppPreferences.setHasBoughtOneGift(this, true);
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(
                        GreenDaoUtils.queryAppInfoBean().getEditHintCount() + purchaseBean.getHintCount());
                GreenDaoUtils.updateAppInfoBean();
                addHintCount(selectedPurchase.getHintCount());
                break;
        }
        // The popup is closed after every SKU, including unknown ones.
        if (purchasePopup != null && purchasePopup.isShowing()) {
            purchasePopup.dismiss();
        }
        // Only the first purchase after requestRefresh dismisses the reward popup, since the flag
        // is cleared here.
        if (needsMainRefresh) {
            needsMainRefresh = false;
            if (templateMainFragment != null) {
                templateMainFragment.dismissRewardPopup();
            }
        }
        // one_gift shows a formatted message containing the granted hint count; every other SKU
        // shows a fixed message.
        if (purchaseBean.getPurchaseSku().equals("one_gift")) {
            showMessage(String.format("获得%d个提示,快去涂色吧", purchaseBean.getHintCount()));
        } else {
            showMessage("购买成功");
        }
    }

    /**
     * Only an ACTION_VIEW intent with a data URI sets templateType; a URI with query type=x yields
     * "x", and one without that parameter yields null.
     */
    private void parseIntentType() {
        Intent intent = getIntent();
        String action = null;
        Uri data = null;
        if (intent != null) {
            action = intent.getAction();
            data = intent.getData();
        }
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            templateType = data.getQueryParameter("type");
        }
    }

    /**
     * Each drawable gets stop(), setLoopCount(1) and setSpeed(1.2f) before use. The puts come after all four loads,
     * so either all four entries are stored or none are.
     */
    private void loadTabGifs() {
        // A failed load is only logged; customizeTabs then sets null icon drawables.
        try {
            GifDrawable homeSelect = new GifDrawable(getAssets(), "home_in.gif");
            homeSelect.stop();
            homeSelect.setLoopCount(1);
            homeSelect.setSpeed(1.2f);

            GifDrawable profileSelect = new GifDrawable(getAssets(), "me_in.gif");
            profileSelect.stop();
            profileSelect.setLoopCount(1);
            profileSelect.setSpeed(1.2f);

            GifDrawable homeUnselect = new GifDrawable(getAssets(), "home_out.gif");
            homeUnselect.stop();
            homeUnselect.setLoopCount(1);
            homeUnselect.setSpeed(1.2f);

            GifDrawable profileUnselect = new GifDrawable(getAssets(), "me_out.gif");
            profileUnselect.stop();
            profileUnselect.setLoopCount(1);
            profileUnselect.setSpeed(1.2f);

            selectedTabGifs.put(0, homeSelect);
            selectedTabGifs.put(1, profileSelect);
            unselectedTabGifs.put(0, homeUnselect);
            unselectedTabGifs.put(1, profileUnselect);
        } catch (Exception e) {
            Logger.logWarning("QRS==", e.getMessage());
        }
    }

    /**
     * Logs the editor-to-library event only when page 0, the template page, is current.
     */
    private void trackLibraryVisit() {
        if (viewPager.getCurrentItem() == 0) {
            AppUtils.logSpecialEvent(this, "fu_editor_2_lib");
            AppUtils.logAdEvent(this, "fu_editor_2_lib");
        }
    }

    /**
     * Builds the two pages in a fixed order, index 0 the template fragment and index 1 the user
     * library, which customizeTabs and the tab listener map by position. An offscreen limit of 2
     * keeps both pages attached, while BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the
     * visible one.
     */
    private void setupTabs() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        templateMainFragment = new TemplateMainFragment();
        userLibraryFragment = new UserLibraryFragment();

        fragments = new ArrayList<>();
        fragments.add(templateMainFragment);
        fragments.add(userLibraryFragment);

        AdapterViewPager adapter = new AdapterViewPager(
                getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                fragments);

        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so customizeTabs must follow it,
        // and loadTabGifs must come first so the icons exist when the tabs are customized.
        tabLayout.setupWithViewPager(viewPager);
        loadTabGifs();
        customizeTabs(tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                GifImageView gifView = tabGifViews.get(pos);
                TextView titleView = tabTitleViews.get(pos);
                // Shows the selected-state GIF and resets it so its single-loop animation replays
                // on each selection.
                gifView.setImageDrawable(selectedTabGifs.get(tab.getPosition()));
                selectedTabGifs.get(tab.getPosition()).reset();
                titleView.setTextColor(getResources().getColor(R.color.main_tab_text_select_color));
                // Position 1 is the user library page.
                if (pos == 1) {
                    EventUtils.trackEvent(TemplateActivity.this, "check_artwork");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                GifImageView gifView = tabGifViews.get(pos);
                TextView titleView = tabTitleViews.get(pos);
                // Same replay for the unselected-state GIF of the tab being left.
                gifView.setImageDrawable(unselectedTabGifs.get(tab.getPosition()));
                unselectedTabGifs.get(tab.getPosition()).reset();
                titleView.setTextColor(getResources().getColor(R.color.main_tab_text_un_select_color));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Builds the dialog once and reuses it, and does nothing while the activity is finishing.
     * Confirming ends the whole process with System.exit(0) rather than just finishing this
     * activity.
     */
    private void showQuitDialog() {
        if (isFinishing()) return;
        if (quitDialog == null) {
            quitDialog = new AlertDialog.Builder(this)
                    .setNegativeButton(getString(R.string.dialog_cancel),
                            (dialog, which) -> quitDialog.dismiss())
                    .setPositiveButton(getString(R.string.quit),
                            (dialog, which) -> {
                                quitDialog.dismiss();
                                System.exit(0);
                            })
                    .setMessage(getString(R.string.quit_msg))
                    .create();
        }
        quitDialog.show();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_template);
    }

    @Override
    public void initData() {
        // Binds the views that setupTabs and the purchase popup use later. In restricted channels
        // the store area is hidden and never gets the click listener, so onClick's store branch
        // cannot fire there.
        templateLayout = findViewById(R.id.template_rl);
        viewPager = findViewById(R.id.template_view_pager);
        tabLayout = findViewById(R.id.main_tabs);
        storeIcon = findViewById(R.id.store_iv);
        storeAnimation = findViewById(R.id.store_lottie);

        RelativeLayout storeContainer = findViewById(R.id.store_rl);
        if (ChannelUtil.isRestrictedChannel(this)) {
            storeContainer.setVisibility(View.GONE);
        } else {
            storeContainer.setVisibility(View.VISIBLE);
            updateSaleIcon(storeIcon, storeAnimation);
            storeIcon.setOnClickListener(this);
        }
    }

    /**
     * Marks that the next purchase should dismiss the main fragment's reward popup, then opens the
     * store with openFirstSale false.
     */
    public void requestRefresh() {
        needsMainRefresh = true;
        openStore(false);
    }

    /**
     * A null or empty name refreshes all template pages; otherwise a TemplateInfo with only its
     * name set goes to markTemplateUnlocked. Before setupTabs has created the fragment this does
     * nothing.
     */
    public void applyTemplateFilter(@Nullable String templateName) {
        if (templateMainFragment == null) return;
        if (TextUtils.isEmpty(templateName)) {
            templateMainFragment.refreshFragments();
            return;
        }
        TemplateInfo tmp = new TemplateInfo();
        tmp.setName(templateName);
        templateMainFragment.markTemplateUnlocked(tmp);
    }

    /**
     * Installs the tablayout_tab layout as each tab's custom view and records its icon and title
     * views by index for the selection listener. Tab 0 starts with the selected text color because
     * it is the initial page; tab 1 keeps the layout's default color.
     */
    public void customizeTabs(TabLayout tabLy) {
        if (tabLy == null || viewPager == null) return;
        for (int i = 0; i < tabLy.getTabCount(); i++) {
            TabLayout.Tab tab = tabLy.getTabAt(i);
            if (tab == null) continue;
            View custom = tab.getCustomView();
            // Detaches an earlier custom view from its parent so that repeated calls do not leave
            // it inside the old tab.
            if (custom != null && custom.getParent() != null) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            tab.setCustomView(R.layout.tablayout_tab);
            custom = tab.getCustomView();
            GifImageView iconView = custom.findViewById(R.id.tab_gif_img_enlarge);
            TextView titleView = custom.findViewById(R.id.tab_title);
            tabGifViews.put(i, iconView);
            tabTitleViews.put(i, titleView);
            if (i == 0) {
                iconView.setImageDrawable(unselectedTabGifs.get(i));
                titleView.setText(R.string.string_99_68);
                titleView.setTextColor(getResources().getColor(R.color.main_tab_text_select_color));
            }
            if (i == 1) {
                iconView.setImageDrawable(selectedTabGifs.get(i));
                titleView.setText(R.string.string_99_69);
            }
        }
    }

    public void showTemplateTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Ignores double taps. It sets isRewardAdPending before showing, so the ad callbacks treat the
     * ad as a reward. If no ad is ready, only a wait toast appears and the flag stays set.
     */
    public void showRewardAd() {
        if (AppUtils.isDoubleClick()) return;
        isRewardAdPending = true;
        if (InterstitialAdManager.isAdReady(this)) {
            InterstitialAdManager.showAd(this, this);
        } else {
            AppUtils.showToast(R.string.please_wait);
        }
    }

    public void openStore(boolean openFirstSale) {
        showPurchasePopup(templateLayout, this, this, openFirstSale);
    }

    /**
     * Adds count to the hint_acquired user property and reports both acquired and owned hints. It
     * is skipped when userPropertyBean is null, although handlePurchaseResult has already stored
     * the hints.
     */
    public void addHintCount(int count) {
        if (userPropertyBean != null) {
            userPropertyBean.setHint_acquired(userPropertyBean.getHint_acquired() + count);
            EventUtils.setUserProperties(this, "hint_acquired", userPropertyBean.getHint_acquired());
            EventUtils.setUserProperties(this, "hint_own", GreenDaoUtils.queryAppInfoBean().getEditHintCount());
        }
    }

    /**
     * Result 0 is success: it adds the integer part of the real price to the total spend, tracks
     * the purchase and applies the grant. 2 is a cancel and any other code a failure. Example: a
     * stored spend of 10 and a price of 5.99 give 15.
     */
    @Override
    public void onPurchaseResult(int resultCode) {
        switch (resultCode) {
            case 0:
                AppPreferences.setUserTotalSpend(this,
                        AppPreferences.getUserTotalSpend(this) + (int) selectedPurchase.getPurchaseRealPrice());
                AppUtils.trackPurchase(this, selectedPurchase);
                EventUtils.trackPurchase(this, "purchase_success", selectedPurchase);
                handlePurchaseResult(selectedPurchase);
                break;
            case 2:
                EventUtils.trackPurchase(this, "purchase_cancel", selectedPurchase);
                break;
            default:
                EventUtils.trackPurchase(this, "purchase_failed", selectedPurchase);
                break;
        }
    }

    /**
     * Grants the reward only when showRewardAd started this ad. It records the reward date, logs
     * impression and callback, increments reward_watched, then lets the template fragment unlock
     * through onRewardGranted.
     */
    @Override
    public void omComplete() {
        if (isRewardAdPending) {
            DateUtils.recordAdEvent(PaintLyApplication.getInstance(), SpecialEventAdType.REWARD);
            EventUtils.trackRewardTemplate("reward_impression", "pic");
            EventUtils.trackRewardTemplate("reward_callback", "pic");
            if (userPropertyBean != null) {
                userPropertyBean.setReward_watched(userPropertyBean.getReward_watched() + 1);
                EventUtils.setUserProperties(AppUtils.getApplication(), "reward_watched", "" + userPropertyBean.getReward_watched());
            }
            if (templateMainFragment != null) {
                templateMainFragment.onRewardGranted();
            }
        }
    }

    /**
     * Only the store icon is handled; it tags the purchase source as STORE before opening the
     * popup with openFirstSale true.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.store_iv) {
            EventUtils.purchaseSource = EventUtils.PurchaseSource.STORE;
            EventUtils.trackEvent(this, "check_store", "sd_icon_id", "home");
            showPurchasePopup(templateLayout, this, this, true);
        }
    }

    /**
     * With the flag false, the closed ad was an interstitial, so its date is recorded and close
     * events are logged; otherwise only a reward impression is logged.
     */
    @Override
    public void onClose() {
        if (!isRewardAdPending) {
            DateUtils.recordAdEvent(this, SpecialEventAdType.INTERSTITIAL);
            EventUtils.trackTemplateInterstitial(this, "interstitial_close", "out");
            AppUtils.logSpecialEvent(this, "ad_interstitial_out");
            AppUtils.logAdEvent(this, "ad_interstitial_out");
        } else {
            EventUtils.trackRewardTemplate("reward_impression", "pic");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appInfoBean != null) {
            EventUtils.setUserProperties(this, "hint_own", appInfoBean.getEditHintCount());
        }
    }

    /**
     * Back is consumed in order: an open popup in the template fragment, then BaseActivity's own
     * handling, then the library fragment, and finally the quit dialog. So back never closes the
     * activity directly, and other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (templateMainFragment != null && templateMainFragment.dismissPopupIfShowing()) {
                return true;
            }
            if (super.onKeyDown(keyCode, event)) {
                return true;
            }
            if (userLibraryFragment != null && userLibraryFragment.handleBackPress()) {
                return true;
            }
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that checkBackInterstitialAd and the change_template_color
        // check read the new extras instead of the launch intent.
        setIntent(intent);
        AppConstants.templateActivityRef = new SoftReference<>(this);
        checkBackInterstitialAd();
        trackLibraryVisit();
        // With change_template_color true, the svg_name extra goes to applyTemplateFilter; a
        // missing name refreshes all pages instead.
        if (getIntent() != null && getIntent().getBooleanExtra("change_template_color", false)) {
            String svgName = getIntent().getStringExtra("svg_name");
            applyTemplateFilter(svgName);
        }
        updateSaleIcon(storeIcon, storeAnimation);
    }

    @Override
    public void onOpen() {
        // With the flag false, an interstitial impression is logged and interstitial_watched is
        // incremented; with it true, reward show and play events are logged.
        if (!isRewardAdPending) {
            EventUtils.trackTemplateInterstitial(this, "interstitial_impression", "out");
            if (userPropertyBean != null) {
                userPropertyBean.setInterstitial_watched(userPropertyBean.getInterstitial_watched() + 1);
                EventUtils.setUserProperties(AppUtils.getApplication(), "interstitial_watched", "" + userPropertyBean.getInterstitial_watched());
            }
        } else {
            AppUtils.logSpecialEvent(this, "ad_reward_show");
            AppUtils.logAdEvent(this, "ad_reward_show");
            AppUtils.logSpecialEvent(this, "ad_reward_pic_show");
            AppUtils.logAdEvent(this, "ad_reward_pic_show");
            EventUtils.trackRewardTemplate("reward_play", "pic");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner auto-play is stopped here and restarted in onResume, so it runs only while the
        // activity is in the foreground.
        if (templateMainFragment != null) {
            templateMainFragment.stopBannerAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (templateMainFragment != null) {
            templateMainFragment.startBannerAutoPlay();
        }
    }

    @Override
    public void initListeners() {
        // Counts this launch, then runs the start-up sequence; setupTabs relies on viewPager and
        // tabLayout having been bound by initData.
        if (userPropertyBean != null) {
            userPropertyBean.setApp_opened(userPropertyBean.getApp_opened() + 1);
            EventUtils.setUserProperties(this, "open_count", userPropertyBean.getApp_opened());
        }
        initUserCommerceState();
        parseIntentType();
        AppConstants.templateActivityRef = new SoftReference<>(this);

        EventUtils.trackEvent(this, "open_app");
        if (appInfoBean != null) {
            EventUtils.setUserProperties(this, "hint_own", appInfoBean.getEditHintCount());
        }
        AppUtils.logSpecialEvent(this, "fu_launch_2_lib");
        AppUtils.logAdEvent(this, "fu_launch_2_lib");

        // AdvertisingIdClient must not be called on the main thread. Any failure is swallowed, and
        // the ID is then simply not recorded. The executor's thread ends once the task is done.
        ExecutorService adIdExecutor = Executors.newSingleThreadExecutor();
        adIdExecutor.execute(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
                String adId = adInfo.getId();
                AnalyticsPrefers.setUserIDFA(this, adId);
                EventUtils.setUserProperties(this, "adId", adId);
            } catch (Exception ignored) {
            }
        });
        adIdExecutor.shutdown();

        InterstitialAdManager.preload(this, null);
        setupTabs();
        // Runs after setupTabs, so the tabs and fragments exist before any back interstitial
        // appears.
        checkBackInterstitialAd();
    }

    /**
     * The AdEventListener callbacks here are empty; this activity reacts to ads only through
     * onOpen, onClose and omComplete.
     */
    @Override
    public void onAdClosed(AdType adType, AdPlatform adPlatform) {
    }

    @Override
    public void onAdLoaded(AdType adType, AdPlatform adPlatform) {
    }

    @Override
    public void onNativeAdViewCreated(AdPlatform adPlatform, View view) {
    }

    @Override
    public void onAdClicked(AdType adType, AdPlatform adPlatform) {
    }

    @Override
    public void onAdShown(AdType adType, AdPlatform adPlatform) {
    }

    @Override
    public void onAdFailed(AdType adType, AdPlatform adPlatform, int i, String s) {
    }

    @Override
    public void onBannerContainerReady(AdPlatform adPlatform, FrameLayout frameLayout) {
    }
}
