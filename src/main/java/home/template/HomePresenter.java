/*
 * Connects the home view to HomeModelImpl. showBanners passes the model's banners straight to the
 * view. loadTemplates shows a loading state, and its callback, running on the main thread, hides
 * that state and shows either the tabs or the default view. refreshTemplates replays the model's
 * last tab lists marked as cached. handleDeepLink works at most once per presenter unless no
 * deferred link is stored yet. Every view call is guarded by isViewAttached, because callbacks can
 * arrive after the view is gone.
 */
package home.template;

import android.text.TextUtils;

import base.BasePresenter;

import com.obtetro.coloringbynumber.database.BannerImgBean;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.tools.EventUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Logger;

public class HomePresenter extends BasePresenter<HomeContract.HomeView> implements HomeContract.HomeListener {
    /**
     * Public and concrete rather than the interface type, because refreshTemplates reads the
     * model's tab fields directly.
     */
    public HomeModelImpl model;
    /**
     * Set on the first handleDeepLink call. It is cleared again only when no deferred URL is
     * stored, so that a later call can retry.
     */
    public boolean deepLinkHandled;

    public HomePresenter() {
        super();
        model = new HomeModelImpl();
    }

    @Override
    public void showBanners() {
        List<BannerImgBean> bannerList = model.getBanners();
        if (isViewAttached()) {
            getView().showBanners(bannerList);
        }
    }

    @Override
    public void loadTemplates() {
        if (isViewAttached()) {
            // The loading state shown here is hidden in both callback branches. If the model
            // returns without calling back, it stays shown.
            getView().showLoading();
        }

        if (model != null) {
            model.loadTemplates(new TemplateLoadCallback() {
                @Override
                public void onTemplatesLoaded(ArrayList<ArrayList<TemplateInfo>> templateGroups, ArrayList<String> titles, ArrayList<String> titleNames, boolean isFromCache) {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().showUpdatedTemplates(templateGroups, titles, titleNames, isFromCache);
                    }
                }

                @Override
                public void onEmpty() {
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().showDefault();
                    }
                }
            });
        }
    }

    /**
     * Shows the tabs of the last load again as loaded cached data: the view then styles the
     * feature tab and selects the tab a deep link asked for.
     */
    public void refreshTemplates() {
        if (isViewAttached()) {
            // Passes the model's own list instances with isFromCache true, not copies of them.
            getView().showCachedTemplates(model.templateGroups, model.titles, model.titleNames, true);
        }
    }

    // Deep Link 处理逻辑
    public void handleDeepLink() {
        // The flag is set before any work is done, so a repeated call returns at once even while a
        // load is still running.
        if (deepLinkHandled) return;
        deepLinkHandled = true;

        if (AppPreferences.isFeatureCategory()) {
            if (model != null) {
                // In the feature-category case, null category names are passed rather than one
                // category taken from the URL.
                model.loadTemplatesByName(null, new TemplateLoadCallback() {
                    @Override
                    public void onTemplatesLoaded(ArrayList<ArrayList<TemplateInfo>> templateGroups, ArrayList<String> titles, ArrayList<String> titleNames, boolean isFromCache) {
                        if (isViewAttached()) {
                            getView().showTemplates(templateGroups, titles, titleNames, isFromCache);
                        }
                    }

                    @Override
                    public void onEmpty() {
                    }
                });
            }
        } else {
            String deferDeeplinkUrl = AppPreferences.getDeferDeepLinkUrl(AppUtils.getApplication());
            if (!TextUtils.isEmpty(deferDeeplinkUrl)) {
                UserPropertyBean userPropertyBean = GreenDaoUtils.queryUserPropertyBean();
                // If no user record exists, the link is not saved, but the fetch event is still
                // tracked.
                if (userPropertyBean != null) {
                    userPropertyBean.setDeeplink(deferDeeplinkUrl);
                    EventUtils.setUserProperties(AppUtils.getApplication(), "deeplink", userPropertyBean.getDeeplink());
                    GreenDaoUtils.updateUserPropertyBean();
                }
                EventUtils.trackEvent(AppUtils.getApplication(), "deep_fetch_success", "url", deferDeeplinkUrl);
                // The category is the text before the first "!". For "abc!xyz" it is "abc". A URL
                // starting with "!" or without any "!" loads nothing, and the flag stays set.
                int index = deferDeeplinkUrl.indexOf("!");
                if (index > 0) {
                    String category = deferDeeplinkUrl.substring(0, index);
                    Logger.logWarning("DEV==deepLink", "==" + category);

                    if (model != null) {
                        model.loadTemplatesByName(Collections.singletonList(category), new TemplateLoadCallback() {
                            @Override
                            public void onTemplatesLoaded(ArrayList<ArrayList<TemplateInfo>> templateGroups, ArrayList<String> titles, ArrayList<String> titleNames, boolean isFromCache) {
                                if (isViewAttached()) {
                                    getView().showTemplates(templateGroups, titles, titleNames, isFromCache);
                                }
                            }

                            @Override
                            public void onEmpty() {
                            }
                        });
                    }
                }
            } else {
                // No deferred URL yet, so the flag is cleared and a later call can try again.
                deepLinkHandled = false;
            }
        }
    }
}
