/*
 * Defines the contract for the home screen. The view calls HomeListener, the model supplies
 * banners and reports template loads through TemplateLoadCallback, and HomeView draws banners, a
 * loading state, an empty or default state and template tabs. Tabs arrive as parallel lists plus a
 * flag that marks data replayed from an earlier load rather than freshly loaded.
 */
package home.template;

import base.BaseModel;
import base.BaseView;

import com.obtetro.coloringbynumber.database.BannerImgBean;
import com.obtetro.coloringbynumber.database.TemplateInfo;

import java.util.ArrayList;
import java.util.List;

public interface HomeContract {
    interface HomeListener {
        void showBanners();
        void loadTemplates();
    }

    interface HomeModel extends BaseModel {
        List<BannerImgBean> getBanners();
        void loadTemplates(TemplateLoadCallback callback);
        void loadTemplatesByName(List<String> categoryNames, TemplateLoadCallback callback);
        void cancelLoad(TemplateLoadCallback callback);
    }

    interface HomeView extends BaseView {
        void showBanners(List<BannerImgBean> data);
        void showLoading();
        void hideLoading();
        /**
         * picTypes holds display titles and picNames their keys. The model appends them in pairs,
         * so the same index in both lists describes one tab.
         */
        void showTemplates(ArrayList<ArrayList<TemplateInfo>> templateLists,
                          ArrayList<String> picTypes,
                          ArrayList<String> picNames,
                          boolean isFromCache);
        void showEmptyState();
        void showDefault();
        void showUpdatedTemplates(ArrayList<ArrayList<TemplateInfo>> templateLists, ArrayList<String> picTypes, ArrayList<String> picNames, boolean isFromCache);
        void showCachedTemplates(ArrayList<ArrayList<TemplateInfo>> templateLists, ArrayList<String> picTypes, ArrayList<String> picNames, boolean isFromCache);
    }
}
