/*
 * Builds the home screen's data. getBanners returns a fixed banner list. loadTemplates first
 * updates the daily open counters in the stored user record, then fetches a JSON package with
 * RxJava on the io scheduler and handles the result on the main thread. A package with a new
 * version is written to the local GreenDao database; otherwise, or when the package is empty or
 * the request fails, the tabs come from local data. Tab titles and keys are kept in fields that
 * HomePresenter also reads directly, and are reported through the callback, or onEmpty when no
 * local pictures exist.
 */
package home.template;

import android.content.Context;

import androidx.annotation.StringRes;

import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.database.BannerImgBean;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.download.Api;
import com.obtetro.coloringbynumber.download.SmallData;
import com.obtetro.coloringbynumber.tools.EventUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import analytics.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ChannelUtil;
import app.util.Logger;

public class HomeModelImpl implements HomeContract.HomeModel {
    private Context context;
    /**
     * Day-granular format. Its zone is set just before formatting in loadTemplates, and the same
     * instance is then handed to DateUtils.updateDailyState.
     */
    private SimpleDateFormat dateFormat;
    private boolean isTypeListLoaded;
    /**
     * titles and titleNames are cleared and refilled on each load and stay filled between loads,
     * because HomePresenter.refreshTemplates replays them as cached data.
     */
    ArrayList<String> titles;
    ArrayList<String> titleNames;
    ArrayList<ArrayList<TemplateInfo>> templateGroups;
    private boolean hasDeepLinkPending;

    public HomeModelImpl() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.context = AppUtils.getApplication();
        this.titles = new ArrayList<>();
        this.titleNames = new ArrayList<>();
        this.templateGroups = new ArrayList<>();
    }

    @Override
    public List<BannerImgBean> getBanners() {
        List<BannerImgBean> bannerList = new ArrayList<>();
        bannerList.clear();
        // The "noAd" banner is added only when the channel is not restricted and the user is not
        // special. The second banner is always added, so the list has one or two entries.
        if (!ChannelUtil.isRestrictedChannel(AppUtils.getApplication())
                && !AppPreferences.isSpecialUser(AppUtils.getApplication())) {
            BannerImgBean bannerImgBean1 = new BannerImgBean();
            bannerImgBean1.setType("noAd");
            bannerImgBean1.resId = R.drawable.quguanggao;
            bannerList.add(bannerImgBean1);
        }
        BannerImgBean bannerImgBean = new BannerImgBean();
        bannerImgBean.setType("");
        bannerImgBean.resId = R.drawable.gufeng;
        bannerList.add(bannerImgBean);

        return bannerList;
    }

    @Override
    public void loadTemplates(TemplateLoadCallback callback) {
        // Returns without calling the callback, so neither onTemplatesLoaded nor onEmpty fires in
        // this case.
        if (context == null) {
            return;
        }
        // 处理Open Day逻辑
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-8"));
        String date = dateFormat.format(System.currentTimeMillis());
        UserPropertyBean userPropertyBean = GreenDaoUtils.queryUserPropertyBean();
        // The stored open date matches today, so nothing changes. open_day therefore grows at most
        // once per calendar day in that zone.
        if (date.equalsIgnoreCase(userPropertyBean.getOpen_date())) {
            //当天不更新
        } else {
            userPropertyBean.setOpen_date(date);
            userPropertyBean.setOpen_day(userPropertyBean.getOpen_day() + 1);
            EventUtils.setUserProperties(context, "open_day", userPropertyBean.getOpen_day());

            int updatePicCount = AppPreferences.getUpdatePicCount(context);
            // Unlock count is 22 plus updatePicCount for each day after the first. For example,
            // with updatePicCount 3 and open_day now 4, it is 22 + 3 * 3 = 31; with open_day 1 it
            // stays 22.
            userPropertyBean.setUnLockPicCount(22 + updatePicCount * (userPropertyBean.getOpen_day() - 1));
            // Saved only after both open_date and open_day have been changed, so the record is
            // written in one step.
            GreenDaoUtils.updateUserPropertyBean();
        }
        DateUtils.updateDailyState(context, dateFormat);

        // Network work runs on the io scheduler and every Observer method runs on the main thread,
        // so callbacks may touch the view directly.
        Api.getApiService().getSmallPackageData(Api.getHost() + "/gufeng/pic_gufeng.json")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SmallData>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(SmallData smallData) {
                        // A load again (the retry) builds the tabs afresh.
                        titles.clear();
                        titleNames.clear();
                        int version = smallData.version;
                        // Pictures are inserted only when the server version differs from the
                        // stored one. With an equal version the tabs are built from data already
                        // in the database.
                        if (AppPreferences.getDataVersion(context) != version) {
                            List<TemplateInfo> datas = smallData.listData;
                            if (datas != null && datas.size() > 0) {
                                // The version is stored only when the package has pictures. A new
                                // version with an empty list is therefore compared again on the
                                // next load.
                                AppPreferences.setDataVersion(context, version);
                                for (TemplateInfo templateInfo : smallData.listData) {
                                    templateInfo.setCategoryId(templateInfo.getCategoryId());
                                    templateInfo.setCategoryName(templateInfo.getCategoryName());
                                    // Every picture is tagged with type id "type_jw_1" and its
                                    // localized name before insert. onError later queries the
                                    // database by that same id.
                                    templateInfo.setTypeName(context.getString(R.string.type_jw_1));
                                    templateInfo.setTypeId("type_jw_1");
                                    templateInfo.setIsOffline(1);
                                    templateInfo.setIsNew(0);
                                }
                                GreenDaoUtils.insertTemplateInfo(smallData.listData);
                                AppUtils.logSpecialEvent(context, "use_load_update_success");
                                AppUtils.logAdEvent(context, "use_load_update_success");

                                // In every path that reports tabs, the "type_jw_1" tab comes first
                                // and the default tabs follow it.
                                titles.add(getStringFor(R.string.type_jw_1));
                                titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_jw_1)));

                                addDefaultTypes();
                                callback.onTemplatesLoaded(templateGroups, titles, titleNames, false);
                            } else {
                                // No new pictures in the package: fall back to the local data
                                onError(null);
                            }
                        } else {
                            titles.add(getStringFor(R.string.type_jw_1));
                            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_jw_1)));
                            addDefaultTypes();
                            callback.onTemplatesLoaded(templateGroups, titles, titleNames, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // e is null when onNext calls this for an empty package; an empty message
                        // is then logged.
                        Logger.logWarning("DEV==ab", e == null ? "" : e.getMessage());
                        // Cleared here as well, because RxJava can call onError directly without
                        // onNext having cleared the lists first.
                        titles.clear();
                        titleNames.clear();
                        // Only checks whether any stored "type_jw_1" pictures exist. If some do,
                        // the tabs are rebuilt; if none do, the view gets the empty state.
                        List<TemplateInfo> templateInfos = new ArrayList<>(GreenDaoUtils.querySmallDataList("type_jw_1", 0, 1));
                        if(templateInfos.size()>0) {
                            titles.add(getStringFor(R.string.type_jw_1));
                            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_jw_1)));
                            addDefaultTypes();
                            callback.onTemplatesLoaded(templateGroups, titles, titleNames, false);
                        }else{
                            callback.onEmpty();
                        }
                    }

                    @Override
                    public void onComplete() {
                        
                    }
                });
    }

    @Override
    public void cancelLoad(TemplateLoadCallback callback) {
    }

    @Override
    public void loadTemplatesByName(List<String> categoryNames, TemplateLoadCallback callback) {
    }

    private String getStringFor(@StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * Appends ten tabs, type_1 through type_10, only when querySpecialPic(1) is positive;
     * otherwise the list keeps only the first tab. Each title is added together with its
     * AppUtils.toTypeKey key, so both lists stay the same length.
     */
    private void addDefaultTypes() {
        if (GreenDaoUtils.querySpecialPic(1) > 0) {
            titles.add(getStringFor(R.string.type_1));
            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_1)));

            titles.add(getStringFor(R.string.type_2));
            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_2)));
            titles.add(getStringFor(R.string.type_3));
            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_3)));
            titles.add(getStringFor(R.string.type_4));
            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_4)));
            titles.add(getStringFor(R.string.type_5));
            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_5)));
            titles.add(getStringFor(R.string.type_6));
            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_6)));
            titles.add(getStringFor(R.string.type_7));
            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_7)));
            titles.add(getStringFor(R.string.type_8));
            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_8)));
            titles.add(getStringFor(R.string.type_9));
            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_9)));
            titles.add(getStringFor(R.string.type_10));
            titleNames.add(AppUtils.toTypeKey(context, getStringFor(R.string.type_10)));
        }
    }

}
