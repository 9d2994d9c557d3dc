/*
 * Drives a home screen that shows a banner carousel above a tabbed pager of template categories,
 * acting as the view for a HomePresenter. loadData asks the presenter for banners and templates,
 * and the presenter answers through showBanners and one of showTemplates, showUpdatedTemplates or
 * showCachedTemplates. Each template callback rebuilds the child fragment list and pager adapter,
 * then restyles the first tab. A reward flow runs from showRewardPopup through the popup's clicks
 * to onClick, the activity's reward ad and onRewardGranted, which opens the editor for the
 * remembered template and marks it unlocked. While started, the fragment listens on the default
 * EventBus for a message that makes every category page reload.
 */
package com.obtetro.coloringbynumber.fragment.templateMainFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseFragment;

import com.color.by.number.paint.ly.pixel.art.R;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.activity.TexturePathActivity;
import com.obtetro.coloringbynumber.database.BannerBgColor;
import com.obtetro.coloringbynumber.database.BannerImgBean;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.MessageCode;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.view.FadeOutImageView;
import com.obtetro.coloringbynumber.view.FeatureTabTextView;
import com.ly.xbanner.XBanner;

import app.constants.SaleType;

import app.template.TemplateDetailFragment;

import home.template.HomeContract;
import home.template.HomePresenter;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import popup.TemplateTipPopup;
import popup.RewardPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateMainFragment extends BaseFragment<HomePresenter> implements HomeContract.HomeView, View.OnClickListener {
    /**
     * Start and end gradient colors for each banner page, keyed by page index; built in
     * showBanners and read on page change so the header background fades to the selected page's
     * color.
     */
    public SparseArray<BannerBgColor> bannerBgColors;
    /**
     * Set only by showUpdatedTemplates; refreshIfReady asks the presenter again only once this is
     * true.
     */
    public boolean needsRefresh;
    public RewardPopup rewardPopup;
    public TemplateActivity activity;
    public RelativeLayout rootLayout;
    /**
     * Template last shown in the reward popup, kept so onRewardGranted knows which template to
     * open once the ad completes.
     */
    public TemplateInfo rewardTemplate;
    public boolean isTablet;
    public ConstraintLayout errorView;
    public TabLayout tabLayout;
    /**
     * Gates the white/grey color switching of the first tab; set true by a non-cached
     * showTemplates or by the flag passed to showCachedTemplates.
     */
    public boolean isDataLoaded;
    /**
     * Title view inside the first tab's custom layout; reassigned by styleFirstTab whenever the
     * tabs are rebuilt.
     */
    public FeatureTabTextView featureTabText;
    public ViewPager viewPager;
    /**
     * Created in loadData; setupPagerAdapter returns early while this is null, so the pager can
     * only be built after loadData has run.
     */
    public List<Fragment> fragments;
    public XBanner banner;
    public ConstraintLayout loadingView;
    public FadeOutImageView fadeOutImage;
    public ImageView tabShadowLine;
    public UserPropertyBean userProperty;
    public FragmentStatePagerAdapter pagerAdapter;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public FragmentManager childFragmentManager;

    /**
     * Set to true when the user taps the watch button in the reward popup.
     */
    public boolean rewardClicked;

    /**
     * Does nothing if the popup was never created.
     */
    public void dismissRewardPopup() {
        if (rewardPopup != null) {
            rewardPopup.dismiss();
        }
    }

    /**
     * Null-checked so it can be called before initViews has found the banner.
     */
    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public void stopBannerAutoPlay() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_library;
    }

    @Override
    public void loadData() {
        if (presenter == null) return;
        fragments = new ArrayList<>();
        presenter.showBanners();
        presenter.loadTemplates();
        userProperty = GreenDaoUtils.queryUserPropertyBean();
    }

    /**
     * Returns true only when an open popup was closed, letting the caller tell whether anything
     * was dismissed.
     */
    public boolean dismissPopupIfShowing() {
        if (rewardPopup != null && rewardPopup.isShowing()) {
            rewardPopup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void showBanners(List<BannerImgBean> mBannerImgBeans) {
        if (mBannerImgBeans.size() > 0) {
            if (TextUtils.isEmpty(mBannerImgBeans.get(0).startColor)) {
                mBannerImgBeans.get(0).startColor = "ff0000";
            }
            fadeOutImage.setGradientColors("#" + mBannerImgBeans.get(0).startColor, "#f5f5f5");
        }

        bannerBgColors = new SparseArray<>(mBannerImgBeans.size());

        for (int i = 0; i < mBannerImgBeans.size(); i++) {
            bannerBgColors.append(i, new BannerBgColor("#" + mBannerImgBeans.get(i).startColor, "#f5f5f5"));
        }

        // Pages advance every 3000 ms while auto play runs.
        banner.setAutoPalyTime(1000 * 3);
        banner.setBannerData(R.layout.banner_main, mBannerImgBeans);
        // Each page inflates banner_main and has Glide load the bean's resId into item_img.
        banner.loadImage((banner, model, view, position) -> {
            ImageView item = view.findViewById(R.id.item_img);
            Glide.with(activity).load(((BannerImgBean) model).resId).into(item);
        });
        banner.setOnItemClickListener((banner, model, view, position) -> onBannerClick((BannerImgBean) model));
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Both fields are checked because a page change can fire before showBanners has
                // built the colors.
                if (fadeOutImage != null && bannerBgColors != null) {
                    fadeOutImage.fadeToColorAt(bannerBgColors, i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void showEmptyState() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        childFragmentManager = getChildFragmentManager();
        rootLayout = rootView.findViewById(R.id.rl_fg_main_root);
        isTablet = AppUtils.isTablet(context);
        errorView = rootView.findViewById(R.id.error_view);
        Button tryAgain = rootView.findViewById(R.id.btn_try_again);
        tabLayout = rootView.findViewById(R.id.template_tab_layout);
        viewPager = rootView.findViewById(R.id.template_view_pager);
        banner = rootView.findViewById(R.id.social_banner);
        loadingView = rootView.findViewById(R.id.loading_view);
        fadeOutImage = rootView.findViewById(R.id.fade_out_img);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        tabShadowLine = rootView.findViewById(R.id.tab_shadow_line);
        tabShadowLine.setAlpha(0f);
        // Fade in the tab shadow as the banner scrolls out of view
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, i) -> {
            // Skipped until the banner has been measured. Example: height 400 and offset -350
            // leave 50 px visible, below the 100 px threshold, so alpha = 1 - 50/100 = 0.5; at
            // offset -400 alpha reaches 1.
            if (banner.getHeight() > 0) {
                if (banner.getHeight() - Math.abs(i) < 100) {
                    tabShadowLine.setVisibility(View.VISIBLE);
                    float alpha = 1f - (banner.getHeight() - Math.abs(i)) / 100f;
                    tabShadowLine.setAlpha(alpha);
                } else {
                    tabShadowLine.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Hides the error view first, then reruns loadData, which rebuilds the list and requests
        // data again.
        tryAgain.setOnClickListener(v -> {
            showDefault();
            loadData();
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Analytics are sent only when a context is available; a tab titled "SHOP MORE" in
                // any case also logs a shop entry.
                if (getEventContext(TemplateMainFragment.this) != null) {
                    EventUtils.trackEvent(getTabEventContext(TemplateMainFragment.this), "check_subcatagory", "catagory", tab.getText());
                    if (tab.getText() != null) {
                        if ("SHOP MORE".equalsIgnoreCase(tab.getText().toString())) {
                            EventUtils.trackEvent(getShopEventContext(TemplateMainFragment.this), "enter_shop", "enter_from", "category_tab");
                        }
                    }
                }
                // Only the first tab carries the feature styling; the shimmer is stopped before
                // being started so it restarts from the beginning on each selection.
                if (isDataLoaded(TemplateMainFragment.this) && tab.getPosition() == 0 && featureTabText != null) {
                    EventUtils.trackEvent(AppUtils.getApplication(), "deep_category_show");
                    featureTabText.stopShimmer();
                    featureTabText.startShimmer();
                    featureTabText.setTitleTextColor(Color.parseColor("#ffffff"));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected first tab returns to grey, but only once data has loaded, matching
                // the gate used on selection.
                if (isDataLoaded(TemplateMainFragment.this) && tab.getPosition() == 0 && featureTabText != null) {
                    featureTabText.setTitleTextColor(Color.parseColor("#8e8e8e"));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Every tap is tracked, but only a banner of type "noAd" opens the store, with the purchase
     * source recorded before openStore is called.
     */
    private void onBannerClick(BannerImgBean bannerImgBean) {
        EventUtils.trackEvent(context, "tap_banner");
        if ("noAd".equals(bannerImgBean.getType())) {
            EventUtils.purchaseSource = EventUtils.PurchaseSource.BANNER;
            ((TemplateActivity) context).openStore(true);
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // The visibility change is posted to the main looper, so it runs on the main thread
        // whichever thread the presenter calls from.
        if (loadingView != null) {
            mainHandler.post(() -> loadingView.setVisibility(View.GONE));
        }
    }

    @Override
    public void showTemplates(
            ArrayList<ArrayList<TemplateInfo>> arrayLists,
            ArrayList<String> templateTypeNameList,
            ArrayList<String> typeNameList,
            boolean isFromCache) {

        // The adapter is built first so the tabs exist before the first tab is restyled and given
        // its margin.
        setupPagerAdapter(arrayLists, templateTypeNameList, typeNameList);
        styleFirstTab();
        adjustFirstTabMargin();

        // Cached results leave isDataLoaded unchanged and show no tip; fresh results set the flag
        // and show a tip for the first template of the first category.
        if (!isFromCache) {
            isDataLoaded = true;
            if (arrayLists != null && arrayLists.size() > 0 && arrayLists.get(0) != null && arrayLists.get(0).size() > 0) {
                showTemplateTip(
                        arrayLists.get(0).get(0).getThumbnailUrl(),
                        arrayLists.get(0).get(0).getName()
                );
            }
        }
    }

    @Override
    public void showDefault() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a TemplateActivity; any other host makes this cast throw.
        activity = (TemplateActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.template_reward_watch_reward_click_holder:
                requestRewardAd();
                if (activity != null) {
                    AppUtils.logSpecialEvent(activity, "ad_reward_pic_tap");
                    AppUtils.logAdEvent(activity, "ad_reward_pic_tap");
                    EventUtils.trackRewardTrigger(activity, "pic");
                }
                break;
            case R.id.template_reward_remove_ad:
                if (activity != null) {
                    activity.requestRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread; only EVENT_REFRESH_MAIN_TEMPLATE is handled, and other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent mMessageEvent) {
        if (mMessageEvent != null) {
            int code = mMessageEvent.getCode();
            if (code == MessageCode.EVENT_REFRESH_MAIN_TEMPLATE) {
                refreshFragments();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while the fragment is
        // stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showUpdatedTemplates(
            ArrayList<ArrayList<TemplateInfo>> arrayLists,
            ArrayList<String> templateTypeNameList,
            ArrayList<String> typeNameList,
            boolean isFromCache) {
        // Unlike showTemplates, this does not restyle the first tab; it marks that a refresh is
        // due and asks the presenter for one right away.
        setupPagerAdapter(arrayLists, templateTypeNameList, typeNameList);
        adjustFirstTabMargin();
        if (presenter != null) {
            needsRefresh = true;
            presenter.refreshTemplates();
        }
    }

    @Override
    public void showCachedTemplates(
            ArrayList<ArrayList<TemplateInfo>> arrayLists,
            ArrayList<String> templateTypeNameList,
            ArrayList<String> typeNameList,
            boolean dataLoaded) {
        // The passed flag overwrites isDataLoaded; the feature styling is applied only when it is
        // true, then the pager jumps to the category the activity asked for.
        setupPagerAdapter(arrayLists, templateTypeNameList, typeNameList);
        adjustFirstTabMargin();
        isDataLoaded = dataLoaded;
        if (dataLoaded) {
            styleFirstTab();
        }
        selectCurrentTab(typeNameList);
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    /**
     * Matches against type names, not display titles. Example: list ["a","b","c"] with
     * templateType "b" selects page 1; with no match the current page stays.
     */
    private void selectCurrentTab(ArrayList<String> listIntent) {
        if (activity != null && !TextUtils.isEmpty(activity.templateType) && !listIntent.isEmpty() && viewPager != null) {
            for (int i = 0; i < listIntent.size(); i++) {
                if (listIntent.get(i).equals(activity.templateType)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    private void styleFirstTab() {
        // Any earlier custom view is detached from its parent before setCustomView, so the newly
        // inflated feature layout takes its place; featureTabText then points at the new title
        // view, shown in white.
        if (tabLayout != null && viewPager != null && tabLayout.getTabCount() != 0) {
            TabLayout.Tab tab0 = tabLayout.getTabAt(0);
            if (tab0 != null) {
                View tabView = tab0.getCustomView();
                if (tabView != null) {
                    ViewGroup parent = (ViewGroup) tabView.getParent();
                    if (parent != null) {
                        parent.removeView(tabView);
                    }
                }
                tab0.setCustomView(R.layout.tablayout_feature_tab);
                featureTabText = tab0.getCustomView().findViewById(R.id.tab_gradient_title);
                featureTabText.setTitleTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    private void setupPagerAdapter(
            ArrayList<ArrayList<TemplateInfo>> arrayLists,
            ArrayList<String> templateTypeNameList,
            ArrayList<String> typeNameList) {
        // Returns without touching the pager if the fragment is detached or either name list is
        // null or empty; typeNameList must hold at least as many entries as templateTypeNameList,
        // since both are read at the same index.
        if (getActivity() == null || !isAdded() || childFragmentManager == null ||
                fragments == null || templateTypeNameList == null || templateTypeNameList.isEmpty() || typeNameList == null || typeNameList.isEmpty()) {
            return;
        }
        // Cleared in place rather than replaced, because the adapter below reads this same list.
        fragments.clear();

        for (int i = 0; i < templateTypeNameList.size(); i++) {
            fragments.add(TemplateDetailFragment.newInstance(typeNameList.get(i), templateTypeNameList.get(i)));
        }

        // A new adapter is built on each call; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
        // visible page is resumed.
        pagerAdapter = new FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // A category named "COMMEND", in any case, is shown under a fixed title instead of
                // its own name.
                if ("COMMEND".equalsIgnoreCase(templateTypeNameList.get(position))) {
                    return "古风";
                }
                return templateTypeNameList.get(position);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Returning POSITION_NONE makes the pager drop and recreate every page whenever
                // the data set changes, instead of keeping old pages.
                return POSITION_NONE;
            }
        };

        if (viewPager != null && tabLayout != null) {
            viewPager.setAdapter(pagerAdapter);
            // Tabs are recreated from the page titles here, which is why each caller reapplies the
            // first-tab margin and, where needed, its styling afterwards.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private void showTemplateTip(String url, String TemplateName) {
        // The tip is shown only while the activity is still alive and both the URL and the name
        // are non-empty.
        if (!AppUtils.isActivityGone(activity) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(TemplateName)) {
            new TemplateTipPopup(activity, url, TemplateName)
                    .show(rootLayout);
        }
    }

    public void showRewardPopup(TemplateInfo templateInfo) {
        // The popup is created once on first use and reused, with this fragment handling its
        // clicks.
        if (rewardPopup == null) {
            rewardPopup = new RewardPopup(context, this);
        }
        rewardTemplate = templateInfo;
        rewardPopup.show(rootLayout, templateInfo);
    }

    private void requestRewardAd() {
        // The flag is set before the activity shows the ad.
        rewardClicked = true;
        AppUtils.trackAdjustEvent("qo9l9o");
        activity.showRewardAd();
    }

    /**
     * Order: log the reward, close the popup, open the editor in rewarded mode, then persist the
     * unlock and refresh the pages; nothing happens if no template was remembered.
     */
    public void onRewardGranted() {
        if (rewardTemplate != null) {
            EventUtils.trackEvent(context, "reward_pic", EventUtils.buildTemplateParams(rewardTemplate));
            closeRewardPopup();
            openTemplate(rewardTemplate, true);
            markTemplateUnlocked(rewardTemplate);
        }
    }

    public void closeRewardPopup() {
        if (rewardPopup != null) {
            rewardPopup.dismiss();
            AppUtils.logSpecialEvent(context, "ad_reward_pic_close");
            AppUtils.logAdEvent(context, "ad_reward_pic_close");
        }
    }

    private void openTemplate(TemplateInfo template, boolean rewarded) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            // The logged category falls back to the type name when the template has no category
            // name.
            if (TextUtils.isEmpty(template.getCategoryName())) {
                bundle.putString("category", template.getTypeName());
            } else {
                bundle.putString("category", template.getCategoryName());
            }
            AppUtils.logEventWithBundle(activity, "fu_lib_2_editor", bundle);
            // Routes to the texture editor when the type equals the type_11 string, the category
            // is "Texture", or the name starts with "t"; for example a template named "t12" always
            // goes there. Other templates open PathActivity with the name and reward flag as
            // extras.
            if (AppUtils.getStringRes(R.string.type_11).equalsIgnoreCase(template.getTypeName()) || "Texture".equalsIgnoreCase(template.getCategoryName()) || template.getName().startsWith("t")) {
                TexturePathActivity.startWithReward(
                        activity,
                        template.getName(),
                        rewarded
                );
            } else {
                Intent intent = new Intent(activity, PathActivity.class);
                intent.putExtra("svg_path", template.getName());
                intent.putExtra("enter_with_reward", rewarded);
                activity.startActivity(intent);
            }
        }
    }

    private void adjustFirstTabMargin() {
        // Copies the tab view's current layout params into LinearLayout params with a 16 dp left
        // margin; tabLayout must already be set by initViews.
        if (tabLayout.getTabCount() > 0) {
            TabLayout.Tab firstTab = tabLayout.getTabAt(0);
            if (firstTab != null) {
                View tabView = firstTab.view;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabView.getLayoutParams());
                layoutParams.leftMargin = AppUtils.dpToPx(context, 16f);
                tabView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Only REWARD and SUBSCRIPTION templates are flagged as used and saved through GreenDao, but
     * every detail page is asked to refresh the item either way.
     */
    public void markTemplateUnlocked(TemplateInfo template) {
        if (template.getSaleType() == SaleType.REWARD || template.getSaleType() == SaleType.SUBSCRIPTION) {
            template.setIsSubscriptionUsed(1);
            GreenDaoUtils.updateTemplateInfo(template);
        }

        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null && fragments.get(i) instanceof TemplateDetailFragment) {
                    ((TemplateDetailFragment) fragments.get(i)).refreshItem(template);
                }
            }
        }
    }


    /**
     * Each detail page clears its data before reloading it; non-detail fragments in the list are
     * skipped.
     */
    public void refreshFragments() {
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof TemplateDetailFragment) {
                    TemplateDetailFragment templateDetailFragment = (TemplateDetailFragment) fragments.get(i);
                    if (templateDetailFragment != null) {
                        templateDetailFragment.resetData();
                        templateDetailFragment.reloadData();
                    }
                }
            }
        }
    }

    /**
     * Asks for fresh templates only while attached and only after showUpdatedTemplates has set
     * needsRefresh.
     */
    public void refreshIfReady() {
        if (isAdded() && presenter != null && needsRefresh) {
            presenter.refreshTemplates();
        }
    }

    /**
     * Static accessors used by the tab listener above; the three context getters all return the
     * same fragment context.
     */
    public static Context getEventContext(TemplateMainFragment fragment) {
        return fragment.context;
    }

    public static Context getTabEventContext(TemplateMainFragment fragment) {
        return fragment.context;
    }

    public static Context getShopEventContext(TemplateMainFragment fragment) {
        return fragment.context;
    }

    public static boolean isDataLoaded(TemplateMainFragment fragment) {
        return fragment.isDataLoaded;
    }

    public static FeatureTabTextView getFeatureTabText(TemplateMainFragment fragment) {
        return fragment.featureTabText;
    }

    public static List getFragmentList(TemplateMainFragment fragment) {
        return fragment.fragments;
    }

    public static FadeOutImageView getFadeOutImage(TemplateMainFragment fragment) {
        return fragment.fadeOutImage;
    }

    public static SparseArray getBannerBgColors(TemplateMainFragment fragment) {
        return fragment.bannerBgColors;
    }

}
