/*
 * Loads one native ad from the Kuaishou SDK, builds its view from a layout picked by material
 * type, and reports the result to the mediation base class. loadAd keeps the activity weakly,
 * checks the config and initializes the SDK holder, then lodNativeAd sends a one-ad request with
 * this class as the listener. The SDK answers through onError or onNativeAdLoad. onNativeAdLoad
 * inflates a view for each ad and fills it through bindCommonData, which registers interaction
 * callbacks and, for download ads, calls bindDownloadListener. The finished view goes into mAdInfo
 * before onInsReady. mRefAct supplies the context for inflation, Glide loads and the video view,
 * so it must still point to a live activity when results arrive.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomNativeEvent;
import com.mitavio.sdk.mobileads.kuaishou.R;
import com.mitavio.sdk.nativead.NativeAdView;
import com.mitavio.sdk.utils.AdLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;

public class KuaishouNative extends CustomNativeEvent implements KsLoadManager.NativeAdListener {
    /**
     * Set in loadAd and read through get() in every later step that needs a context: inflating
     * layouts, Glide image loads and creating the video view.
     */
    public WeakReference<Activity> mRefAct;
    /**
     * Holds the first ad of the last successful load, only weakly; destroy clears it.
     */
    public WeakReference<KsNativeAd> mReference;

    @Override
    public void destroy(Activity activity) {
        // Clears the reference only while the ad object is still reachable; a null field or an
        // already cleared referent is left alone.
        if(mReference != null && mReference.get() != null){
            mReference.clear();
        }
    }

    @Override
    public int getMediation() {
        return 33;
    }

    @Override
    public void loadAd(Activity activity, Map<String, String> mediationConfig) throws Throwable {
        // Runs the superclass load before the activity is stored; mInstancesKey, used below, is
        // not declared in this class and so comes from the superclass.
        super.loadAd(activity, mediationConfig);

        mRefAct = new WeakReference<>(activity);

        AdLog.getSingleton().LogE(KuaishouNative.class.getName() + "加载native广告....");

        // When check returns false, the method stops before the SDK is initialized or any request
        // is made.
        if (!check(activity, mediationConfig)) {
            return;
        }

        // Initializes with the "AppKey" value from the mediation config, and does so before the
        // load manager is used in lodNativeAd.
        KsAdManagerHolder.init(activity, mediationConfig.get("AppKey"), null);

        lodNativeAd(mInstancesKey);
    }

    /**
     * An empty or null placement id sends no request and reports nothing. A non-numeric id such as
     * "abc" makes Long.parseLong throw NumberFormatException, which leaves through loadAd.
     */
    private void lodNativeAd(String placementid) {
        if(!TextUtils.isEmpty(placementid)) {
            long positionId = Long.parseLong(placementid);

            KsScene scene = new KsScene.Builder(positionId)
                    .adNum(1) // 请求广告的数量
                    .build();
            // Passes this object as the listener, so the result arrives at onError or
            // onNativeAdLoad.
            KsAdSDK.getLoadManager().loadNativeAd(scene, this);
        }
    }

    @Override
    public void onError(int i, String s) {
        AdLog.getSingleton().LogE(KuaishouNative.class.getName() + "native加载失败 msg = " + s + " code = " +i);
        // Once the inherited isDestroyed flag is set, the failure is only logged and is not
        // reported upward.
        if (isDestroyed) {
            return;
        }
        // Builds the load error from the SDK's numeric code and message, tagged "Native".
        onInsError(AdapterErrorBuilder.buildLoadError("Native", "KuaishowNative", i, s));
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
        AdLog.getSingleton().LogE(KuaishouNative.class.getName() + "native加载成功");
        // Same destroyed guard as onError, so a late result after destroy produces no callbacks.
        if (isDestroyed) {
            return;
        }
        // A null or empty list is reported as a load error.
        if (list == null || list.isEmpty()) {
            onInsError(AdapterErrorBuilder.buildLoadError("Native", "KuaishowNative", "没有返回合适的广告"));
            return;
        }

        // Only the first ad is kept in mReference, even though the loop below handles every ad in
        // the list.
        KsNativeAd mAd = list.get(0);
        mReference = new WeakReference<>(mAd);

        // Each ad gets its own inflated view. With the one-ad request, exactly one of onInsReady
        // or onInsError fires per load.
        for(KsNativeAd ad : list ) {
            View itemView;
            int typ = ad.getMaterialType();
            // 素材类型：1 视频，2 单图
            switch (typ){
                case 2:
                    // Inflated with no parent and attachToRoot false, so the view stays detached
                    // until the host adds it. bindCommonData casts its root to ViewGroup, which
                    // depends on the layout's root element being a ViewGroup.
                    itemView = LayoutInflater.from(mRefAct.get()).inflate(R.layout.native_item_single_image, null, false);
                    AdSingleImageViewHolder adSingleImageViewHolder = new AdSingleImageViewHolder(itemView);
                    // 绑定数据
                    bindCommonData(((ViewGroup) itemView), adSingleImageViewHolder, ad);
                    // 图片
                    if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                        KsImage image = ad.getImageList().get(0);
                        if (image != null && image.isValid()) {
                            Glide.with(mRefAct.get()).load(image.getImageUrl()).into(adSingleImageViewHolder.mAdImage);
                        }
                    }

                    // The view is stored on mAdInfo before onInsReady so the ready callback
                    // carries the built view.
                    mAdInfo.setAdView(itemView);
                    onInsReady(mAdInfo);
                    break;
                case 1:
                    itemView = LayoutInflater.from(mRefAct.get()).inflate(R.layout.native_item_video, null, false);
                    AdVideoViewHolder adVideoViewHolder = new AdVideoViewHolder(itemView);

                    // 绑定数据
                    bindCommonData(((ViewGroup) itemView), adVideoViewHolder, ad);

                    // These three getter results are not kept or used.
                    ad.getVideoUrl(); //视频地址
                    ad.getVideoDuration(); //视频时长
                    ad.getVideoCoverImage();//视频封面
                    // Play start and completion are forwarded to the ad's own reporting calls;
                    // play errors are ignored.
                    ad.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                        @Override
                        public void onVideoPlayStart() {
                            ad.reportAdVideoPlayStart();//上报开始播放视频广告
                        }

                        @Override
                        public void onVideoPlayComplete() {
                            ad.reportAdVideoPlayEnd();//上报播放视频广告结束
                        }

                        @Override
                        public void onVideoPlayError(int what, int extra) {
                        }
                    });
                    // The SDK's video view, created with the activity and true, becomes a child of
                    // the layout's video container.
                    adVideoViewHolder.mAdVideoContainer.addView(ad.getVideoView(mRefAct.get(), true));

                    mAdInfo.setAdView(itemView);
                    onInsReady(mAdInfo);

                    break;
                default:
                    // A material type other than 1 or 2 is reported as a load error and no view is
                    // handed over.
                    onInsError(AdapterErrorBuilder.buildLoadError("Native", "KuaishowNative", "没有返回合适的广告"));
                    break;
            }
        }
    }

    /**
     * The whole container is the only entry in the clickable list, so a tap anywhere on the ad
     * counts as an ad click.
     */
    private void bindCommonData(ViewGroup container , AdBaseViewHolder adBaseViewHolder, KsNativeAd ad) {
        List<View> renderList = new ArrayList<>();
        renderList.add(container);
        // 关联广告视图与广告交互事件
        ad.registerViewForInteraction(container, renderList, new KsNativeAd.AdInteractionListener() {
            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                //下载合规弹窗，不做自定义处理
                return false;
            }

            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                //广告点击回调
                if (ksNativeAd != null) {
                    AdLog.getSingleton().LogE("native 广告点击...");
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                //广告展示回调
                if (ksNativeAd != null) {
                    AdLog.getSingleton().LogE("native 广告展示...");
                    onNativeOpen();
                }
            }
        });
        //广告描述
        adBaseViewHolder.mAdDes.setText(ad.getAdDescription());
        // 应用信息
        AdLog.getSingleton().LogE("应用名字 = " + ad.getAppName());
        AdLog.getSingleton().LogE("应用包名 = " + ad.getAppPackageName());
        AdLog.getSingleton().LogE("应用版本 = " + ad.getAppVersion());
        AdLog.getSingleton().LogE("开发者 = " + ad.getCorporationName());
        AdLog.getSingleton().LogE("包大小 = " + ad.getAppPackageSize());
        AdLog.getSingleton().LogE("隐私条款链接 = " + ad.getAppPrivacyUrl());
        AdLog.getSingleton().LogE("权限信息 = " + ad.getPermissionInfo());
        AdLog.getSingleton().LogE("应用评分 = " + ad.getAppScore());
        AdLog.getSingleton().LogE("app下载次数文案 = " + ad.getAppDownloadCountDes());

        // Type 1 (download) shows the app block and hides the H5 block, and type 2 (landing page)
        // does the reverse. Any other value leaves both blocks as the layout defines them.
        switch (ad.getInteractionType()) {
            //Native 形式广告，交互类型为下载类
            case 1:

                // 应用图标
                if(TextUtils.isEmpty(ad.getAppIconUrl())) {
                    adBaseViewHolder.mAppIcon.setVisibility(View.GONE);
                }else {
                    adBaseViewHolder.mAppIcon.setVisibility(View.VISIBLE);
                    Glide.with(mRefAct.get()).load(ad.getAppIconUrl()).into(adBaseViewHolder.mAppIcon);
                }

                adBaseViewHolder.mAppName.setText(ad.getAppName());
                adBaseViewHolder.mAppDesc.setText(ad.getAdDescription());
                adBaseViewHolder.mAppDownloadBtn.setText(ad.getActionDescription());

                // The download listener is attached only for download-type ads, since only they
                // have the download button text to update.
                bindDownloadListener(adBaseViewHolder, ad);

                adBaseViewHolder.mAppContainer.setVisibility(View.VISIBLE);
                adBaseViewHolder.mH5Container.setVisibility(View.GONE);
                break;
            //Native 形式广告，交互类型为落地页类
            case 2:
                adBaseViewHolder.mH5Desc.setText(ad.getAdDescription());
                adBaseViewHolder.mH5OpenBtn.setText(ad.getActionDescription());

                adBaseViewHolder.mAppContainer.setVisibility(View.GONE);
                adBaseViewHolder.mProductNameBtn.setText(ad.getProductName());
                adBaseViewHolder.mH5Container.setVisibility(View.VISIBLE);
                break;
        }

        //广告不喜欢功能
        adBaseViewHolder.mDislikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.getSingleton().LogE("广告点击了不喜欢...");
            }
        });

    }


    /**
     * Keeps the download button text in step with the download state. Idle and failed both restore
     * the ad's action text, and progress 42 shows as "42/100".
     */
    private void bindDownloadListener(AdBaseViewHolder adBaseViewHolder, KsNativeAd ks_nativeAd) {
        ks_nativeAd.setDownloadListener( new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                adBaseViewHolder.mAppDownloadBtn.setText((ks_nativeAd.getActionDescription()));
            }

            @Override
            public void onDownloadStarted() {
                adBaseViewHolder.mAppDownloadBtn.setText("开始下载");
            }

            @Override
            public void onProgressUpdate(int progress) {
                adBaseViewHolder.mAppDownloadBtn.setText(String.format("%s/100", progress));
            }

            @Override
            public void onDownloadFinished() {
                adBaseViewHolder.mAppDownloadBtn.setText("立即安装");
            }

            @Override
            public void onInstalled() {
                adBaseViewHolder.mAppDownloadBtn.setText("立即打开");
            }

            @Override
            public void onDownloadFailed() {
                adBaseViewHolder.mAppDownloadBtn.setText((ks_nativeAd.getActionDescription()));
            }
        });
    }

    /**
     * No binding happens here; the view is fully built in onNativeAdLoad.
     */
    @Override
    public void registerNativeView(NativeAdView nativeAdView) {

    }

    /**
     * Looks up the shared child views once per inflated layout; findViewById returns null for any
     * id the layout lacks, and later setText calls on it would throw.
     */
    public static class AdBaseViewHolder {
        public TextView mAdDes;//广告描述
        public ViewGroup mAppContainer;
        public ImageView mAppIcon;//应用图标
        public TextView mAppName;//应用名字
        public TextView mAppDesc;//应用描述
        public TextView mAppDownloadBtn;//应用下载按钮

        public ViewGroup mH5Container;
        public TextView mH5Desc;
        public TextView mH5OpenBtn;
        public TextView mProductNameBtn;
        public ImageView mDislikeBtn;
        public AdBaseViewHolder(View itemView) {
            mAdDes = itemView.findViewById(R.id.ad_desc);

            //下载类
            mAppContainer = itemView.findViewById(R.id.ad_download_container);
            mAppIcon = itemView.findViewById(R.id.app_icon);
            mAppName = itemView.findViewById(R.id.app_title);
            mAppDesc = itemView.findViewById(R.id.app_desc);
            mAppDownloadBtn = itemView.findViewById(R.id.app_download_btn);

            //落地页类
            mH5Container = itemView.findViewById(R.id.ad_h5_container);
            mH5Desc = itemView.findViewById(R.id.h5_desc);
            mH5OpenBtn = itemView.findViewById(R.id.h5_open_btn);
            mProductNameBtn = itemView.findViewById(R.id.product_name);
            mDislikeBtn = itemView.findViewById(R.id.ad_dislike);
        }
    }
    /**
     * Adds the single-image slot that Glide fills in onNativeAdLoad.
     */
    public static class AdSingleImageViewHolder extends AdBaseViewHolder {
        public ImageView mAdImage;

        public AdSingleImageViewHolder(View itemView) {
            super(itemView);
            mAdImage = itemView.findViewById(R.id.ad_image);
        }
    }

    /**
     * Adds the frame that receives the SDK's video view.
     */
    public static class AdVideoViewHolder extends AdBaseViewHolder {
        public FrameLayout mAdVideoContainer;
        public AdVideoViewHolder(View itemView) {
            super(itemView);
            mAdVideoContainer = itemView.findViewById(R.id.video_container);
        }
    }
}
