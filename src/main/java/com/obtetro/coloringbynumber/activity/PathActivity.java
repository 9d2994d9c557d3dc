/*
 * Runs the color-by-number editor: it loads a template's SVG, downloading it first when the stored
 * template is offline and not yet marked done, parses it on a background task and builds the list
 * of colors still to paint from per-color counts of unfilled paths. Fills come back through
 * onColorFilled, and finishing the last color leads to the finish phase, an optional interstitial
 * and the share layout. A main-looper Handler, uiHandler, carries those phase changes and the
 * timer and export messages. Hints live in hintCount; they are spent on the tips button and earned
 * through reward ads, milestones and purchases, with rewardCategory naming each reward's trigger.
 */
package com.obtetro.coloringbynumber.activity;

import listener.AdapterListener;
import listener.DownloadListener;
import listener.OfflineHelper;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.andexert.library.RippleView;
import com.color.by.number.paint.ly.pixel.art.R;
import com.google.android.material.snackbar.Snackbar;
import com.obtetro.coloringbynumber.PaintLyApplication;
import com.obtetro.coloringbynumber.appEnum.EditEvent;
import com.obtetro.coloringbynumber.callback.ChallengeMode;
import com.obtetro.coloringbynumber.component.RewardCategory;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.MessageCode;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.PaintlyInfo;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.download.FileDownload;
import com.obtetro.coloringbynumber.download.SingleDownloadTextureFileThread;
import com.obtetro.coloringbynumber.download.SingleDownloadThread;
import com.obtetro.coloringbynumber.event.SpecialEventAdType;
import com.obtetro.coloringbynumber.pay.PurchaseBean;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.view.BaseColorListView;
import com.obtetro.coloringbynumber.view.PathProgressAnimView;
import com.obtetro.coloringbynumber.view.PathViewPro;
import com.priletec.ads.AdController;

import io.reactivex.Observable;

import analytics.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import decoration.ItemSpacingDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.constants.SaleType;

import app.svg.SvgDocument;
import app.svg.SvgPath;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ChannelUtil;
import app.util.ConfigPrefs;
import app.util.ImageExporter;
import app.util.Logger;
import app.util.MediaScanHelper;
import app.util.ShareHelper;
import app.util.AppFolder;
import app.util.SnackbarUtils;
import app.util.SvgParser;
import app.util.ThemeItem;
import app.util.ZipExtractor;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

import purchase.PurchaseCallback;

import common.AppConstants;

import ads.InterstitialAdManager;

import pl.droidsonroids.gif.GifDrawable;

import adapter.ColorAdapter;

/**
 * Acts as its own click, ripple, purchase and video-ad listener, so every callback lands on this
 * one object and coordinates through the shared fields below; the ad callbacks tell a reward ad
 * from an interstitial only by rewardAdPending.
 */
public class PathActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener, PurchaseCallback, AdController.VideoAdListener {

    /**
     * Message codes for uiHandler. They are only compared in handleMessage, so each just has to
     * differ from the rest; the two public ones are sent by onVideoSaved and showShareErrorMessage
     * once an export succeeds or fails.
     */
    public static final int RECEIVE_SHARE_SUCCESS = 135;
    public static final int RECEIVE_SHARE_FAILED = 158;
    public static final int SHOW_POPUP = 143;
    /**
     * Sent by scheduleCounterReset so the hint counter, which the timer thread also changes, is
     * zeroed from the main thread.
     */
    private static final int RESET_HINT_COUNTER = 142;
    /**
     * Sent with a delay after a commerce GIF starts, to hide it again; the top GIF always
     * schedules one, the bottom GIF only when a hide time is configured.
     */
    private static final int HIDE_TOP_COMMERCE_GIF = 159;
    private static final int HIDE_BOTTOM_COMMERCE_GIF = 160;
    private static final int SHOW_SHARE_LAYOUT = 137;
    /**
     * Sent by onOpen as soon as a reward ad starts, to close the watch popup and hide the popup
     * hint animation behind it.
     */
    private static final int SHOULD_DIMISS_POPUPWINDOW = 148;
    /**
     * Intent extra keys written only by launchWithReward; the name is read in bindBaseViews and
     * the reward flag in initListeners.
     */
    private static final String EXTRA_KEY_TEMPLATE_SVG_NAME = "svg_path";
    private static final String EXTRA_KEY_REWARD_ENTER = "enter_with_reward";
    /**
     * A delay in milliseconds, not a message code: checkInterstitialAd and the done-interstitial
     * close in onClose both wait this long before sending SHOW_SHARE_LAYOUT.
     */
    private static final int SHOW_SHARE_LAYOUT_DELAY = 150;
    /**
     * Sent by finishPicture 50 ms after its delay ends; handling it clears finishAnimRunning,
     * which until then makes the back key do nothing.
     */
    private static final int FINISH_ANIM_END = 156;
    /**
     * Sent 4000 ms after the album save message appears, to hide that message again.
     */
    static final int HIDE_SAVE_MSG = 141;
    /**
     * Sent 3000 ms after showHintText puts up the not-ready or get-help text, to hide it.
     */
    private static final int HIDE_REWARD_NOT_READY_TEXT = 153;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_SAVE_PERMISSION = 100;
    /**
     * Event tokens passed to AppUtils.trackAdjustEvent: the reward one before each rewarded-ad
     * attempt, the banner one before a banner load.
     */
    private static final String ADJUST_REWARD_TOKEN = "YOUR_ADJUST_REWARD_TOKEN";
    private static final String ADJUST_BANNER_TOKEN = "YOUR_ADJUST_BANNER_TOKEN";

    /**
     * Horizontal list of remaining colors. Its animation flag, set when the adapter reports a drag
     * start, makes selectPath ignore selections until the item removal has finished.
     */
    public BaseColorListView colorListView;
    public ProgressBar watchLoadingBar;
    /**
     * Together with savedY, the position of the reward text captured on its first layout in
     * animateLightCount; a value of zero is read as not yet captured.
     */
    public float savedX;
    public RelativeLayout nativeAdContainer;
    public PopupWindow watchPopup;
    public float savedY;
    public ConstraintLayout loadingView;
    /**
     * Kept so onDestroy can cancel the parse and clear the task's reference to this activity.
     */
    public LoadSvgTask loadTask;
    public View.OnLayoutChangeListener layoutChangeListener;
    public ConstraintLayout errorView;
    /**
     * Read from the intent in initListeners; when true the entry interstitial is skipped, and
     * exitEditor asks the list to refresh this template's color.
     */
    public boolean enterWithReward;
    public RelativeLayout shareTotalLayout;
    public boolean shareLayoutReady;
    public ViewStub shareViewStub;
    public ImageView shareCancelIcon;
    public boolean changeColorOnExit;
    /**
     * Set once the share layout has appeared; exitEditor then logs the share-to-library event.
     */
    public boolean shareToLibrary;
    /**
     * Looked up by svgName in bindBaseViews. When it is null, loadTemplate returns without loading
     * anything.
     */
    public TemplateInfo templateInfo;
    public boolean adsRemoved;
    public PopupWindow waterMarkPopup;
    /**
     * Template name from the intent; every file this screen reads or writes is named from it, the
     * .svg and .zip in app storage and the .jpg and .mp4 under the external app folder.
     */
    public String svgName;
    public boolean showNativeAd;
    public ProgressBar waterMarkProgress;
    public MediaScanHelper shareTask;
    public ViewTreeObserver.OnGlobalLayoutListener shareLayoutListener;
    public TextView waterMarkRewardText;
    /**
     * Total and already-filled path counts across all colors. applySvg builds both from the
     * document, onColorFilled adds to paintedCount, and their ratio drives the percent view, the
     * saved progress and the pic_progress analytics value.
     */
    public int totalCount;
    public int paintedCount;
    public TextView waterMarkFailedText;
    /**
     * Blocks re-entry into showWatermarkPopup while it is building and showing the popup.
     */
    public boolean watermarkOpening;
    public TextView saveMsgText;
    public ViewStub progressViewStub;
    /**
     * Makes savePaintProgress write at most once; onResume, onRestart and restartEditing clear it
     * again.
     */
    public boolean progressSaved;
    /**
     * True from startShareAnim until the export reports back; meanwhile the back key is swallowed.
     */
    public boolean sharePreparing;
    public RelativeLayout progressLayout;
    /**
     * True while the path view exports the video; onClick ignores every tap and startShareAnim
     * returns early until onVideoSaved or showShareErrorMessage clears it.
     */
    public boolean videoGenerating;
    public PathProgressAnimView progressAnimView;
    public ImageView albumIcon;
    /**
     * Percent of the last progress milestone, shown in the reward popup text and sent with the
     * milestone analytics events.
     */
    public int progressGoal;
    public GifDrawable topGifDrawable;
    public ImageView insIcon;
    public ImageView progressHintIcon;
    public GifDrawable bottomGifDrawable;
    public ImageView moreIcon;
    public LinearLayout progressHintLayout;
    public ShareHelper shareHelper;
    public TextView progressHintTime;
    public GifImageView topGifView;
    public ThemeItem targetApp;
    public PopupWindow rewardPopup;
    public GifImageView bottomGifView;
    public RelativeLayout editTotalLayout;
    public TextView rewardProgressText;
    /**
     * Countdown before the bottom commerce GIF loads; disposed when that load starts and in
     * onDestroy.
     */
    public Disposable commerceTimer;
    /**
     * The share button whose ripple finished last; the share handlers and startShareAnim branch on
     * its id.
     */
    public RippleView clickedRipple;
    /**
     * Second-by-second countdown shown under the progress hint, started whenever the reward popup
     * is dismissed.
     */
    public Disposable rewardCountdown;
    public Snackbar permissionSnackbar;
    /**
     * False while the milestone hint slides in and true once it has; a tap on the progress hint
     * icon then tries the reward ad at once instead of opening the popup.
     */
    public boolean hintPopupReady;
    public ConstraintLayout lightLayout;
    public LottieAnimationView popupHintAnim;
    public ImageView backIcon;
    /**
     * Set by finishPicture. While true, the store, back button, tips and popup hint taps and the
     * reward popup's watch button do nothing, and exitEditor logs a quit from sharing rather than
     * from the editor.
     */
    public boolean isSharing;
    public ImageView tipsIcon;
    /**
     * From config: when true, a tap on the popup hint animation requests the reward ad straight
     * away instead of showing the watch popup.
     */
    public boolean rewardHintImmediate;
    public View tipsHolder;
    /**
     * The hint timer and its task; startHintTimer creates them once and stopHintTimer cancels and
     * nulls both, so a later start builds a new pair.
     */
    public TimerTask hintTimerTask;
    public Timer hintTimer;
    /**
     * Seconds of focused time counted by the hint timer thread; every hintInterval-th tick may
     * show the popup hint.
     */
    public int hintCounter;
    /**
     * Set when applySvg logs entering the editor; finishPicture only logs the finish event and
     * counts the finished picture when it is true.
     */
    public boolean editorEntered;
    public TextView rewardNotReadyText;
    public SingleDownloadThread svgDownloadThread;
    public SingleDownloadTextureFileThread textureDownloadThread;
    public ViewStub pathViewStub;
    /**
     * Set in initListeners; zero means unset, which startTimeUnset checks before any duration is
     * logged.
     */
    public long startTime;
    /**
     * True from finishPicture until FINISH_ANIM_END is handled; while true the back key does
     * nothing.
     */
    public boolean finishAnimRunning;
    /**
     * Set by the first share action. Afterwards checkSharePermission sends taps straight to
     * handleVideoShare instead of exporting again.
     */
    public boolean videoGenerated;
    /**
     * Set through setOfflineHelperData for texture templates. When present it decides the adapter
     * variant, the zip download, the parse location and the share path, and handleVideoShare hands
     * every share to it.
     */
    public OfflineHelper offlineHelper;
    /**
     * When set, finishing the last color calls its onChallengeFinished instead of finishPicture.
     */
    public ChallengeMode challengeCallback;
    public boolean showTutorial;
    /**
     * True when this is the first painting; it adds the first-picture events on finish and on
     * exit.
     */
    public boolean firstPicStarted;
    /**
     * Tells the shared ad callbacks that the current ad is a reward ad; checkInterstitialAd clears
     * it before showing the done interstitial.
     */
    public boolean rewardAdPending;
    public RelativeLayout storeLayout;
    public TextView tipAddText;
    public ImageView storeIcon;
    /**
     * Set when the popup hint animation starts and cleared by a tips or popup hint tap; the
     * get-help text shows at the animation's end only if it is still set and hints remain.
     */
    public boolean hintAnimShown;
    public LottieAnimationView storeLottie;
    /**
     * Next template from the database, looked up when a parsed document is not ready.
     */
    public TemplateInfo nextTemplate;
    /**
     * Set in initData. It hides the store, keeps startHintTimer from running, and lets the tips
     * tap zoom to a path without spending a hint.
     */
    public boolean restrictedChannel;
    public TextView lightCountText;
    public TextView successText;
    public ImageView lightImage;
    public PathViewPro pathView;
    public ImageView watchDismissIcon;
    /**
     * From config: 1 centers the popup hint, 2 moves it down 80 dp and uses the left-side
     * animation; any other value leaves the layout defaults.
     */
    public int popupHintPosition;
    public ColorAdapter colorAdapter;
    public RelativeLayout watchLightLayout;
    /**
     * From config: 2 pins the hint text to the parent's end with a 34 dp margin.
     */
    public int hintTextPosition;
    /**
     * Colors that still have unfilled paths, in list order. The same list instance is handed to
     * ColorAdapter, so applySvg refills it in place and onItemRemoved removes from it directly.
     */
    public ArrayList<SvgDocument.BlockEntry> regions;
    public TextView watchButton;
    public FrameLayout bannerAd;
    /**
     * Color id to the number of that color's paths not yet filled. It is the document's own map,
     * lowered as applySvg counts filled paths and as onColorFilled reports new fills.
     */
    public HashMap<Integer, Integer> remainingCounts;
    /**
     * Hints the user holds; changes are copied to the app info bean, and purchases also persist it
     * through GreenDaoUtils.
     */
    public int hintCount;
    public FrameLayout bannerAdHolder;
    /**
     * Main-looper handler that serializes the screen's state changes. The hint timer thread and
     * the export callbacks only send it messages, so the view work they trigger runs on the main
     * thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // An export finished; perform the share action for the button that was tapped.
                case RECEIVE_SHARE_SUCCESS:
                    handleVideoShare();
                    break;
                case SHOW_SHARE_LAYOUT:
                    logEditEvent(templateInfo, EditEvent.ENTER_SHARING);
                    // Both user-type branches assign false, and the padding and native ad
                    // container below follow showNativeAd.
                    if (appInfoBean != null) {
                        if (appInfoBean.getUserType() != 100 && appInfoBean.getUserType() != 200
                                && appInfoBean.getUserType() != 300) {
                            showNativeAd = false;
                        } else {
                            showNativeAd = false;
                        }
                    }
                    if (showNativeAd) {
                        shareTotalLayout.setPadding(0, 0, 0, AppUtils.dpToPx(PathActivity.this, 10.0F));
                        nativeAdContainer.setVisibility(View.VISIBLE);
                    } else {
                        shareTotalLayout.setPadding(0, 0, 0, AppUtils.dpToPx(PathActivity.this, 30.0F));
                        nativeAdContainer.setVisibility(View.GONE);
                    }
                    shareToLibrary = true;
                    // Runs after the next layout pass; a zero share height means the sliding
                    // layout is not measured yet, so it waits for a later pass. With the native
                    // ad, a 1000 px layout is scaled to 0.75 and moved down 1000 × 0.25 / 2 = 125
                    // px, which keeps its bottom edge in place, and the picture area is given 750
                    // px plus 180 dp.
                    shareLayoutListener = () -> {
                        if (shareTotalLayout.getHeight() == 0) {
                            return;
                        }
                        int topInset = backIcon.getHeight() + AppUtils.dpToPx(PathActivity.this, 16.0F);
                        float shareHeight;
                        if (showNativeAd) {
                            shareTotalLayout.setScaleX(0.75F);
                            shareTotalLayout.setScaleY(0.75F);
                            shareTotalLayout.setTranslationY(shareTotalLayout.getHeight() * 0.25F / 2.0F);
                            shareHeight = shareTotalLayout.getHeight() * 0.75F
                                    + AppUtils.dpToPx(PathActivity.this, 180.0F);
                        } else {
                            shareTotalLayout.setScaleX(1.0F);
                            shareTotalLayout.setScaleY(1.0F);
                            shareHeight = shareTotalLayout.getHeight();
                        }
                        // The picture is refitted above the share layout and its drawing replay
                        // starts; the listener then removes itself so this runs only once.
                        pathView.initDrawMatrix(shareHeight, showNativeAd, topInset);
                        pathView.startPlayback();
                        editTotalLayout.getViewTreeObserver().removeOnGlobalLayoutListener(shareLayoutListener);
                    };
                    editTotalLayout.getViewTreeObserver().addOnGlobalLayoutListener(shareLayoutListener);
                    // The editor controls leave over one second while the share layout slides up
                    // and the cancel icon fades in; the commerce GIFs are hidden at once.
                    if (backIcon.getVisibility() == View.VISIBLE) {
                        fadeOut(backIcon, 1000L);
                    }
                    slideOut(colorListView, 1000L);
                    slideOut(bannerAd, 1000L);
                    slideOut(bannerAdHolder, 1000L);
                    slideIn(shareTotalLayout, 1000L);
                    fadeOut(progressLayout, 1000L);
                    fadeIn(shareCancelIcon, 1000L);
                    hideTopGifDrawable();
                    hideBottomGifDrawable();
                    break;
                case HIDE_SAVE_MSG:
                    if (saveMsgText != null) {
                        saveMsgText.setVisibility(View.GONE);
                    }
                    break;
                case RESET_HINT_COUNTER:
                    resetHintCounter();
                    break;
                case SHOW_POPUP:
                    // Posted by the timer thread at each hint interval; re-enables the top
                    // commerce follow-up and plays the popup hint animation.
                    allowAdHint = true;
                    playLottie(popupHintAnim);
                    break;
                case SHOULD_DIMISS_POPUPWINDOW:
                    if (watchPopup != null && watchPopup.isShowing()) {
                        watchPopup.dismiss();
                    }
                    if (popupHintAnim != null) {
                        popupHintAnim.setVisibility(View.GONE);
                        popupHintAnim.setClickable(false);
                    }
                    break;
                case HIDE_REWARD_NOT_READY_TEXT:
                    if (rewardNotReadyText != null && rewardNotReadyText.getVisibility() == View.VISIBLE) {
                        rewardNotReadyText.setVisibility(View.GONE);
                    }
                    break;
                case FINISH_ANIM_END:
                    // Ends the finish phase: back works again, the hint timer stops and the
                    // interstitial or share layout follows.
                    finishAnimRunning = false;
                    onPictureFinished();
                    break;
                case RECEIVE_SHARE_FAILED:
                    // Back leaves the share screen again.
                    sharePreparing = false;
                    // Either export failed; the message names a picture for texture templates and
                    // a video otherwise, and the pulsing album icon and save message are reset.
                    if (offlineHelper != null) {
                        Toast.makeText(PathActivity.this, "generate picture error,please try again",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PathActivity.this, "generate video error,please try again",
                                Toast.LENGTH_SHORT).show();
                    }
                    if (albumIcon != null) {
                        albumIcon.clearAnimation();
                    }
                    if (saveMsgText != null) {
                        saveMsgText.setVisibility(View.GONE);
                    }
                    break;
                case HIDE_TOP_COMMERCE_GIF:
                    hideTopGifDrawable();
                    break;
                case HIDE_BOTTOM_COMMERCE_GIF:
                    hideBottomGifDrawable();
                    break;
                default:
                    break;
            }
        }
    };
    public ArrayList<String> sharePaths = new ArrayList<>();
    public ArrayList<String> shareMimeTypes = new ArrayList<>();
    public int hintInterval = 20;
    public boolean firstFocus = true;
    public boolean picFinished = false;
    public RewardCategory rewardCategory = RewardCategory.NONE;
    public boolean doneInterstitialPending = false;
    public float svgWidth = 500.0F;
    public float svgHeight = 500.0F;
    public boolean allowAdHint = true;

    /**
     * Opens the editor for the named template without the reward entry flag.
     */
    public static void launch(Context ctx, String name) {
        launchWithReward(ctx, name, false);
    }

    /**
     * Starts this activity with the template name and the reward flag as extras; no new-task flag
     * is added, so ctx is expected to be an activity.
     */
    public static void launchWithReward(Context ctx, String name, boolean openWithReward) {
        Intent intent = new Intent(ctx, PathActivity.class);
        intent.putExtra(EXTRA_KEY_TEMPLATE_SVG_NAME, name);
        intent.putExtra(EXTRA_KEY_REWARD_ENTER, openWithReward);
        ctx.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Config values are read right after the layout is set, before the views that use them are
        // bound.
        setContentView(R.layout.activity_edit);
        readConfigValues();
    }

    /**
     * Makes colorId the selected color in both the path view and the list, repainting or rebinding
     * only the one that differs. The -2 marker from nextPathId, meaning no region list, is
     * ignored, as is any selection while the list animates a removal.
     */
    private void selectPath(int colorId) {
        if (colorId == -2) {
            return;
        }
        if (colorListView.isAnimationIng()) {
            return;
        }
        if (pathView != null && pathView.getSelectPathId() != colorId) {
            pathView.setSelectPathId(colorId);
            pathView.invalidate();
        }
        if (colorAdapter != null && colorAdapter.getSelectedId() != colorId) {
            colorAdapter.setSelectedId(colorId);
            colorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the color to select after oldItemId's color is removed: the next id up if that color
     * still has paths, otherwise the first remaining color, scrolling the list back to the start.
     * With 2 and 5 left after 3 is removed, the search for 4 fails and 2 is returned. It returns
     * -1 once the picture is finished and -2 when there is no list.
     */
    private int nextPathId(int current) {
        if (regions != null) {
            // An empty list means the last color was just completed, so the picture ends here:
            // through the challenge callback when one is set, otherwise with a one-second finish
            // animation.
            if (regions.size() == 0) {
                AppUtils.logSpecialEvent(PathActivity.this, "fu_eidtor_2_share");
                AppUtils.logAdEvent(PathActivity.this, "fu_eidtor_2_share");
                if (challengeCallback != null) {
                    challengeCallback.onChallengeFinished();
                } else {
                    finishPicture(1000L);
                }
                return -1;
            }
            for (int i = 0; i < regions.size(); i++) {
                if (regions.get(i).getId() == (current + 1)) {
                    return regions.get(i).getId();
                }
            }
            // wrap around to the first remaining color
            if (colorListView != null) {
                colorListView.scrollToPosition(0);
            }
            return regions.get(0).getId();
        }
        return -2;
    }

    @Override
    public void initData() {
        // The flag comes from the restricted-channel check. When it is true, the store, the hint
        // timer and the hint cost are skipped.
        restrictedChannel = ChannelUtil.isRestrictedChannel(this);
        // A fixed hashtag string goes on the clipboard as soon as the screen starts; the share_tag
        // tap only shows the copy_hint toast.
        copyHashtag();
        bindBaseViews();
    }

    /**
     * Performs the share action for the tapped button once the export exists. For texture
     * templates the offline helper takes over completely; otherwise the ins button targets one
     * app, the album button writes and scans files, and the more button opens a chooser.
     */
    private void handleVideoShare() {
        if (offlineHelper != null) {
            offlineHelper.onShareAction();
            return;
        }
        sharePreparing = false;
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        // No share button has completed its ripple yet, so there is nothing to act on.
        if (clickedRipple == null) {
            return;
        }
        int viewId = clickedRipple.getId();
        if (viewId == R.id.share_ins_rv) {
            String target = "instagram.android";
            if (insIcon != null) {
                insIcon.clearAnimation();
            }
            videoGenerated = true;
            // A null target means no installed app matched the fragment for video; the user gets a
            // snackbar instead of a share.
            targetApp = shareHelper.findShareTarget(PathActivity.this, target, "video/*");
            if (targetApp == null) {
                SnackbarUtils.showSnackbar(editTotalLayout,
                        getString(R.string.no_target_app),
                        Snackbar.LENGTH_LONG,
                        getString(R.string.ok),
                        null);
            } else {
                // The file is looked up in the external app folder under svgName, the same
                // location onVideoSaved records; if it is missing the tap does nothing more.
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/古风涂色//" + svgName + ".mp4");
                if (f.exists()) {
                    shareHelper.shareFileToTarget(PathActivity.this, targetApp, f.getAbsolutePath(), "video");
                }
            }
            logEditEvent(templateInfo, EditEvent.TAP_SHARE);

        } else if (viewId == R.id.share_album_rv) {

            // The save message is meant to stay 4 s, but its hide is only scheduled when the album
            // icon exists.
            if (saveMsgText != null) {
                saveMsgText.setVisibility(View.VISIBLE);
            }
            if (albumIcon != null) {
                albumIcon.clearAnimation();

                uiHandler.sendEmptyMessageDelayed(HIDE_SAVE_MSG, 4000);
            }

            AppUtils.logSpecialEvent(this, "use_save");
            AppUtils.logAdEvent(this, "use_save");

            logEditEvent(templateInfo, EditEvent.TAP_SAVE);

            videoGenerated = true;

            // The still image is written and the collected paths scanned by saveImageToShare,
            // which connects the scanner itself.
            saveImageToShare();
            if (shareTask == null) {
                shareTask = new MediaScanHelper(PathActivity.this, sharePaths, shareMimeTypes);
                shareTask.connect();
            }

        } else if (viewId == R.id.share_more_rv) {
            if (moreIcon != null) {
                moreIcon.clearAnimation();
            }
            videoGenerated = true;
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/古风涂色//" + svgName + ".mp4");
            if (f.exists()) {
                shareHelper.shareMediaWithChooser(PathActivity.this, getString(R.string.tell_friend_text), getString(R.string.tell_friend_text), f.getAbsolutePath(), "video");
            }
        }
    }

    /**
     * Same three actions as handleVideoShare, but for the .jpg file and image MIME types and
     * without handing off to the offline helper.
     */
    private void handleImageShare() {
        sharePreparing = false;
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        if (clickedRipple == null) {
            return;
        }
        int viewId = clickedRipple.getId();
        if (viewId == R.id.share_ins_rv) {
            String target = "instagram.android";
            if (insIcon != null) {
                insIcon.clearAnimation();
            }
            videoGenerated = true;
            targetApp = shareHelper.findShareTarget(PathActivity.this, target, "image/*");
            if (targetApp == null) {
                SnackbarUtils.showSnackbar(editTotalLayout,
                        getString(R.string.no_target_app),
                        Snackbar.LENGTH_LONG,
                        getString(R.string.ok),
                        null);
            } else {
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/古风涂色//" + svgName + ".jpg");
                if (f.exists()) {
                    shareHelper.shareFileToTarget(PathActivity.this, targetApp, f.getAbsolutePath(), "image");
                }
            }
            logEditEvent(templateInfo, EditEvent.TAP_SHARE);
        } else if (viewId == R.id.share_album_rv) {

            if (saveMsgText != null) {
                saveMsgText.setVisibility(View.VISIBLE);
            }
            if (albumIcon != null) {
                albumIcon.clearAnimation();

                uiHandler.sendEmptyMessageDelayed(HIDE_SAVE_MSG, 4000);
            }

            AppUtils.logSpecialEvent(this, "use_save");
            AppUtils.logAdEvent(this, "use_save");

            logEditEvent(templateInfo, EditEvent.TAP_SAVE);

            videoGenerated = true;

            saveImageToShare();
            if (shareTask == null) {
                shareTask = new MediaScanHelper(PathActivity.this, sharePaths, shareMimeTypes);
                shareTask.connect();
            }

        } else if (viewId == R.id.share_more_rv) {
            if (moreIcon != null) {
                moreIcon.clearAnimation();
            }
            videoGenerated = true;
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/古风涂色//" + svgName + ".jpg");
            if (f.exists()) {
                shareHelper.shareMediaWithChooser(PathActivity.this, getString(R.string.tell_friend_text), getString(R.string.tell_friend_text), f.getAbsolutePath(), "image");
            }
        }
    }

    /**
     * Renders the picture to a JPEG named after svgName and queues it for the media scanner.
     * Without a path view nothing is written, but the scanner is still connected with whatever
     * paths were collected before.
     */
    public void saveImageToShare() {
        if (pathView != null) {
            // The flag is true for user types 700 or 100, for a no-ad purchase, or when the path
            // view already has its subscription flag, which a watched watermark reward also sets.
            boolean hideWatermark = appInfoBean != null && (appInfoBean.getUserType() == 700
                    || appInfoBean.getUserType() == 100 || appInfoBean.getIsPurchaseNoAd());
            Bitmap image = pathView.createThumbnail(hideWatermark || pathView.isUserSubscribed());
            if (image != null) {
                ImageExporter.saveBitmapToFile(image, svgName);
                File f = new File(Environment.getExternalStorageDirectory() + "/古风涂色/", svgName + ".jpg");
                sharePaths.add(f.getAbsolutePath());
                shareMimeTypes.add("image/jpeg");
            }
        }
        if (shareTask == null) {
            shareTask = new MediaScanHelper(PathActivity.this, sharePaths, shareMimeTypes);
        }
        shareTask.connect();
    }

    private void bindBaseViews() {
        backIcon = findViewById(R.id.id_back);
        backIcon.setOnClickListener(this);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        svgName = getIntent().getStringExtra(EXTRA_KEY_TEMPLATE_SVG_NAME);
        templateInfo = GreenDaoUtils.queryTemplateByName(svgName);
    }

    /**
     * Inflates the editor views and wires the color list once: applySvg calls it on every load,
     * including retries, and the null check on the stub turns later calls into no-ops.
     */
    private void inflateViews() {
        if (pathViewStub == null) {
            pathViewStub = findViewById(R.id.vs_path_view);
            pathViewStub.inflate();

            inflateProgressViews();
            storeLayout = findViewById(R.id.edit_store_rl);
            // A restricted channel hides the store.
            if (restrictedChannel) {
                storeLayout.setVisibility(View.GONE);
            } else {
                storeLayout.setVisibility(View.VISIBLE);
                storeIcon = findViewById(R.id.edit_store_iv);
                storeIcon.setOnClickListener(this);
                storeLottie = findViewById(R.id.store_lottie);
                updateSaleIcon(storeIcon, storeLottie);
            }
            bindLightViews();

            tipsIcon = findViewById(R.id.id_tips_img);
            tipsHolder = findViewById(R.id.id_tips_img_click_holder);
            tipsHolder.setOnClickListener(this);

            editTotalLayout = findViewById(R.id.edit_total_layout);

            pathView = findViewById(R.id.path_view);
            colorListView = findViewById(R.id.svg_color_list_view);
            if (appInfoBean != null) {
                // Ad-free buyers, subscribers and user type 100 get the path view's subscription
                // flag here.
                if (appInfoBean.getIsPurchaseNoAd() || appInfoBean.getIsUserSubscription() || appInfoBean.getUserType() == 100) {
                    pathView.setUserSubscription(true);
                }
            }
            LinearLayoutManager llHorizontalLinear = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            colorListView.addItemDecoration(new ItemSpacingDecoration(AppUtils.dpToPx(PathActivity.this, 10)));
            colorListView.setLayoutManager(llHorizontalLinear);
            regions = new ArrayList<>();
            // Texture templates use the adapter variant that also takes the template name and this
            // activity.
            if (offlineHelper != null) {
                colorAdapter = new ColorAdapter(regions, svgName, PathActivity.this);
            } else {
                colorAdapter = new ColorAdapter(regions);
            }
            colorAdapter.setOnColorSelectedListener(colorId -> {
                selectPath(colorId);
            });
            colorAdapter.setAdapterListener(new AdapterListener() {
                @Override
                public void onDragStart() {
                    colorListView.setAnimationIng(true);
                }

                @Override
                public void onDragEnd() {

                }

                // Called after the adapter drops a finished color: the drag flag is cleared so
                // selections work again, the region leaves the shared list, and the next color is
                // selected unless the picture just finished (-1) or there is no list (-2).
                @Override
                public void onItemRemoved(int pos, int oldItemId) {
                    colorListView.setAnimationIng(false);

                    regions.remove(pos);
                    int next = nextPathId(oldItemId);
                    if (next != -1 && next != -2) {
                        selectPath(next);
                    }
                }
            });

            colorListView.setAdapter(colorAdapter);

            lightCountText = findViewById(R.id.id_light_num);
            successText = findViewById(R.id.tip_success_tv);
            tipAddText = findViewById(R.id.tip_add_tv);
            rewardNotReadyText = findViewById(R.id.reward_not_ready_hint_tv);
            lightLayout = findViewById(R.id.id_light_horizonal_layout);

            // Without an app info bean the user starts with 3 hints; the label is then set from
            // hintCount either way.
            if (appInfoBean != null) {
                hintCount = appInfoBean.getEditHintCount();
            } else {
                hintCount = 3;
                lightCountText.setText("3");
            }
            lightCountText.setText(String.format("%s", hintCount));

            // The banner is loaded, or collapsed to zero height, before updateSvgLayout reads its
            // height for the bottom inset.
            loadBanner();

            if (offlineHelper != null) {
                offlineHelper.onViewsReady();
            }

            // Commerce GIF views are bound last; the GIF loaders return early while these are
            // still null.
            bindCommerceViews();
        }
    }

    /**
     * Binds the popup hint animation and adds two end listeners. One makes the view unclickable
     * again and, unless the user tapped it since allowAdHint was set, loads the top commerce GIF;
     * the other shows the get-help text for 3 s when hints remain and the animation ran without a
     * tap.
     */
    private void bindLightViews() {

        popupHintAnim = findViewById(R.id.popup_hint_animation_view);
        popupHintAnim.setOnClickListener(this);
        popupHintAnim.setClickable(false);
        popupHintAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                popupHintAnim.setClickable(false);
                if (allowAdHint) {
                    loadTopCommerce();
                }
            }
        });
        RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams) popupHintAnim.getLayoutParams();
        if (popupHintPosition == 1) {
            hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            popupHintAnim.setLayoutParams(hintParams);
            popupHintAnim.setAnimation("popup_hint.json");
        } else if (popupHintPosition == 2) {
            hintParams.topMargin = AppUtils.dpToPx(PathActivity.this, 80);
            popupHintAnim.setLayoutParams(hintParams);
            popupHintAnim.setAnimation("popup_hint_left.json");
        }
        popupHintAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                hintAnimShown = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (hintCount > 0 && hintAnimShown) {
                    showHintText(getResources().getString(R.string.get_help));
                    uiHandler.sendEmptyMessageDelayed(HIDE_REWARD_NOT_READY_TEXT, 3000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.logWarning("lottie", "cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * All four values come from ConfigPrefs; hintInterval has to be above zero because the hint
     * timer takes a modulo by it.
     */
    private void readConfigValues() {
        hintInterval = ConfigPrefs.getEditHintInterval(this);
        rewardHintImmediate = ConfigPrefs.isEditRewardHintImmediate(this);
        popupHintPosition = ConfigPrefs.getPopupHintPosition(this);
        hintTextPosition = ConfigPrefs.getHintoolPosition(this);
    }

    /**
     * Inflates the share layout stub once, but finds and wires its views on every call. The three
     * ripple buttons report through onComplete, the icons and texts through onClick.
     */
    private void bindShareViews() {
        if (shareViewStub == null) {
            shareViewStub = findViewById(R.id.share_vs);
            shareViewStub.inflate();
        }
        shareCancelIcon = findViewById(R.id.share_cancel_iv);
        shareCancelIcon.setOnClickListener(this);
        findViewById(R.id.share_tag).setOnClickListener(this);
        nativeAdContainer = findViewById(R.id.save_native_ad_container);
        shareTotalLayout = findViewById(R.id.share_total_rl);

        RippleView insRipple = shareTotalLayout.findViewById(R.id.share_ins_rv);
        RippleView albumRipple = shareTotalLayout.findViewById(R.id.share_album_rv);
        RippleView moreRipple = shareTotalLayout.findViewById(R.id.share_more_rv);
        insRipple.setOnRippleCompleteListener(this);
        albumRipple.setOnRippleCompleteListener(this);
        moreRipple.setOnRippleCompleteListener(this);
        insIcon = shareTotalLayout.findViewById(R.id.share_ins_iv);
        albumIcon = shareTotalLayout.findViewById(R.id.share_album_iv);
        moreIcon = shareTotalLayout.findViewById(R.id.share_more_iv);
        TextView shareNextText = shareTotalLayout.findViewById(R.id.share_next_tv);
        saveMsgText = shareTotalLayout.findViewById(R.id.share_save_msg);
        saveMsgText.setVisibility(View.GONE);

        albumIcon.clearAnimation();
        shareTotalLayout.setOnClickListener(this);
        insIcon.setOnClickListener(this);
        albumIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        shareNextText.setOnClickListener(this);
    }

    /**
     * Taps on either GIF open WebViewActivity with that GIF's configured page.
     */
    private void bindCommerceViews() {
        topGifView = findViewById(R.id.top_e_commerce_gifView);
        topGifView.setOnClickListener(this);
        bottomGifView = findViewById(R.id.bottom_e_commerce_gifView);
        bottomGifView.setOnClickListener(this);
    }

    /**
     * Inflates the progress stub once. Milestones record the goal percent, log it and slide in the
     * progress hint; onReady refreshes the percent text.
     */
    private void inflateProgressViews() {
        if (progressViewStub == null) {
            progressViewStub = findViewById(R.id.paint_progress_b_vs);
            progressViewStub.inflate();

            progressLayout = findViewById(R.id.paint_progress_rl_b);
            progressAnimView = findViewById(R.id.paint_progress_iv);
            progressAnimView.setOnProgressListener(new PathProgressAnimView.PathProgressListener() {
                @Override
                public void onMilestone(int progress) {
                    progressGoal = progress;
                    EventUtils.trackEvent(PathActivity.this, "jd_meet_goal", "goal_id", progress);
                    showProgressAward();
                }

                @Override
                public void onReady() {
                    updatePercent();
                }
            });
            progressHintIcon = findViewById(R.id.paint_progress_hint);
            progressHintIcon.setOnClickListener(this);
            progressHintLayout = findViewById(R.id.ll_paint_progress_hint);
            progressHintTime = findViewById(R.id.tv_paint_progress_hint_time);
        }
    }

    /**
     * Fits the 2048-unit canvas between the top bar and the bottom color list and banner. On a
     * 1080 × 1920 screen at 3 px per dp with a 48 px back icon and a 150 px banner, the top inset
     * is 96, the bottom 276 + 150 = 426, the free height 1398 and the padding 30, so scale =
     * min(1020 / 2048, 1398 / 2048) ≈ 0.498 and the canvas top sits at 96 + (1398 − 1020) / 2 =
     * 285 px.
     */
    public void updateSvgLayout() {
        int topInset = backIcon.getHeight() + AppUtils.dpToPx(this, 16);
        int bottomInset = AppUtils.dpToPx(this, 92) + bannerAd.getLayoutParams().height;
        float padding = AppUtils.dpToPx(this, 10);

        float availH = AppConstants.screenHeight - topInset - bottomInset;
        float scale = Math.min((AppConstants.screenWidth - padding * 2.0F) / 2048.0F, availH / 2048.0F);

        // center the 2048px svg canvas between the top and bottom bars
        pathView.setupMatrix(
                svgHeight / svgWidth,
                scale,
                padding,
                topInset + (availH - 2048.0F * scale) / 2.0F,
                svgWidth * scale,
                svgHeight * scale
        );
    }

    private void updateHintCountText(int count) {
        if (lightCountText != null) {
            lightCountText.setText("" + count);
        }
    }

    /**
     * Starts a 0-to-1 alpha fade. Only a GONE view is made visible first, so an INVISIBLE view
     * stays invisible while its alpha changes.
     */
    private void fadeIn(View view, long duration) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * A zero duration hides the view at once; otherwise it becomes GONE when the fade ends, with
     * its alpha left at 0 for the next fadeIn to start from.
     */
    private void fadeOut(View view, long duration) {
        if (view == null) {
            return;
        }
        if (duration == 0L) {
            view.setVisibility(View.GONE);
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * startTime is zero until initListeners sets it; callers check this before computing a
     * duration from it.
     */
    private boolean startTimeUnset() {
        return startTime == 0L;
    }

    /**
     * Shows the gained amount on the given text and flies it to the tips icon. The rise runs 700
     * ms, the fly starts after 700 + 300 = 1000 ms and runs 500 ms, moving the text's center onto
     * the icon's center shifted down 30 dp; when it ends, the count label is refreshed and
     * tipAddText floats up 60 dp while fading.
     */
    private void animateHintGain(TextView view, int amount) {
        tipAddText.setText("+" + amount);
        view.setText("+" + amount);
        float offset = AppUtils.dpToPx(this, 30.0F);
        int[] targetLocation = new int[2];
        tipsIcon.getLocationOnScreen(targetLocation);
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        float dx = targetLocation[0] + tipsIcon.getWidth() / 2.0F - (viewLocation[0] + view.getWidth() / 2.0F);
        float dy = targetLocation[1] + tipsIcon.getHeight() / 2.0F - (viewLocation[1] + view.getHeight() / 2.0F) + offset;
        // fly the gained hints towards the hint icon
        ObjectAnimator flyAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F), PropertyValuesHolder.ofFloat("translationX", dx),
                PropertyValuesHolder.ofFloat("translationY", dy), PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.1F),
                PropertyValuesHolder.ofFloat("scaleY", 1.0F, 0.1F));
        flyAnimator.setDuration(500L);
        ObjectAnimator riseAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0.0F, 1.0F),
                PropertyValuesHolder.ofFloat("translationY", -offset));
        riseAnimator.setDuration(700L);
        riseAnimator.start();
        flyAnimator.setStartDelay(riseAnimator.getDuration() + 300L);
        flyAnimator.start();
        AnimationSet addTextAnimation = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, -offset * 2.0F);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        addTextAnimation.setFillAfter(false);
        addTextAnimation.setDuration(500L);
        addTextAnimation.addAnimation(translateAnimation);
        addTextAnimation.addAnimation(alphaAnimation);
        addTextAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tipAddText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tipAddText.setVisibility(View.VISIBLE);
                tipAddText.startAnimation(addTextAnimation);
                if (lightCountText != null) {
                    lightCountText.setText("" + hintCount);
                }
            }
        });
    }

    /**
     * Applies a successful purchase by SKU: hint packs add hints and persist the count, no-ad SKUs
     * remove ads and mark a special user, first-purchase SKUs clear the first-purchase flag, and
     * the gift SKU records that it was bought. Unknown SKUs change nothing but still close the
     * purchase popup and show the success message.
     */
    private void handlePurchase(PurchaseBean bean) {
        if (bean == null) {
            return;
        }
        switch (bean.getPurchaseSku()) {
            case "first_purchase_430":
                AppPreferences.setFirstPurchase(this, false);
                AppPreferences.setSpecialUser(this, true);
                // The hint amount is read from selectedPurchase, the same object onPurchaseResult
                // passes in as bean.
                hintCount += selectedPurchase.getHintCount();
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(hintCount);
                GreenDaoUtils.updateAppInfoBean();
                updateHintCountText(hintCount);
                removeAds();
                updateSaleIcon(storeIcon, storeLottie);
                addHintAcquired(selectedPurchase.getHintCount());
                adsRemoved = true;
                break;
            case "first_purchase":
            case "test_first_purchase":
            case "a_first_purchase":
                hintCount += selectedPurchase.getHintCount();
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(hintCount);
                GreenDaoUtils.updateAppInfoBean();
                updateHintCountText(hintCount);
                AppPreferences.setFirstPurchase(this, false);
                updateSaleIcon(storeIcon, storeLottie);
                addHintAcquired(selectedPurchase.getHintCount());
                break;
            case "test_noad":
            case "noAd":
            case "a_noAd":
                adsRemoved = true;
                AppPreferences.setSpecialUser(this, true);
                removeAds();
                updateSaleIcon(storeIcon, storeLottie);
                break;
            case "test_hint_80_noAd":
            case "test_hint_10":
            case "hint_10":
            case "hint_80_noAd":
            case "hint_200_noAd":
            case "hint_500_noAd":
            case "a_hint_10":
            case "a_hint_80_noAd":
            case "a_hint_200_noAd":
            case "a_hint_500_noAd":
                hintCount += selectedPurchase.getHintCount();
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(hintCount);
                GreenDaoUtils.updateAppInfoBean();
                updateHintCountText(hintCount);
                addHintAcquired(selectedPurchase.getHintCount());
                break;
            case "one_gift":
                AppPreferences.setHasBoughtOneGift(this, true);
                hintCount += selectedPurchase.getHintCount();
                GreenDaoUtils.queryAppInfoBean().setEditHintCount(hintCount);
                GreenDaoUtils.updateAppInfoBean();
                updateHintCountText(hintCount);
                addHintAcquired(selectedPurchase.getHintCount());
                break;
            default:
                break;
        }
        if (purchasePopup != null && purchasePopup.isShowing()) {
            purchasePopup.dismiss();
        }
        // The gift message formats the bean's hint count into its text; every other SKU gets the
        // plain success message.
        if (bean.getPurchaseSku().equals("one_gift")) {
            showMessage(String.format("获得%d个提示,快去涂色吧", bean.getHintCount()));
        } else {
            showMessage("购买成功");
        }
    }

    /**
     * Shows the bottom commerce GIF from app storage, downloading it there first when missing; it
     * may be hidden again after the configured time.
     */
    private void loadBottomCommerce() {
        if (bottomGifView == null) {
            return;
        }
        // Loading now replaces the countdown that would otherwise call this method.
        if (commerceTimer != null && !commerceTimer.isDisposed()) {
            commerceTimer.dispose();
        }
        String url = ConfigPrefs.getCommerceIconUrl3(this);
        Logger.logWarning("LW==getCommerceIconUrl3", url);
        // The cached file is named by the URL's last path segment, so a URL ending in
        // /icons/sale.gif is read from files/sale.gif.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        File f = new File(getFilesDir() + "/" + fileName);
        if (f.exists()) {
            try {
                bottomGifView.setVisibility(View.VISIBLE);
                bottomGifDrawable = new GifDrawable(f);
                if (!bottomGifDrawable.isRecycled()) {
                    bottomGifView.setBackground(bottomGifDrawable);
                    bottomGifDrawable.start();
                }
                EventUtils.trackEvent(this, "ds_entrance_show", "goods_url", ConfigPrefs.getCommerceHtmlUrl3(this), "entrance_id", "2");
                // -1 keeps the GIF showing; any other value is seconds, so 5 hides it after 5000
                // ms.
                if (ConfigPrefs.getCommerceHideTime(this) != -1) {
                    long delay = ConfigPrefs.getCommerceHideTime(this) * 1000;
                    uiHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_COMMERCE_GIF, delay);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The download saves under the same name in app storage; a failure shows nothing.
            new FileDownload(new DownloadListener() {
                @Override
                public void onSuccess() {
                    // The drawable is built and attached in a block posted to the UI thread.
                    PathActivity.this.runOnUiThread(() -> {
                        try {
                            bottomGifView.setVisibility(View.VISIBLE);
                            bottomGifDrawable = new GifDrawable(new File(getFilesDir() + "/" + fileName));
                            if (!bottomGifDrawable.isRecycled()) {
                                bottomGifView.setBackground(bottomGifDrawable);
                                bottomGifDrawable.start();
                            }
                            String commerceUrl = ConfigPrefs.getCommerceHtmlUrl3(PathActivity.this);
                            EventUtils.trackEvent(PathActivity.this, "ds_entrance_show", "goods_url", commerceUrl, "entrance_id", "2");
                            if (ConfigPrefs.getCommerceHideTime(PathActivity.this) != -1) {
                                long delay = ConfigPrefs.getCommerceHideTime(PathActivity.this) * 1000;
                                uiHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_COMMERCE_GIF, delay);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    });
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onStart() {
                }
            }, getFilesDir().getPath(), fileName, url).start();
        }
    }

    /**
     * Moves the screen from painting to the finish phase: it locks the canvas, resets zoom over
     * delay ms, counts and logs the finished picture, swaps the progress views for the share views
     * and schedules FINISH_ANIM_END for delay + 50 ms. A picture already complete on load arrives
     * here with a delay of 0.
     */
    protected void finishPicture(long delay) {
        if (lightLayout != null) {
            lightLayout.setVisibility(View.GONE);
        }
        finishAnimRunning = true;
        isSharing = true;
        picFinished = true;
        if (pathView != null) {
            pathView.resetZoom(delay);
            pathView.setIsFinish(picFinished);
        }
        // Only a finish reached by painting, with a positive delay, saves progress here; the
        // load-time path skips it.
        if (delay > 0L) {
            savePaintProgress();
        }
        if (pathView != null) {
            pathView.setLockCanvas(true);
        }
        // The first-picture event carries play seconds and percent; 95,400 ms and 120 of 120 paths
        // give 95 and 100.
        if (firstPicStarted && !startTimeUnset()) {
            EventUtils.trackEvent(this, "firstpic_done",
                    EventUtils.buildTemplateParams(templateInfo, "play_duration",
                            Math.round((System.currentTimeMillis() - startTime) / 1000.0F),
                            "pic_progress", Math.round((float) paintedCount / totalCount * 100.0F)));
        }
        storeLayout.setVisibility(View.GONE);
        appInfoBean.setFinishTemplatePaintCount(appInfoBean.getFinishTemplatePaintCount() + 1);
        // The finish event and the pic_finished property are only sent when this session logged
        // entering the editor.
        if (editorEntered) {
            DateUtils.logFinishPicture(this);
            logEditEvent(templateInfo, EditEvent.FINISH_PIC);
            if (userPropertyBean != null) {
                userPropertyBean.setPic_finished(userPropertyBean.getPic_finished() + 1);
                EventUtils.setUserProperties(this, "pic_finished", userPropertyBean.getPic_finished());
            }
        }
        // The share views are bound now so the share layout can slide in when its message arrives.
        hideProgressViews();
        bindShareViews();
        Message message = Message.obtain();
        message.what = FINISH_ANIM_END;
        message.obj = delay;
        uiHandler.sendMessageDelayed(message, delay + 50L);
    }

    /**
     * Puts a fixed hashtag string on the clipboard.
     */
    private void copyHashtag() {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText("#古风涂色");
    }

    /**
     * Starts a slide down by the view's own height and sets it GONE in the same call; a zero
     * duration just hides it.
     */
    private void slideOut(View view, long duration) {
        if (view == null) {
            return;
        }
        if (duration == 0L) {
            view.setVisibility(View.GONE);
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        animation.setDuration(duration);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /**
     * Makes the hint animation tappable while it plays; the end listeners in bindLightViews make
     * it unclickable again.
     */
    private void playLottie(LottieAnimationView view) {
        if (view != null) {
            view.setClickable(true);
            view.setVisibility(View.VISIBLE);
            view.playAnimation();
        }
    }

    /**
     * Shows the progress icon and view at once and fades in their container.
     */
    private void showProgressViews(long duration) {
        progressHintIcon.setVisibility(View.VISIBLE);
        progressAnimView.setVisibility(View.VISIBLE);
        fadeIn(progressLayout, duration);
    }

    /**
     * Destroys the banner and collapses both banner containers to zero height, which also enlarges
     * the free height updateSvgLayout computes.
     */
    private void removeAds() {
        InterstitialAdManager.destroyBanner();
        if (bannerAd != null) {
            bannerAd.getLayoutParams().height = 0;
        }
        if (bannerAdHolder != null) {
            bannerAdHolder.getLayoutParams().height = 0;
        }
    }

    /**
     * Builds the milestone reward popup once and shows it centered; a finishing activity or a
     * double click shows nothing.
     */
    private void showRewardPopupWindow() {
        if (AppUtils.isActivityGone(this)) {
            return;
        }
        if (AppUtils.isDoubleClick()) {
            return;
        }
        if (rewardPopup == null) {
            View contentView = View.inflate(this, R.layout.popupwindow_receive_awards, null);
            rewardPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Every dismissal, by button, reward or outside tap, starts the countdown under the
            // progress hint. For a 30,000 ms duration countDownTime is 30, ticks arrive at 0 to 29
            // s showing 29s down to 0s, and completion hides the hint.
            rewardPopup.setOnDismissListener(() -> {
                int countDownTime = AppPreferences.getProgressHintDuration(this) / 1000;
                rewardCountdown = Observable.interval(0L, 1L, TimeUnit.SECONDS).take(countDownTime).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(tick -> progressHintTime.setText(countDownTime - (tick.longValue() + 1L) + "s"))
                        .doOnComplete(this::hideProgressHint).subscribe();
            });
            rewardPopup.setBackgroundDrawable(new BitmapDrawable());
            rewardPopup.setClippingEnabled(false);
            rewardPopup.setAnimationStyle(R.style.anim_store_popupwindow);
            rewardProgressText = contentView.findViewById(R.id.tv_pop_progress);
            // The watch button does nothing once the picture is finished; otherwise it shows the
            // reward ad when one is ready and closes the popup, or shows a not-ready toast and
            // keeps it open.
            contentView.findViewById(R.id.rl_pop_btn1).setOnClickListener(v -> {
                if (isSharing) {
                    return;
                }
                logEditEvent(templateInfo, EditEvent.GET_HINT_3);
                EventUtils.trackRewardTrigger(this, "hint_3");
                EventUtils.trackEvent(this, "jd_get_reward", "goal_id", progressGoal);
                rewardCategory = RewardCategory.EDIT_COLOR_HINT_POPUP;
                AppUtils.trackAdjustEvent(ADJUST_REWARD_TOKEN);
                if (InterstitialAdManager.isRewardReady(this)) {
                    rewardAdPending = true;
                    InterstitialAdManager.showReward(this, this);
                    rewardPopup.dismiss();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.light_text), Toast.LENGTH_SHORT).show();
                }
            });
            contentView.findViewById(R.id.tv_pop_btn2).setOnClickListener(v -> rewardPopup.dismiss());
        }
        if (rewardProgressText != null) {
            // The text is refreshed on every show because the goal changes at each milestone.
            rewardProgressText.setText(getString(R.string.progress_award_content, progressGoal + "%"));
        }
        rewardPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Marks the next ad as a reward ad and shows it if ready. When none is ready, only the
     * watermark and top-hint triggers log a failure, and the top-hint one also shows the not-ready
     * text for 3 s, replacing any pending hide; rewardAdPending stays set either way.
     */
    private void requestRewardAd() {
        if (AppUtils.isDoubleClick()) {
            return;
        }
        rewardAdPending = true;
        AppUtils.trackAdjustEvent(ADJUST_REWARD_TOKEN);
        if (InterstitialAdManager.isRewardReady(this)) {
            InterstitialAdManager.showReward(this, this);
        } else {
            if (rewardCategory == RewardCategory.WATER_MARK) {
                AppUtils.logSpecialEvent(this, "ad_get_reward_wm_failed");
                AppUtils.logAdEvent(this, "ad_get_reward_wm_failed");
            }
            if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_TOP) {
                AppUtils.logSpecialEvent(this, "ad_get_hint_failed");
                AppUtils.logAdEvent(this, "ad_get_hint_failed");
                if (rewardNotReadyText != null) {
                    showHintText(getResources().getString(R.string.light_text));
                    uiHandler.removeMessages(HIDE_REWARD_NOT_READY_TEXT);
                    uiHandler.sendEmptyMessageDelayed(HIDE_REWARD_NOT_READY_TEXT, 3000L);
                }
            }
        }
    }

    /**
     * Pulses the view between 90% and 100% size around its center until clearAnimation is called,
     * as the share handlers do.
     */
    private void startPulse(View view, long duration) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(0.9F, 1.0F, 0.9F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Decides what follows the finish animation. Users without subscription or no-ad purchase and
     * outside their first session see the done interstitial, and the share layout waits for
     * onClose; everyone else, and a missing app info bean, gets the share layout after 150 ms.
     */
    private void checkInterstitialAd() {
        if (appInfoBean != null) {
            if (!appInfoBean.getIsUserSubscription() && !appInfoBean.getIsPurchaseNoAd() && !AppPreferences.isFirstSession(this)) {
                doneInterstitialPending = true;
                rewardAdPending = false;
                AppUtils.showInterstitialOnDone(PathActivity.this, PathActivity.this);
            } else {
                // Subscribers, no-ad buyers and first sessions get no interstitial. The share
                // layout follows after SHOW_SHARE_LAYOUT_DELAY ms.
                uiHandler.sendEmptyMessageDelayed(SHOW_SHARE_LAYOUT, SHOW_SHARE_LAYOUT_DELAY);
            }
        } else {
            uiHandler.sendEmptyMessageDelayed(SHOW_SHARE_LAYOUT, SHOW_SHARE_LAYOUT_DELAY);
        }
    }

    /**
     * Counts the gained hints and animates them. The first time the text's position is unknown, so
     * the animation waits for a layout pass that records it; later calls put the text back at that
     * spot and scale before animating, undoing the previous fly.
     */
    private void animateLightCount(TextView lightCountText, int amount) {
        addHintAcquired(amount);
        DateUtils.logHintGained(this);
        layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            savedX = v.getX();
            savedY = v.getY();

            // remove it to prevent repeated calls
            lightCountText.removeOnLayoutChangeListener(layoutChangeListener);
            animateHintGain(lightCountText, amount);
        };
        if (savedX == 0) {
            lightCountText.addOnLayoutChangeListener(layoutChangeListener);
        } else {
            lightCountText.setX(savedX);
            lightCountText.setY(savedY);
            lightCountText.setScaleX(1f);
            lightCountText.setScaleY(1f);
            animateHintGain(lightCountText, amount);
        }

        lightCountText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the session: the retry button, the first-painting flag, the current-activity
     * reference, the start time and the entry interstitial, then starts loading the template.
     */
    @Override
    public void initListeners() {

        findViewById(R.id.btn_try_again).setOnClickListener(this);

        showTutorial = AppPreferences.isFirstPaint(this);
        if (showTutorial) {
            EventUtils.trackEvent(this, "firstpic_start", EventUtils.buildTemplateParams(templateInfo));
            firstPicStarted = true;
        }

        AppConstants.currentActivity = new SoftReference<>(this);

        startTime = System.currentTimeMillis();
        enterWithReward = getIntent() != null && getIntent().getBooleanExtra(EXTRA_KEY_REWARD_ENTER, false);
        // Entering with the reward flag, or without app info, skips the entry interstitial.
        if (appInfoBean != null && !enterWithReward) {
            AppUtils.showInterstitialAd(PathActivity.this, false, PathActivity.this);
        }
        loadTemplate(templateInfo);
    }

    /**
     * Chooses how to obtain the SVG. An offline template not yet marked done is downloaded first,
     * with its textures when the offline helper is set; any other template is parsed from local
     * storage right away. A null template loads nothing.
     */
    private void loadTemplate(TemplateInfo template) {
        if (template == null) {
            return;
        }
        if (offlineHelper != null && template.getIsOffline() == 1 && template.getIsSvgDone() != 1) {
            // download svg with texture resources
            long dowloadStart = System.currentTimeMillis();
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onFailure() {
                    // A failed texture download deletes the partial zip so a retry starts clean,
                    // then shows the error view.
                    File file = new File(PathActivity.this.getFilesDir().getAbsolutePath() + "/" + svgName + ".zip");
                    if (file.exists()) {
                        file.delete();
                    }
                    if (AppUtils.isActivityGone(PathActivity.this)) return;
                    PathActivity.this.runOnUiThread(() -> {
                        showErrorView();
                        Toast.makeText(PathActivity.this, R.string.pares_svg_err, Toast.LENGTH_LONG).show();
                    });
                    EventUtils.trackEvent(PathActivity.this, "network_failure", "reason", "timeout");
                }

                @Override
                public void onStart() {
                    EventUtils.trackEvent(AppUtils.getApplication(), "network_start", "resource", "template_svg");
                    if (AppUtils.isActivityGone(PathActivity.this)) return;

                    PathActivity.this.runOnUiThread(() -> showLoadingState());
                }

                @Override
                public void onSuccess() {
                    long duration = (System.currentTimeMillis() - dowloadStart) / 1000L;
                    EventUtils.trackEvent(AppUtils.getApplication(), "network_success", "resource", "template_svg", "duration", String.valueOf(duration));
                    if (AppUtils.isActivityGone(PathActivity.this)) return;

                    // The done flag is saved so later opens skip the download and parse the stored
                    // file.
                    template.setIsSvgDone(1);
                    GreenDaoUtils.updateTemplateInfo(template);
                    PathActivity.this.runOnUiThread(() -> loadSvgAsync(template.getName()));
                }
            };
            textureDownloadThread = new SingleDownloadTextureFileThread(PathActivity.this, template.getName(), template.getContentUrl(), downloadListener);
            textureDownloadThread.start();
        } else if (template.getIsOffline() == 1 && template.getIsSvgDone() != 1) {
            // download svg only
            long dowloadStart = System.currentTimeMillis();
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onFailure() {
                    EventUtils.trackEvent(PathActivity.this, "network_failure", "reason", "timeout");
                    Logger.logWarning("download", "onFailure");
                    // A failed SVG download deletes the partial .svg file before showing the error
                    // view.
                    File file = new File(PathActivity.this.getFilesDir().getAbsolutePath() + "/" + svgName + ".svg");
                    if (file.exists()) {
                        file.delete();
                    }
                    PathActivity.this.runOnUiThread(() -> {
                        showErrorView();
                        Toast.makeText(PathActivity.this, R.string.pares_svg_err, Toast.LENGTH_LONG).show();
                    });
                }

                @Override
                public void onStart() {
                    EventUtils.trackEvent(AppUtils.getApplication(), "network_start", "resource", "template_svg");
                    Logger.logWarning("download", "onStart");

                    PathActivity.this.runOnUiThread(() -> showLoadingState());
                }

                @Override
                public void onSuccess() {
                    long duration = (System.currentTimeMillis() - dowloadStart) / 1000L;
                    EventUtils.trackEvent(AppUtils.getApplication(), "network_success", "resource", "template_svg", "duration", String.valueOf(duration));
                    Logger.logWarning("download", "onSuccess");

                    template.setIsSvgDone(1);
                    GreenDaoUtils.updateTemplateInfo(template);
                    // Unlike the texture path, this success callback starts the parse directly
                    // rather than through runOnUiThread.
                    loadSvgAsync(template.getName());
                }
            };
            svgDownloadThread = new SingleDownloadThread(this.getFilesDir().getAbsolutePath(), template.getName(), template.getContentUrl(), downloadListener);
            svgDownloadThread.start();
        } else {
            // Already downloaded or bundled, so the parse starts straight away.
            loadSvgAsync(template.getName());
        }
    }

    /**
     * Sends one analytics event per editor action. Durations are whole seconds since startTime and
     * progress is a rounded percent; 95,400 ms and 30 of 120 paths give 95 and 25. Timed events
     * are dropped while startTime is unset, and a null template sends nothing.
     */
    private void logEditEvent(TemplateInfo info, EditEvent event) {
        if (info != null) {
            switch (event) {
                case ENTER_EDITOR:
                    EventUtils.trackEvent(this, "enter_editor", EventUtils.buildTemplateParams(info));
                    break;
                case FINISH_PIC:
                    if (startTimeUnset()) {
                        break;
                    }
                    EventUtils.trackEvent(this, "finish_pic",
                            EventUtils.buildTemplateParams(info, "play_duration",
                                    Math.round((System.currentTimeMillis() - startTime) / 1000.0F)));
                    break;
                case QUIT_EDITOR:
                    if (startTimeUnset()) {
                        break;
                    }
                    EventUtils.trackEvent(this, "quit_editor",
                            EventUtils.buildTemplateParams(info, "play_duration",
                                    Math.round((System.currentTimeMillis() - startTime) / 1000.0F),
                                    "pic_progress", Math.round((float) paintedCount / totalCount * 100.0F)));
                    break;
                case ENTER_SHARING:
                    EventUtils.trackEvent(this, "enter_sharing", EventUtils.buildTemplateParams(info));
                    break;
                case QUIT_SHARING:
                    EventUtils.trackEvent(this, "quit_sharing", EventUtils.buildTemplateParams(info));
                    break;
                case TAP_SAVE:
                    EventUtils.trackEvent(this, "tap_save", EventUtils.buildTemplateParams(info));
                    break;
                case TAP_SHARE:
                    EventUtils.trackEvent(this, "tap_share", EventUtils.buildTemplateParams(info));
                    break;
                case TAP_NEXT:
                    EventUtils.trackEvent(this, "tap_next", EventUtils.buildTemplateParams(info));
                    break;
                case TAP_WATERMARK:
                    EventUtils.trackEvent(this, "tap_watermark", EventUtils.buildTemplateParams(info));
                    break;
                case USE_HINT:
                    EventUtils.trackEvent(this, "use_hint", EventUtils.buildTemplateParams(info));
                    break;
                case GET_HINT_1:
                    EventUtils.trackEvent(this, "get_hint_1", EventUtils.buildTemplateParams(info));
                    break;
                case GET_HINT_2:
                    EventUtils.trackEvent(this, "get_hint_2", EventUtils.buildTemplateParams(info));
                    break;
                case GET_HINT_3:
                    EventUtils.trackEvent(this, "get_hint_3", EventUtils.buildTemplateParams(info));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps the current reward trigger to its label: left popup hint hint_2, top tips hint_1,
     * milestone popup hint_3, watermark watermark; NONE logs nothing.
     */
    private void logRewardEvent(String event) {
        if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_LEFT) {
            EventUtils.trackRewardTemplate(event, "hint_2");
        } else if (rewardCategory == RewardCategory.WATER_MARK) {
            EventUtils.trackRewardTemplate(event, "watermark");
        } else if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_TOP) {
            EventUtils.trackRewardTemplate(event, "hint_1");
        } else if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_POPUP) {
            EventUtils.trackRewardTemplate(event, "hint_3");
        }
    }

    /**
     * Sets the parser's running flag, which exitEditor clears, and runs the parse on a new
     * single-thread executor rather than the shared AsyncTask queue.
     */
    private void loadSvgAsync(String svgFileName) {
        SvgParser.running = true;
        loadTask = new LoadSvgTask(new SoftReference<>(PathActivity.this));
        loadTask.executeOnExecutor(Executors.newSingleThreadExecutor(), svgFileName);
    }

    /**
     * Looks up the next template only for non-texture templates; otherwise nextTemplate stays
     * null.
     */
    private void loadNextTemplate() {
        nextTemplate = null;
        if (templateInfo != null && !AppUtils.isTextureTemplate(PathActivity.this, templateInfo)) {
            nextTemplate = GreenDaoUtils.queryNextSvg(templateInfo);
        }
    }

    /**
     * Binds the banner containers once. Users who are not special and not on a restricted channel,
     * with the edit banner enabled, get a banner load; all others have both containers collapsed
     * to zero height.
     */
    private void loadBanner() {
        if (bannerAd == null) {
            bannerAd = findViewById(R.id.banner_ad_rl);
        }
        if (bannerAdHolder == null) {
            bannerAdHolder = findViewById(R.id.banner_ad_rl_holder);
        }
        if (!AppPreferences.isSpecialUser(this) && !ChannelUtil.isRestrictedChannel(this)) {
            if (AppPreferences.isShowEditBanner(this)) {
                AppUtils.trackAdjustEvent(ADJUST_BANNER_TOKEN);
                InterstitialAdManager.loadBanner(this, bannerAd);
            } else {
                bannerAd.getLayoutParams().height = 0;
                bannerAdHolder.getLayoutParams().height = 0;
            }
            return;
        }
        bannerAd.getLayoutParams().height = 0;
        bannerAdHolder.getLayoutParams().height = 0;
    }

    /**
     * Slides the view up from one own height below and makes it visible; a zero duration shows it
     * instantly.
     */
    private void slideIn(View view, long duration) {
        if (view == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(duration);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Begins the export for the tapped share button. The button's icon pulses while it runs, the
     * app folder is created, and either the offline helper prepares a still image or the path view
     * exports the video, whose result returns through onVideoSaved or showShareErrorMessage.
     */
    private void startShareAnim() {
        sharePreparing = true;
        // A second tap during an export only keeps sharePreparing set.
        if (videoGenerating) {
            return;
        }
        int viewId = clickedRipple.getId();
        if (viewId == R.id.share_album_rv) {
            if (albumIcon != null) {
                startPulse(albumIcon, 1000L);
            }
        } else if (viewId == R.id.share_ins_rv) {
            if (insIcon != null) {
                startPulse(insIcon, 1000L);
            }
        } else if (viewId == R.id.share_more_rv) {
            if (moreIcon != null) {
                startPulse(moreIcon, 1000L);
            }
        }
        AppFolder.createAppFolder(this);
        // Texture pictures share a still image, which the helper exports.
        if (offlineHelper != null) {
            offlineHelper.prepareShareImage();
        } else if (pathView != null) {
            videoGenerating = true;
            pathView.prepareExport();
        }
    }

    /**
     * Waits the configured number of seconds, then loads the bottom commerce GIF. interval(0, 1
     * s).take(n) emits at 0 to n − 1 s and completes with the last, so 5 loads after about 4 s and
     * 0 loads at once; -1 disables it.
     */
    private void startCommerceTimer() {
        int delay = ConfigPrefs.getCommerceShowTime(this);
        if (delay != -1) {
            commerceTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS).take(delay).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> loadBottomCommerce()).subscribe();
        }
    }

    /**
     * Stops the hint timer; checkInterstitialAd then leads on to the share layout.
     */
    private void onPictureFinished() {
        stopHintTimer();
        checkInterstitialAd();
    }

    /**
     * Parses the SVG off the main thread. It holds the activity through a SoftReference, so a
     * cleared or collected activity turns every step into a no-op.
     */
    public static class LoadSvgTask extends AsyncTask<String, Void, SvgDocument> {
        public SoftReference<PathActivity> activityRef;

        public LoadSvgTask(SoftReference<PathActivity> activityRef) {
            this.activityRef = activityRef;
        }

        /**
         * Called from onDestroy after cancel, so a late result finds no activity.
         */
        private void clearReference() {
            if (this.activityRef != null) {
                this.activityRef.clear();
            }
        }

        /**
         * Delegates to parseSvgFile on the worker thread, returning null when the activity is
         * gone.
         */
        @Override
        public SvgDocument doInBackground(String... params) {
            if (activityRef != null) {
                PathActivity activity = activityRef.get();
                if (activity != null) {
                    return activity.parseSvgFile(params);
                }
            }
            return null;
        }

        /**
         * Shows the loading view before the worker starts.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (activityRef != null) {
                PathActivity activity = activityRef.get();
                if (activity != null) {
                    activity.showLoadingView();
                }
            }
        }

        @Override
        public void onPostExecute(SvgDocument svg) {
            super.onPostExecute(svg);
            // A null document (neither the file nor the bundled copy could be read) ends on the
            // error view, whose button tries again.
            if (svg != null) {
                if (activityRef != null) {
                    PathActivity activity = activityRef.get();
                    if (activity != null) {
                        // A parsed document goes to applySvg on the main thread.
                        activity.applySvg(svg);
                    }
                }
            } else if (activityRef != null && activityRef.get() != null) {
                activityRef.get().showErrorView();
                Toast.makeText(activityRef.get(), R.string.pares_svg_err, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the SVG from the first source that applies and parses it. Texture templates read
     * files/name/name.svg, unzipping the bundled texture.zip first when the template is not
     * offline; other templates read name.svg from app storage. If this throws, the bundled asset
     * of the same name is parsed, and null is returned only when that fails too.
     */
    private SvgDocument parseSvgFile(String... svgFileNames) {
        InputStream inputStream = null;
        SvgDocument svg = null;
        try {
            if (offlineHelper != null) {
                if ((new File(getFilesDir() + "/" + svgName + "/" + svgName + ".svg")).exists() && templateInfo != null) {
                    inputStream = new FileInputStream(getFilesDir() + "/" + svgName + "/" + svgName + ".svg");
                } else if (templateInfo != null && templateInfo.getIsOffline() == 0) {
                    ZipExtractor.unzip("texture.zip", getFilesDir().getAbsolutePath(), svgName);
                    if ((new File(getFilesDir() + "/" + svgName + "/" + svgName + ".svg")).exists() && templateInfo != null) {
                        inputStream = new FileInputStream(getFilesDir() + "/" + svgName + "/" + svgName + ".svg");
                    }
                }
            } else if (templateInfo != null) {
                inputStream = openFileInput(svgFileNames[0] + ".svg");
            }

            svg = new SvgDocument();
            SvgParser.parse(svg, inputStream, true);
        } catch (Exception e) {
            // Any exception from opening or parsing lands here, including a missing downloaded
            // file.
            Logger.logWarning("CJY==parse", e.getMessage());
            // fall back to the bundled asset
            try {
                inputStream = PathActivity.this.getAssets().open(svgFileNames[0] + ".svg");
                svg = new SvgDocument();
                SvgParser.parse(svg, inputStream, true);
            } catch (Exception e2) {
                Logger.logWarning("CJY==parse", e2.getMessage());
                svg = null;
            }
        } finally {
            AppUtils.closeQuietly(inputStream);
        }

        return svg;
    }

    /**
     * Builds the editing state from a parsed document: it inflates the views, sizes the canvas
     * from the document, counts totals and filled paths per color, fills the color list with
     * unfinished colors, and either resumes editing or, when nothing is left, goes straight to the
     * finish phase. A destroyed activity stops it early, and a document without paths only shows
     * an error toast.
     */
    private void applySvg(SvgDocument svg) {
        if (isDestroyed()) {
            return;
        }

        // A document that is not ready triggers the next-template lookup.
        if (!svg.isReady()) {
            loadNextTemplate();
        }

        inflateViews();
        hideLoadingView();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (svg.getPaths() != null) {
            svgWidth = svg.getWidth();
            svgHeight = svg.getHeight();

            // A name containing the letter t has its document marked ready here, after that lookup
            // has run.
            if (svgName.contains("t") && !svg.isReady()) {
                svg.setReady(true);
            }

            pathView.setSvgEntity(svg);
            pathView.setImgInfo(templateInfo);
            pathView.setVideoFileName(svgName);
            remainingCounts = svg.getRemainingCounts();

            // Worked example: totals {1: 4, 2: 3} give totalCount 7; two filled paths of color 1
            // leave {1: 2, 2: 3} and paintedCount 2; both colors still have paths, so both enter
            // the list, color 1 with 4 − 2 = 2 filled and color 2 with 0.
            ArrayList<SvgDocument.BlockEntry> currentRegions = new ArrayList<>();
            // total number of paths of each color
            for (int i = 0; i < svg.getBlockEntries().size(); i++) {
                SvgDocument.BlockEntry entry = svg.getBlockEntries().get(i);
                int colorId = entry.getId();
                // Only colors present in remainingCounts are counted. Block entries without a
                // count keep their previous total.
                if (remainingCounts.containsKey(colorId)) {
                    int total = remainingCounts.get(colorId);
                    totalCount += total;
                    entry.setTotal(total);
                }
            }

            // Already-filled paths are subtracted so the map holds what is left to paint.
            for (int i = 0; i < svg.getPaths().size(); i++) {
                SvgPath path = svg.getPaths().get(i);
                int colorId = path.getNumber();
                if (remainingCounts.containsKey(colorId) && path.isFilled()) {
                    int total = remainingCounts.get(colorId);
                    paintedCount++;
                    remainingCounts.put(colorId, total - 1);
                }
            }

            // color ids are 1-based, block entries are stored in color order
            for (int i = 0; i < remainingCounts.size(); i++) {
                // The loop covers ids 1 through the map's size, so the ids are expected to run
                // without gaps.
                int colorId = i + 1;
                if (remainingCounts.containsKey(colorId) && remainingCounts.get(colorId) > 0) {
                    SvgDocument.BlockEntry entry = svg.getBlockEntries().get(i);
                    entry.setFilled(entry.getTotal() - remainingCounts.get(colorId));
                    currentRegions.add(entry);
                }
            }
            // Refilling in place keeps the adapter's reference to this list valid.
            regions.clear();
            regions.addAll(currentRegions);

            if (currentRegions.size() > 0) {
                if (lightLayout != null) {
                    lightLayout.setVisibility(View.VISIBLE);
                }
                int firstColor = currentRegions.get(0).getId();

                // The first remaining color starts selected in both the list and the path view.
                colorAdapter.setSelectedId(firstColor);
                colorAdapter.notifyDataSetChanged();
                if (svg.getRemainingCounts() != null) {
                    remainingCounts = svg.getRemainingCounts();
                    pathView.setSelectPathId(firstColor);
                }

                if (userPropertyBean != null) {
                    userPropertyBean.setPic_opened(userPropertyBean.getPic_opened() + 1);
                    EventUtils.setUserProperties(this, "pic_opened", userPropertyBean.getPic_opened());
                }

                // The progress view's stars are set up from the total path count.
                if (progressAnimView != null) {
                    progressAnimView.setShowStars(totalCount);
                }

                // Resume editing with no animation.
                restartEditing(0L);
            } else {
                // Nothing left to paint, so the finish phase starts immediately, without the
                // progress save a painted finish does.
                finishPicture(0L);
            }

            pathView.setLockCanvas(isChallengeMode());
            pathView.invalidate();
            if (showTutorial) {
                AppPreferences.setFirstPaint(this, false);
            }

            AppPreferences.setFirstEnterPaint(PathActivity.this, false);

            // Templates whose painted state is 2 do not log entering the editor, and editorEntered
            // stays false for them, which later suppresses the finish events.
            if (templateInfo != null && templateInfo.getIsPainted() != 2) {
                DateUtils.logEnterEditor(this, templateInfo.getSaleType() == SaleType.FREE || templateInfo.getIsSubscriptionUsed() == 1
                        || AppPreferences.getSpecialUserTemplateType(this) == 1);
                EventUtils.trackEvent(this, "enter_editor", EventUtils.buildTemplateParams(templateInfo));
                editorEntered = true;
            }
        } else {
            Toast.makeText(PathActivity.this, R.string.pares_svg_err, Toast.LENGTH_LONG).show();
        }
    }

    private void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when a download or parse fails; the retry button's load goes through showLoadingState,
     * which hides it again.
     */
    private void showErrorView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when a download starts, so a retry replaces the error view with the loading view.
     */
    private void showLoadingState() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a path of colorId is filled. It counts the fill, refreshes the percent, lowers
     * the color's remaining count, raises its filled number in the list and scrolls to it; when
     * the count drops to 0, as from 1 to 0, the adapter is told the color is done. Ids not in the
     * map are ignored.
     */
    public void onColorFilled(int colorId) {
        if (remainingCounts != null && remainingCounts.containsKey(colorId)) {
            int total = remainingCounts.get(colorId);
            paintedCount++;
            updatePercent();
            int remaining = total - 1;
            remainingCounts.put(colorId, remaining);
            for (int idx = 0; idx < regions.size(); idx++) {
                if (regions.get(idx).getId() == colorId) {
                    int filled = regions.get(idx).getFilled() + 1;
                    regions.get(idx).setFilled(filled);
                    colorListView.scrollToPosition(idx);
                    if (remaining == 0) {
                        colorAdapter.markColorDone(colorId);
                    }
                    colorAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Also reached from other threads through scheduleCounterReset.
     */
    public void resetHintCounter() {
        hintCounter = 0;
    }

    /**
     * Builds the watch popup once and starts its light frame animation. Each show resets it to the
     * button state, since a tap on it swaps the button for the loading bar.
     */
    private void showWatchPopup() {
        if (watchPopup == null) {
            View contentView;
            // The layout choice uses AppUtils.isTablet, not the restrictedChannel field.
            if (AppUtils.isTablet(PathActivity.this)) {
                contentView = LayoutInflater.from(this).inflate(R.layout.dialog_light_watch_pad, null);
            } else {
                contentView = LayoutInflater.from(this).inflate(R.layout.dialog_light_watch, null);
            }

            watchPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            watchPopup.setClippingEnabled(false);
            watchPopup.setAnimationStyle(R.style.anim_popupWindow);
            lightImage = contentView.findViewById(R.id.id_img_light);
            watchLightLayout = contentView.findViewById(R.id.id_watch_light_layout);
            watchDismissIcon = contentView.findViewById(R.id.id_watch_pop_dismiss);
            watchButton = contentView.findViewById(R.id.id_watch_bt);
            watchLoadingBar = contentView.findViewById(R.id.id_watch_loading_pb);
            watchLightLayout.setOnClickListener(this);
            watchDismissIcon.setOnClickListener(this);

            lightImage.setImageResource(R.drawable.light_anim_dialog);
            AnimationDrawable animationDrawable = (AnimationDrawable) lightImage.getDrawable();
            animationDrawable.start();
        }
        watchButton.setVisibility(View.VISIBLE);
        watchLoadingBar.setVisibility(View.GONE);
        watchPopup.showAtLocation(editTotalLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Switches the watermark popup to its loading state while the reward ad is requested.
     */
    private void showWatermarkLoading() {
        if (waterMarkFailedText != null) {
            waterMarkFailedText.setVisibility(View.GONE);
        }
        if (waterMarkRewardText != null) {
            waterMarkRewardText.setVisibility(View.GONE);
        }
        if (waterMarkProgress != null) {
            waterMarkProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reward-ad completion callback, ignored unless rewardAdPending. It grants by trigger: the
     * left popup hint 2 hints, or 20 for subscribers; the top tips hint 1, or 10; the milestone
     * popup 3, also hiding the progress hint; the watermark trigger closes its popup and sets the
     * path view's subscription flag. The trigger then resets to NONE.
     */
    @Override
    public void omComplete() {
        if (rewardAdPending) {
            Logger.logWarning("adVideo", "omComplete");
            logRewardEvent("reward_impression");
            logRewardEvent("reward_callback");
            int hintAddition = 2;
            int topAddition = 1;
            if (userPropertyBean != null) {
                userPropertyBean.setReward_watched(userPropertyBean.getReward_watched() + 1);
                EventUtils.setUserProperties(PathActivity.this, "reward_watched", "" + userPropertyBean.getReward_watched());
            }
            if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_LEFT) {
                if (appInfoBean != null) {
                    if (appInfoBean.getIsUserSubscription()) {
                        hintAddition = 20;
                        hintCount += 20;
                    } else {
                        hintCount += 2;
                    }
                    appInfoBean.setEditHintCount(hintCount);
                }
                animateLightCount(successText, hintAddition);
            }
            if (rewardCategory == RewardCategory.WATER_MARK) {
                dismissWatermarkPopup();
                if (pathView != null) {
                    pathView.setUserSubscription(true);
                }
            } else if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_TOP) {
                if (appInfoBean != null) {
                    if (appInfoBean.getIsUserSubscription()) {
                        hintCount += 10;
                        topAddition = 10;
                    } else {
                        hintCount++;
                    }
                    appInfoBean.setEditHintCount(hintCount);
                    hintAddition = topAddition;
                }
                animateLightCount(successText, hintAddition);
            } else if (rewardCategory == RewardCategory.EDIT_COLOR_HINT_POPUP) {
                if (progressHintLayout != null) {
                    hideProgressHint();
                }
                if (GreenDaoUtils.queryAppInfoBean() != null) {
                    hintCount += 3;
                    GreenDaoUtils.queryAppInfoBean().setEditHintCount(hintCount);
                }
                animateLightCount(successText, 3);
            }
            rewardCategory = RewardCategory.NONE;
            DateUtils.logAdWatched(PaintLyApplication.getInstance(), SpecialEventAdType.REWARD);
        }
    }

    /**
     * Routes every tap on this screen; all taps are ignored while a video export runs.
     */
    @Override
    public void onClick(View v) {
        if (videoGenerating) {
            return;
        }

        switch (v.getId()) {
            case R.id.bottom_e_commerce_gifView: {
                String commerceUrl = ConfigPrefs.getCommerceHtmlUrl3(this);
                EventUtils.trackEvent(this, "ds_entrance_tap", "goods_url", commerceUrl, "entrance_id", "2");
                Intent intent = new Intent(PathActivity.this, WebViewActivity.class);
                intent.putExtra("url", commerceUrl);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
            break;
            // Retry after a load error repeats the whole template load, including any download.
            case R.id.btn_try_again:
                loadTemplate(templateInfo);
                break;
            case R.id.edit_store_iv:
                if (isSharing) {
                    return;
                }
                EventUtils.purchaseSource = EventUtils.PurchaseSource.STORE;
                EventUtils.trackEvent(this, "check_store", "sd_icon_id", "editor");
                showPurchasePopup(editTotalLayout, this, this, true);
                break;
            case R.id.id_back:
                if (isSharing) {
                    return;
                }
                exitEditor(true);
                break;
            case R.id.id_go_premium:
                AppUtils.logSpecialEvent(this, "subs_next_pro_tap");
                AppUtils.logAdEvent(this, "subs_next_pro_tap");
                break;
            case R.id.id_tips_img_click_holder:
                if (isSharing) {
                    return;
                }
                // With the flag set, the hint plays without costing a hint and without the reward
                // flow.
                if (restrictedChannel) {
                    pathView.zoomToSelectedPath();
                    return;
                }
                hintAnimShown = false;
                rewardCategory = RewardCategory.EDIT_COLOR_HINT_TOP;
                // With hints left, one is spent to zoom to the selected color's path and the count
                // is stored in the app info bean; with none left, the tap becomes a reward-ad
                // request for the top hint.
                if (hintCount > 0) {
                    hintCount = hintCount - 1;

                    if (pathView != null) {
                        pathView.zoomToSelectedPath();

                        AppUtils.logSpecialEvent(this, "use_hint");
                        AppUtils.logAdEvent(this, "use_hint");

                        logEditEvent(templateInfo, EditEvent.USE_HINT);

                        DateUtils.logHintUsed(this);

                        if (userPropertyBean != null) {
                            userPropertyBean.setHint_used(userPropertyBean.getHint_used() + 1);
                            EventUtils.setUserProperties(this, "hint_used", userPropertyBean.getHint_used());
                        }
                    }
                    lightCountText.setText(String.format("%s", hintCount));
                    if (appInfoBean != null) {
                        appInfoBean.setEditHintCount(hintCount);
                    }
                    break;
                }
                logEditEvent(templateInfo, EditEvent.GET_HINT_1);
                EventUtils.trackRewardTrigger(this, "hint_1");
                requestRewardAd();
                return;
            // Watch button in the watch popup: shows the loading bar while the reward is
            // requested.
            case R.id.id_watch_light_layout:
                watchButton.setVisibility(View.GONE);
                watchLoadingBar.setVisibility(View.VISIBLE);
                requestRewardAd();
                break;
            case R.id.id_watch_pop_dismiss: {
                if (watchLoadingBar != null && watchLoadingBar.getVisibility() == View.VISIBLE) {
                    AppUtils.logSpecialEvent(this, "ad_get_hint_close");
                    AppUtils.logAdEvent(this, "ad_get_hint_close");
                }

                if (watchPopup != null && watchPopup.isShowing()) {
                    watchPopup.dismiss();
                }
            }
            break;
            // Milestone hint icon. Once the hint has finished sliding in, the tap goes straight to
            // the reward ad and closes the popup; before that it opens the reward popup.
            case R.id.paint_progress_hint:
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                logEditEvent(templateInfo, EditEvent.GET_HINT_3);
                EventUtils.trackEvent(this, "jd_tap_icon", "goal_id", progressGoal);
                EventUtils.trackRewardTrigger(this, "hint_3");

                if (hintPopupReady) {
                    AppUtils.trackAdjustEvent(ADJUST_REWARD_TOKEN);
                    rewardCategory = RewardCategory.EDIT_COLOR_HINT_POPUP;
                    if (InterstitialAdManager.isRewardReady(this)) {
                        rewardAdPending = true;
                        InterstitialAdManager.showReward(PathActivity.this, this);
                        rewardPopup.dismiss();
                        break;
                    }
                    Toast.makeText(PathActivity.this, getResources().getString(R.string.light_text), Toast.LENGTH_SHORT).show();
                    break;
                }
                showRewardPopupWindow();
                break;
            // Popup hint animation tap: stops the top commerce GIF follow-up, then either requests
            // the reward at once or shows the watch popup, depending on config.
            case R.id.popup_hint_animation_view:
                if (isSharing) {
                    return;
                }
                hintAnimShown = false;
                allowAdHint = false;
                logEditEvent(templateInfo, EditEvent.GET_HINT_2);
                EventUtils.trackRewardTrigger(this, "hint_2");
                AppUtils.logSpecialEvent(this, "ad_get_hint");
                AppUtils.logAdEvent(this, "ad_get_hint");
                rewardCategory = RewardCategory.EDIT_COLOR_HINT_LEFT;
                if (rewardHintImmediate) {
                    requestRewardAd();
                    break;
                }
                showWatchPopup();
                break;
            // Closing the watermark popup while the ad is loading is logged as a close.
            case R.id.remove_water_mark_dismiss_iv: {
                if (waterMarkProgress != null && waterMarkProgress.getVisibility() == View.VISIBLE) {
                    AppUtils.logSpecialEvent(this, "ad_get_reward_wm_close");
                    AppUtils.logAdEvent(this, "ad_get_reward_wm_close");
                }
                dismissWatermarkPopup();
            }
            break;
            case R.id.remove_water_mark_rl: {
                AppUtils.logSpecialEvent(this, "ad_get_reward_wm");
                AppUtils.logAdEvent(this, "ad_get_reward_wm");

                EventUtils.trackRewardTrigger(this, "watermark");

                rewardCategory = RewardCategory.WATER_MARK;
                showWatermarkLoading();
                requestRewardAd();
            }
            break;
            // Cancel and next both leave without the back interstitial flag.
            case R.id.share_cancel_iv:
                exitEditor(false);
                break;
            case R.id.share_next_tv: {
                AppUtils.logSpecialEvent(this, "use_next");
                AppUtils.logAdEvent(this, "use_next");

                logEditEvent(templateInfo, EditEvent.TAP_NEXT);
                exitEditor(false);
            }
            break;
            case R.id.share_tag: {
                Toast.makeText(this, getString(R.string.copy_hint), Toast.LENGTH_LONG).show();
            }
            break;
            case R.id.top_e_commerce_gifView: {
                String commerceUrl = ConfigPrefs.getCommerceHtmlUrl2(this);
                EventUtils.trackEvent(this, "ds_entrance_tap", "goods_url", commerceUrl, "entrance_id", "1");
                Intent intent = new Intent(PathActivity.this, WebViewActivity.class);
                intent.putExtra("url", commerceUrl);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Ad close callback. For an interstitial, the done one shows the share layout after 150 ms and
     * clears its flag, while any other is logged as shown inside the editor. For a reward ad the
     * hint counter restarts from zero.
     */
    @Override
    public void onClose() {
        if (!rewardAdPending) {
            DateUtils.logAdWatched(PaintLyApplication.getInstance(), SpecialEventAdType.INTERSTITIAL);
            if (doneInterstitialPending) {
                uiHandler.sendEmptyMessageDelayed(SHOW_SHARE_LAYOUT, SHOW_SHARE_LAYOUT_DELAY);
                doneInterstitialPending = false;
                EventUtils.trackEvent(this, "interstitial_close",
                        EventUtils.appendProperties(EventUtils.buildTemplateParams(templateInfo), "ad_int_location", "done"));
                AppUtils.logSpecialEvent(this, "ad_interstitial_done");
                AppUtils.logAdEvent(this, "ad_interstitial_done");
            } else {
                EventUtils.trackEvent(this, "interstitial_close",
                        EventUtils.appendProperties(EventUtils.buildTemplateParams(templateInfo), "ad_int_location", "in"));
                AppUtils.logSpecialEvent(this, "ad_interstitial_in");
                AppUtils.logAdEvent(this, "ad_interstitial_in");
            }
        } else {
            Logger.logWarning("adVideo", "onClose");
            logRewardEvent("reward_impression");
            hintCounter = 0;
        }
    }

    /**
     * Ad open callback. A reward ad closes the watch popup and sets the hint counter to
     * hintInterval + 1, so with an interval of 20 it becomes 21 and the next popup needs the
     * counter to reach 40. An interstitial only increments the watched count and logs where it
     * appeared.
     */
    @Override
    public void onOpen() {
        if (rewardAdPending) {
            Logger.logWarning("adVideo", "onOpen");
            logRewardEvent("reward_play");
            hintCounter = hintInterval + 1;
            uiHandler.sendEmptyMessage(SHOULD_DIMISS_POPUPWINDOW);
            AppUtils.logSpecialEvent(this, "ad_reward_show");
            AppUtils.logAdEvent(this, "ad_reward_show");
        } else {
            if (userPropertyBean != null) {
                userPropertyBean.setInterstitial_watched(userPropertyBean.getInterstitial_watched() + 1);
                EventUtils.setUserProperties(this, "interstitial_watched", "" + userPropertyBean.getInterstitial_watched());
            }
            if (doneInterstitialPending) {
                EventUtils.trackEvent(this, "interstitial_impression",
                        EventUtils.appendProperties(EventUtils.buildTemplateParams(templateInfo), "ad_int_location", "done"));
                AppUtils.logSpecialEvent(this, "ad_interstitial_done");
                AppUtils.logAdEvent(this, "ad_interstitial_done");
            } else {
                EventUtils.trackEvent(this, "interstitial_impression",
                        EventUtils.appendProperties(EventUtils.buildTemplateParams(templateInfo), "ad_int_location", "in"));
                AppUtils.logSpecialEvent(this, "ad_interstitial_in");
                AppUtils.logAdEvent(this, "ad_interstitial_in");
            }
        }
    }

    /**
     * Back key order: the base class first; then nothing while the finish animation or a share
     * export runs; then an open reward or watermark popup is closed; otherwise the editor is left
     * with the back interstitial flag. Every back press is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (super.onKeyDown(keyCode, event)) {
                return true;
            }
            if (finishAnimRunning) {
                return true;
            }
            if (sharePreparing) {
                return true;
            }
            if (rewardPopup != null && rewardPopup.isShowing()) {
                rewardPopup.dismiss();
                return true;
            }
            if (waterMarkPopup != null && waterMarkPopup.isShowing()) {
                waterMarkPopup.dismiss();
                return true;
            }
            exitEditor(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Progress is saved whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        savePaintProgress();
    }

    /**
     * Saves progress once per foreground period and only after the user painted something; a ratio
     * of 0 is not saved, and 30 of 120 paths save 0.25.
     */
    private void savePaintProgress() {
        if (pathView != null && !progressSaved && pathView.hasPaint()) {
            progressSaved = true;
            if ((float) paintedCount / totalCount != 0.0F) {
                pathView.saveProgress((float) paintedCount / totalCount);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        savePaintProgress();
    }

    /**
     * Coming back to the foreground allows one more save.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        progressSaved = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        progressSaved = false;
    }

    /**
     * Releases what could call back into this activity after it is gone: handler messages, the
     * parse task, list and progress listeners, the hint animation, timers and countdowns, and the
     * path view's resources, all before the base teardown.
     */
    @Override
    public void onDestroy() {
        clearHandlers(uiHandler);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.clearReference();
        }
        if (colorAdapter != null) {
            colorAdapter.setAdapterListener(null);
        }

        if (progressAnimView != null) {
            progressAnimView.setOnProgressListener(null);
        }

        if (popupHintAnim != null) {
            popupHintAnim.cancelAnimation();
        }
        // The timers would keep running, and holding this activity, after it is gone.
        stopHintTimer();
        if (commerceTimer != null) {
            commerceTimer.dispose();
        }
        if (rewardCountdown != null) {
            rewardCountdown.dispose();
        }

        if (pathView != null) {
            pathView.setShowShareAnim(false);
            pathView.release();
        }

        super.onDestroy();
        System.gc();
    }

    /**
     * The hint timer starts on the first focus only; startHintTimer clears firstFocus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstFocus) {
            startHintTimer();
        }
    }

    /**
     * A share button's ripple finished: remember which one and continue through the permission
     * check.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        clickedRipple = rippleView;
        checkSharePermission();
    }

    /**
     * Slides the milestone hint in over 1 s showing the countdown's starting value, then opens the
     * reward popup unless it is already showing; hintPopupReady stays false during the slide.
     */
    public void showProgressAward() {
        hintPopupReady = false;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 150f);

        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(progressHintLayout, pvhX, pvhY);
        oa.setDuration(1000);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hintPopupReady = true;
                if (rewardPopup != null) {
                    if (!rewardPopup.isShowing()) {
                        showRewardPopupWindow();
                    }
                } else {
                    showRewardPopupWindow();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                int countDownTime = AppPreferences.getProgressHintDuration(PathActivity.this) / 1000;
                progressHintTime.setText(getString(R.string.progress_award_time_count_down, countDownTime));
            }
        });
        oa.start();
        progressHintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the countdown and fades the milestone hint out over 1 s; the layout stays VISIBLE with
     * zero alpha.
     */
    public void hideProgressHint() {
        if (rewardCountdown != null) {
            rewardCountdown.dispose();
        }
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0f);

        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(progressHintLayout, pvhX, pvhY);
        oa.setDuration(1000);
        oa.start();
        progressHintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Purchase result: 0 is success, 2 is cancel, anything else a failure. On success the spend
     * total grows by the price cast to int, so 4.99 adds 4, and then the purchase is applied.
     */
    @Override
    public void onPurchaseResult(int resultCode) {
        if (resultCode != 0) {
            if (resultCode != 2) {
                EventUtils.trackPurchase(PathActivity.this, "purchase_failed", selectedPurchase);
            } else {
                EventUtils.trackPurchase(PathActivity.this, "purchase_cancel", selectedPurchase);
            }
        } else {
            Logger.logWarning("CJY==", "支付成功");
            AppPreferences.setUserTotalSpend(PathActivity.this, AppPreferences.getUserTotalSpend(PathActivity.this) + (int) selectedPurchase.getPurchaseRealPrice());

            AppUtils.trackPurchase(PathActivity.this, selectedPurchase);

            EventUtils.trackPurchase(PathActivity.this, "purchase_success", selectedPurchase);
            handlePurchase(selectedPurchase);
        }
    }

    /**
     * Only resets the hint counter.
     */
    public void showShareError() {
        resetHintCounter();
    }

    /**
     * Export failure callback: clears the export flag so taps work again and reports through the
     * handler.
     */
    public void showShareErrorMessage() {
        videoGenerating = false;
        uiHandler.sendEmptyMessage(RECEIVE_SHARE_FAILED);
    }

    /**
     * Export success callback: records the video path and MIME type for the scanner and runs the
     * share action on the main thread.
     */
    public void onVideoSaved() {
        videoGenerating = false;
        try {
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/古风涂色/", svgName + ".mp4");
            sharePaths.add(f.getAbsolutePath());
            shareMimeTypes.add("video/mp4");
        } catch (Exception e) {
            Logger.logWarning("cjy==", e.getMessage());
        }

        uiHandler.sendEmptyMessage(RECEIVE_SHARE_SUCCESS);
    }

    /**
     * Lets other threads zero the hint counter through the main thread.
     */
    public void scheduleCounterReset() {
        uiHandler.sendEmptyMessage(RESET_HINT_COUNTER);
    }

    /**
     * Always false here.
     */
    public boolean isChallengeMode() {
        return false;
    }

    /**
     * Stored for nextPathId, which calls it instead of finishPicture when the last color is done.
     */
    public void setChallengeCallback(ChallengeMode challengeCallback) {
        this.challengeCallback = challengeCallback;
    }

    /**
     * Read when views are inflated, when the template loads, when parsing and when sharing, so it
     * has to be set before the load starts to affect it.
     */
    public void setOfflineHelperData(OfflineHelper offlineHelperData) {
        this.offlineHelper = offlineHelperData;
    }

    /**
     * Hides the GIF view and stops its drawable; either may still be null.
     */
    private void hideTopGifDrawable() {
        if (topGifView != null) {
            topGifView.setVisibility(View.GONE);
        }
        if (topGifDrawable != null) {
            topGifDrawable.stop();
        }
    }

    private void hideBottomGifDrawable() {
        if (bottomGifView != null) {
            bottomGifView.setVisibility(View.GONE);
        }
        if (bottomGifDrawable != null) {
            bottomGifDrawable.stop();
        }
    }

    /**
     * Shows the top commerce GIF after the popup hint animation ends. A configured interval of -1
     * hides it; otherwise the GIF is loaded from app storage, or downloaded there first, and
     * hidden after interval seconds.
     */
    private void loadTopCommerce() {
        if (topGifView == null) {
            return;
        }
        int interval = ConfigPrefs.getCommerceTopInterval(this);
        if (interval == -1) {
            topGifView.setVisibility(View.GONE);
            return;
        }
        String url = ConfigPrefs.getCommerceIconUrl2(this);
        Logger.logWarning("LW==getCommerceIconUrl2", url);
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        File f = new File(getFilesDir() + "/" + fileName);
        if (f.exists()) {
            try {
                topGifView.setVisibility(View.VISIBLE);
                topGifDrawable = new GifDrawable(f);
                if (!topGifDrawable.isRecycled()) {
                    topGifView.setBackground(topGifDrawable);
                    topGifDrawable.start();
                }
                EventUtils.trackEvent(this, "ds_entrance_show", "goods_url", ConfigPrefs.getCommerceHtmlUrl2(this), "entrance_id", "1");

                uiHandler.sendEmptyMessageDelayed(HIDE_TOP_COMMERCE_GIF, interval * 1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            FileDownload commerceDownload = new FileDownload(new DownloadListener() {
                @Override
                public void onSuccess() {
                    PathActivity.this.runOnUiThread(() -> {
                        try {
                            topGifView.setVisibility(View.VISIBLE);
                            topGifDrawable = new GifDrawable(new File(getFilesDir() + "/" + fileName));
                            if (!topGifDrawable.isRecycled()) {
                                topGifView.setBackground(topGifDrawable);
                                topGifDrawable.start();
                            }
                            String commerceUrl = ConfigPrefs.getCommerceHtmlUrl2(PathActivity.this);
                            EventUtils.trackEvent(PathActivity.this, "ds_entrance_show", "goods_url", commerceUrl, "entrance_id", "1");

                            uiHandler.sendEmptyMessageDelayed(HIDE_TOP_COMMERCE_GIF, interval * 1000);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    });
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onStart() {
                }
            }, getFilesDir().getPath(), fileName, url);
            commerceDownload.start();
        }
    }

    /**
     * Returns the screen to painting: clears the finish and save flags, starts the hint timer,
     * marks the template as used, brings back progress, the hint row, banner and color list over
     * duration ms, and resizes the canvas after the next layout, when the back icon's height is
     * known. It also restarts the commerce countdown.
     */
    public void restartEditing(long duration) {
        finishAnimRunning = false;
        changeColorOnExit = false;
        progressSaved = false;
        this.pathView.setHavePaint(false);
        startHintTimer();
        showProgressViews(duration);
        templateInfo.setIsSubscriptionUsed(1);
        GreenDaoUtils.updateTemplateInfo(templateInfo);
        if (nativeAdContainer != null) {
            nativeAdContainer.setVisibility(View.GONE);
        }
        sharePreparing = false;
        shareLayoutReady = false;
        editTotalLayout.post(this::updateSvgLayout);
        fadeIn(lightLayout, duration);
        slideIn(bannerAd, duration);
        slideIn(bannerAdHolder, duration);
        slideIn(colorListView, duration);
        if (pathView != null) {
            pathView.setIsFinish(false);
            pathView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(duration).start();
        }
        if (progressAnimView != null) {
            progressAnimView.reset();
        }
        updatePercent();
        startCommerceTimer();
    }

    /**
     * Leaves for the template list. It logs the quit, cancels downloads, the countdown and the
     * hint timer, saves progress, and passes extras telling the list whether to refresh this
     * template's color and whether to show the back interstitial.
     */
    public void exitEditor(boolean backClick) {
        if (firstPicStarted && templateInfo != null && !startTimeUnset()) {
            if (pathView != null) {
                if (!pathView.isFinished()) {
                    EventUtils.trackEvent(this, "firstpic_undone",
                            EventUtils.buildTemplateParams(
                                    templateInfo,
                                    "play_duration",
                                    Math.round((System.currentTimeMillis() - startTime) / 1000f),
                                    "pic_progress",
                                    Math.round((float) paintedCount / totalCount * 100)));
                }
                EventUtils.setUserProperties(this, "firstpic_done", pathView.isFinished() ? "y" : "n");
            }
        }
        EventUtils.setCurrentInfo(templateInfo, EventUtils.ClickPosition.TEMPLATE);
        if (isSharing) {
            logEditEvent(templateInfo, EditEvent.QUIT_SHARING);
        } else {
            logEditEvent(templateInfo, EditEvent.QUIT_EDITOR);
        }
        SvgParser.running = false;
        if (rewardCountdown != null) {
            rewardCountdown.dispose();
            rewardCountdown = null;
        }

        if (rewardPopup != null && rewardPopup.isShowing()) {
            rewardPopup.dismiss();
        }

        if (progressAnimView != null) {
            progressAnimView.release();
        }

        if (svgDownloadThread != null) {
            svgDownloadThread.cancel();
        }

        if (textureDownloadThread != null) {
            textureDownloadThread.cancel();
        }
        stopHintTimer();
        dismissWatermarkPopup();
        savePaintProgress();

        if (shareToLibrary) {
            AppUtils.logSpecialEvent(this, "fu_share_2_lib");
            AppUtils.logAdEvent(this, "fu_share_2_lib");
        }
        Intent intent = new Intent(PathActivity.this, TemplateActivity.class);
        intent.putExtra("show_back_interstitial_ad", backClick);
        if (pathView != null) {
            // A finished picture, a reward entry or any painting marks the template's color as
            // changed.
            if (picFinished || enterWithReward || pathView.hasPaint()) {
                changeColorOnExit = true;
            }
            if (pathView.hasPaint()) {
                // let the template list refresh
                EventBus.getDefault().post(new MessageEvent<>(MessageCode.EVENT_REFRESH_USER_WORK));
            }
        }

        if (changeColorOnExit) {
            intent.putExtra("change_template_color", true);
            intent.putExtra("svg_name", svgName);
        }
        // After an ad-removal purchase the change flag is set and svg_name is replaced with an
        // empty string.
        if (adsRemoved) {
            intent.putExtra("change_template_color", true);
            intent.putExtra("svg_name", "");
        }
        startActivity(intent);
        InterstitialAdManager.destroyBanner();
        finish();
    }

    private void hideProgressViews() {
        progressAnimView.setVisibility(View.GONE);
        progressHintIcon.setVisibility(View.GONE);
    }

    /**
     * The percent view receives the filled fraction, so 30 of 120 paths gives 0.25.
     */
    private void updatePercent() {
        if (progressAnimView != null) {
            progressAnimView.setPercentString((float) paintedCount / totalCount);
        }
    }

    /**
     * Checks write-storage permission before a share. If granted, the first tap exports and later
     * taps share the existing file; if not, both storage permissions are requested and
     * onRequestPermissionsResult continues. A showing permission snackbar blocks the check, and
     * the whole check sits inside the API 23 branch.
     */
    public void checkSharePermission() {
        if (permissionSnackbar != null && permissionSnackbar.isShown()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (videoGenerated) {
                    handleVideoShare();
                } else {
                    startShareAnim();
                }
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_SAVE_PERMISSION
                );
            }
        }
    }

    /**
     * Continues a share once write permission is granted. A denial with the rationale suppressed,
     * as after don't ask again, shows a snackbar whose action opens this app's settings page; an
     * ordinary denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_SAVE_PERMISSION) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (videoGenerated) {
                            handleVideoShare();
                        } else {
                            startShareAnim();
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // denied with "don't ask again": point the user to the app settings
                        if (permissionSnackbar == null) {
                            permissionSnackbar = Snackbar.make(editTotalLayout, R.string.save_permission, Snackbar.LENGTH_LONG);
                            permissionSnackbar.setAction(R.string.share_setting, v -> {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            });
                        }
                        permissionSnackbar.show();
                    }
                }
            }
        }
    }

    /**
     * Starts the one-second hint timer unless on a restricted channel. The task runs on the
     * Timer's thread and only counts while the window has focus; at every hintInterval-th tick it
     * posts SHOW_POPUP when a reward ad is ready, otherwise restarts the count. With 20, focused
     * seconds 20, 40 and 60 are the checkpoints.
     */
    public void startHintTimer() {
        firstFocus = false;
        if (restrictedChannel) {
            return;
        }

        if (hintTimerTask == null) {
            hintTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (hasWindowFocus()) {
                        hintCounter++;
                        if (hintCounter % hintInterval == 0) {
                            if (InterstitialAdManager.isRewardReady(PathActivity.this)) {
                                uiHandler.sendEmptyMessage(SHOW_POPUP);
                            } else {
                                hintCounter = 0;
                            }
                        }
                    }
                }
            };
            hintTimer = new Timer();
            hintTimer.schedule(hintTimerTask, 0, 1000);
        }
    }

    /**
     * Cancels and drops both timer objects so startHintTimer can build fresh ones.
     */
    public void stopHintTimer() {
        if (hintTimerTask != null) {
            hintTimerTask.cancel();
            hintTimerTask = null;
        }

        if (hintTimer != null) {
            hintTimer.cancel();
            hintTimer = null;
        }
    }

    /**
     * Adds to the hint_acquired user property; skipped without a property bean.
     */
    public void addHintAcquired(int amount) {
        if (userPropertyBean != null) {
            userPropertyBean.setHint_acquired(userPropertyBean.getHint_acquired() + amount);
            EventUtils.setUserProperties(this, "hint_acquired", userPropertyBean.getHint_acquired());
        }
    }

    public void dismissWatermarkPopup() {
        if (waterMarkPopup != null && waterMarkPopup.isShowing()) {
            waterMarkPopup.dismiss();
        }
    }

    /**
     * Shows a message in the reward hint text. In position 2 the not-ready message gets a fixed
     * 186 dp width and any other text wraps; callers schedule HIDE_REWARD_NOT_READY_TEXT to hide
     * it.
     */
    public void showHintText(String text) {
        if (hintTextPosition == 2) {
            ConstraintLayout.LayoutParams rewardNotReadyLayoutParam = (ConstraintLayout.LayoutParams) rewardNotReadyText.getLayoutParams();
            if (getResources().getString(R.string.light_text).equals(text)) {
                rewardNotReadyLayoutParam.width = AppUtils.dpToPx(PathActivity.this, 186);
            } else {
                rewardNotReadyLayoutParam.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            }
            rewardNotReadyLayoutParam.rightMargin = AppUtils.dpToPx(PathActivity.this, 34);
            rewardNotReadyLayoutParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        rewardNotReadyText.setText(text);
        rewardNotReadyText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the watermark removal popup, building it once, and resets it to the watch text each
     * time. A call while it is showing or opening returns early, and its two clickable parts
     * report through onClick.
     */
    public void showWatermarkPopup() {
        if (watermarkOpening) return;
        if (waterMarkPopup != null && waterMarkPopup.isShowing()) {
            return;
        }

        watermarkOpening = true;
        AppUtils.logSpecialEvent(this, "ad_tap_wm");
        AppUtils.logAdEvent(this, "ad_tap_wm");

        logEditEvent(templateInfo, EditEvent.TAP_WATERMARK);

        if (waterMarkPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_remove_water_mark, null);
            waterMarkPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            waterMarkProgress = contentView.findViewById(R.id.remove_water_mark_pg);
            waterMarkRewardText = contentView.findViewById(R.id.remove_water_mark_tv);
            waterMarkFailedText = contentView.findViewById(R.id.remove_water_mark_reward_load_failed_tv);
            contentView.findViewById(R.id.remove_water_mark_dismiss_iv).setOnClickListener(this);
            waterMarkPopup.setAnimationStyle(R.style.anim_popupWindow);
            waterMarkPopup.setClippingEnabled(false);
            contentView.findViewById(R.id.remove_water_mark_rl).setOnClickListener(this);
        }

        waterMarkRewardText.setVisibility(View.VISIBLE);
        waterMarkRewardText.setText(getString(R.string.dialog_watch));
        waterMarkFailedText.setVisibility(View.GONE);
        waterMarkProgress.setVisibility(View.GONE);

        waterMarkPopup.showAtLocation(editTotalLayout, Gravity.NO_GRAVITY, 0, 0);
        watermarkOpening = false;
    }
}
