/*
 * Lists the user's finished works in a paged grid and, when one is tapped, opens a full-screen
 * popup that replays its drawing and lets the user save, delete, restart or reopen it. Rows come
 * from GreenDaoUtils one page at a time, and an EventBus refresh event reloads the first page. The
 * popup and its child views are built on the first tap and reused after that. The tapped work and
 * its position are kept in shared fields, which every button handler reads. Saving runs in order:
 * permission check, then a progress animation, then video export, then a bitmap write and a media
 * scan; isSaving blocks other commands and Back until the export succeeds or fails.
 */
package com.obtetro.coloringbynumber.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.activity.TexturePathActivity;
import com.obtetro.coloringbynumber.adapter.AdapterUserWork;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.MessageCode;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserWorkInfo;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.view.SavePaintProgressView;
import com.obtetro.coloringbynumber.view.SharePathView;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.svg.SvgDocument;

import app.util.AppUtils;
import app.util.ImageExporter;
import app.util.MediaScanHelper;
import app.util.SvgParser;

import com.bumptech.glide.signature.ObjectKey;

import decoration.SpaceItemDecoration;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.AppConstants;
import com.bumptech.glide.Glide;

/**
 * Hosted only by TemplateActivity, because onAttach casts the context to it. Also acts as the
 * adapter's load-more listener.
 */
public class UserWorkCompleteFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created on the thread that builds the fragment.
     */
    public Handler handler = new Handler();

    /**
     * The work shown in the popup and its adapter position. They are overwritten on each tap and
     * read by every popup button.
     */
    public UserWorkInfo selectedWork;
    public int selectedPosition;

    public TemplateActivity templateActivity;
    public Disposable disposable;

    /**
     * True from the start of a save until the export reports success or error. While true,
     * handleCommand ignores all commands and handleBackPress consumes Back.
     */
    public boolean isSaving;

    public AdapterUserWork adapter;

    /**
     * Recomputed by loadSvg for each shown work. It selects the texture branch of
     * SharePathView.setTemplate.
     */
    public boolean isTexture;
    private static final int REQUEST_CODE_PERMISSON = 333;

    /**
     * Only popupWindow is built in this class. confirmPopup is declared but never assigned here.
     */
    public PopupWindow popupWindow, confirmPopup;
    public View popupView;

    public TextView titleText;
    public LinearLayout bottomLayout;

    /**
     * Side length in pixels of the square preview card. It is computed once, when popupView is
     * first inflated.
     */
    public int cardSize;

    public static UserWorkCompleteFragment newInstance() {
        return new UserWorkCompleteFragment();
    }

    @Override
    public void initView() {
        // Registration must be paired with the unregister in onDestroy, or a later register of the
        // same instance would throw.
        EventBus.getDefault().register(this);
        RecyclerView userWork = rootView.findViewById(R.id.user_work_rv);

        userWork.setLayoutManager(new GridLayoutManager(mContext, AppConstants.SPAN_COUNT));
        userWork.setHasFixedSize(true);

        // The adapter survives view recreation, so the decoration and empty view are added only
        // once. Adding them on every initView would stack a fresh spacing each time.
        if (adapter == null) {
            adapter = new AdapterUserWork(new ArrayList<UserWorkInfo>());
            userWork.addItemDecoration(new SpaceItemDecoration(AppConstants.SPAN_COUNT, AppUtils.dpToPx(mContext, 12), false));
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_uesr_work, userWork, false);
            adapter.setEmptyView(emptyView);
        }
        userWork.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> showWorkPopup(adapter, view, position));

        // Binds load-more to this RecyclerView, so scrolling to the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, userWork);

        // Stops load-more from firing when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void loadData() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // Replaces the list with the first page, from offset 0 and PAGE_SIZE long. The trailing 1
        // is the same filter argument every query in this class passes.
        if (adapter != null) {
            adapter.setNewData(new ArrayList<>(GreenDaoUtils.queryUserWork(0, AppConstants.PAGE_SIZE, 1)));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if attached to any other activity.
        templateActivity = (TemplateActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_work;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, not onDestroyView, so refresh events keep arriving while the
        // view is gone. refreshData tolerates this only while the adapter exists.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        if (adapter == null) {
            return;
        }
        // Uses the current item count as the offset. If 20 rows are loaded, the query starts at
        // row 20.
        List<UserWorkInfo> moreLoadList
                = new ArrayList<>(GreenDaoUtils.queryUserWork(adapter.getData().size(), AppConstants.PAGE_SIZE, 1));
        // A non-empty page is appended and loading can continue. An empty page ends paging. The
        // true argument hides the "no more" footer.
        if (moreLoadList.size() > 0) {
            adapter.addData(moreLoadList);
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Other event codes are ignored.
        if (event != null && event.getCode() == MessageCode.EVENT_REFRESH_USER_WORK) {
            refreshData();
        }
    }

    /**
     * Returns true when Back was consumed. Checks run in order: an active save swallows Back, then
     * the delete confirmation, then the restart confirmation, then the popup itself, each closed
     * one per press.
     */
    public boolean handleBackPress() {
        if (isSaving) {
            return true;
        }
        if (deleteLayout != null && deleteLayout.getVisibility() == View.VISIBLE) {
            deleteLayout.setVisibility(View.GONE);
            return true;
        }
        if (restartLayout != null && restartLayout.getVisibility() == View.VISIBLE) {
            restartLayout.setVisibility(View.GONE);
            return true;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public RelativeLayout restartLayout;
    public RelativeLayout deleteLayout;
    public ImageView previewImage;
    public SharePathView sharePathView;
    public SavePaintProgressView savePaintProgressView;
    /**
     * Set after a successful save. A second Save tap then only shows the "saved" toast. It is
     * reset on each new tap.
     */
    public boolean isSaved;

    private void showWorkPopup(BaseQuickAdapter adapter, View view, int position) {
        // A tap on a position without an item, or after detaching, opens nothing.
        UserWorkInfo work = (UserWorkInfo) adapter.getItem(position);
        if (work == null || mContext == null) {
            return;
        }

        EventUtils.trackEvent(mContext, "tap_user_pic", EventUtils.buildUserWorkParams(work, true));
        // Reset before the popup opens, so a work saved earlier can be saved again when reopened.
        isSaved = false;
        selectedWork = work;
        selectedPosition = position;

        // The tablet check happens only here. cardSize is therefore fixed by whichever device
        // state held on the first tap.
        if (popupView == null) {
            if (AppUtils.isTablet(templateActivity)) {
                int screenWidth = AppUtils.getScreenWidth(templateActivity);
                // On tablets the card is the screen width minus 464 px. A screen 1080 px wide
                // gives a 616 px card.
                cardSize = screenWidth - 464;
                popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_complete_user_work, null);
            } else {
                int screenWidth = AppUtils.getScreenWidth(templateActivity);
                // On phones the margin is 92 dp. If dpToPx turns that into 276 px, a 1080 px
                // screen gives an 804 px card.
                cardSize = screenWidth - AppUtils.dpToPx(templateActivity, 92);
                popupView = View.inflate(templateActivity, R.layout.popupwindow_complete_user_work, null);
            }
        }
        // Listeners here read selectedWork and selectedPosition at click time, not the work
        // captured now, so the same listeners serve every later tap.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Lets the full-screen popup extend past the screen insets.
            popupWindow.setClippingEnabled(false);
            popupWindow.setAnimationStyle(R.style.anim_popupWindow);

            restartLayout = popupView.findViewById(R.id.rl_restart);
            deleteLayout = popupView.findViewById(R.id.rl_delete);
            previewImage = popupView.findViewById(R.id.id_img);
            bottomLayout = popupView.findViewById(R.id.ll_uw_bottom);
            sharePathView = popupView.findViewById(R.id.share_path_view);
            savePaintProgressView = popupView.findViewById(R.id.sp_uw);

            CardView card = popupView.findViewById(R.id.id_card);
            // Sets width and height to the same value, keeping the card square.
            card.getLayoutParams().width = card.getLayoutParams().height = cardSize;

            ImageView close = popupView.findViewById(R.id.id_pop_dismiss);
            TextView tvShare = popupView.findViewById(R.id.tv_share);
            TextView tvRestart = popupView.findViewById(R.id.tv_uw_restart);
            TextView tvRestartCancel = popupView.findViewById(R.id.tv_uw_restart_cancel);
            TextView tvRestartOk = popupView.findViewById(R.id.tv_uw_restart_ok);
            TextView tvDelete = popupView.findViewById(R.id.tv_uw_delete);
            TextView tvSave = popupView.findViewById(R.id.tv_uw_save);

            TextView deleteCancelTv = popupView.findViewById(R.id.delete_cancel_tv);
            TextView deleteOkTv = popupView.findViewById(R.id.delete_ok_tv);

            deleteCancelTv.setOnClickListener(v -> deleteLayout.setVisibility(View.GONE));
            // Deletion runs only through this confirmation button; tvDelete just shows the
            // overlay.
            deleteOkTv.setOnClickListener(v -> {
                deleteLayout.setVisibility(View.GONE);
                handleCommand(UserWorkCMD.DELETE, selectedWork, selectedPosition);
            });

            close.setOnClickListener(v -> handleCommand(UserWorkCMD.CLOSE, selectedWork, selectedPosition));
            tvShare.setOnClickListener(v -> handleCommand(UserWorkCMD.SHARE, selectedWork, selectedPosition));

            tvRestart.setOnClickListener(v -> restartLayout.setVisibility(View.VISIBLE));
            // An empty click handler makes the overlay consume touches, so taps do not fall
            // through to the popup buttons beneath it. deleteLayout gets the same handler below.
            restartLayout.setOnClickListener(v -> {
            });
            tvRestartCancel.setOnClickListener(v -> restartLayout.setVisibility(View.GONE));
            tvRestartOk.setOnClickListener(v -> handleCommand(UserWorkCMD.RESTART, selectedWork, selectedPosition));

            deleteLayout.setOnClickListener(v -> {
            });
            tvDelete.setOnClickListener(v -> deleteLayout.setVisibility(View.VISIBLE));
            tvSave.setOnClickListener(v -> handleCommand(UserWorkCMD.SAVE, selectedWork, selectedPosition));
            // On every dismiss: stops a pending SVG load, resets the save progress and brings the
            // bottom bar back, then stops the replay. The bottom bar fades in even if it was never
            // hidden.
            popupWindow.setOnDismissListener(() -> {
                if (disposable != null) {
                    disposable.dispose();
                }
                if (savePaintProgressView != null) {
                    savePaintProgressView.reset();
                    savePaintProgressView.setVisibility(View.INVISIBLE);
                    animateVisibility(bottomLayout, true);
                }
                // sharePathView is found in the same block that registers this listener, so it is
                // set here.
                sharePathView.stopAnimation();
            });
        }

        // Starts the asynchronous SVG load before the popup shows. The replay begins once parsing
        // finishes.
        loadSvg(sharePathView, work);

        // The painted thumbnail is the SVG file name with "paint" appended, in the app's files
        // directory. If the file is absent, the preview keeps whatever image it held before.
        File thumbnailPath = new File(templateActivity.getFilesDir().getAbsolutePath() + "/" + work.getSvgFileName() + "paint");
        if (thumbnailPath.exists()) {
            Glide.with(templateActivity)
                    .load(thumbnailPath)
                    .signature(new ObjectKey(work.getSignature()))
                    .into(previewImage);
        }

        // Centers on the activity's decor view. Because the popup matches parent size, it covers
        // the screen.
        popupWindow.showAtLocation(templateActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Loads and parses the work's SVG on the io scheduler and hands the result to the view on the
     * main thread. The Disposable is kept so dismissing the popup can cancel it.
     */
    private void loadSvg(SharePathView sharePathView, UserWorkInfo work) {
        // A work is a texture when its type name matches the type_11 string, ignoring case, or its
        // category is exactly "Texture". The same test is repeated in the map below and in
        // openWork.
        if (getString(R.string.type_11).equalsIgnoreCase(work.getTypeName()) || "Texture".equals(work.getCategoryName())) {
            isTexture = true;
        } else {
            isTexture = false;
        }

        sharePathView.setTemplate(isTexture, templateActivity, work.getSvgFileName());

        // Width and height are 0 before layout, so they are read after the view is laid out.
        sharePathView.post(() -> {
            sharePathView.setPathCanvasHeight(sharePathView.getHeight());
            sharePathView.setPathCanvasWidth(sharePathView.getWidth());
        });

        Observable.just(work.getSvgFileName())
                .map(name -> {
                    // Runs on the io thread. A missing template row leaves the stream null, which
                    // forces the assets fallback.
                    TemplateInfo info = GreenDaoUtils.queryTemplateByName(work.getSvgFileName());
                    String svgFileName = work.getSvgFileName();
                    InputStream is = null;
                    try {
                        // texture works are stored either in their own folder or directly in the files dir
                        if (getString(R.string.type_11).equalsIgnoreCase(work.getTypeName()) || "Texture".equals(work.getCategoryName())) {
                            if (info != null && info.getIsOffline() == 1 &&
                                    new File(templateActivity.getFilesDir() + "/" + svgFileName + "/" + svgFileName + ".svg").exists()) {
                                is = new FileInputStream(templateActivity.getFilesDir() + "/" + svgFileName + "/" + svgFileName + ".svg");
                            } else if (info != null && info.getIsOffline() == 1 &&
                                    new File(templateActivity.getFilesDir() + "/" + svgFileName + ".svg").exists()) {
                                is = new FileInputStream(templateActivity.getFilesDir() + "/" + svgFileName + ".svg");
                            }

                            // Offline flag 0 accepts only the per-work subfolder. Flag 1 also
                            // accepts a file directly in the files directory, with the subfolder
                            // preferred. Any other flag opens nothing.
                            if (info != null && info.getIsOffline() == 0 &&
                                    new File(templateActivity.getFilesDir() + "/" + svgFileName + "/" + svgFileName + ".svg").exists()) {
                                is = new FileInputStream(templateActivity.getFilesDir() + "/" + svgFileName + "/" + svgFileName + ".svg");
                            }
                        } else {
                            // A non-texture work is read from the files directory only when its
                            // template row exists.
                            if (info != null) {
                                is = templateActivity.openFileInput(svgFileName + ".svg");
                            }
                        }
                        if (is == null) {
                            // No stored file to open: the assets copy below is tried.
                            throw new FileNotFoundException(svgFileName + ".svg");
                        }
                    } catch (Exception e) {
                        // Any failure here, including the thrown FileNotFoundException, falls back
                        // to the SVG of the same name in assets. If that open fails too, null is
                        // returned.
                        try {
                            is = templateActivity.getAssets().open(svgFileName + ".svg");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // RxJava 2 rejects a null value from map. That error reaches the empty
                    // onError, and nothing is drawn.
                    return is;
                })
                .map(is -> {
                    SvgDocument svgEntity = new SvgDocument();
                    // Sets the parser's static flag around the parse. The flag is shared by every
                    // caller of SvgParser.
                    SvgParser.running = true;
                    SvgParser.parse(svgEntity, is, true);
                    SvgParser.running = false;
                    // The stream is closed only after a parse that returned normally.
                    AppUtils.closeQuietly(is);
                    return svgEntity;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SvgDocument>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Replaces any earlier disposable without disposing it. Only the latest
                        // load is cancelled on dismiss.
                        disposable = d;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(SvgDocument svgEntity) {
                        // Runs on the main thread, so the view may be touched directly.
                        sharePathView.setSvgEntity(svgEntity);
                        sharePathView.startAnimation();
                        sharePathView.invalidate();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * The actions a popup button can request; all are handled in handleCommand.
     */
    public enum UserWorkCMD {
        SAVE, DELETE, CLOSE, SHARE, RESTART
    }

    /**
     * Each case acts on the passed work and position. RESTART and DELETE also read selectedWork
     * for the database calls.
     */
    private void handleCommand(UserWorkCMD cmd, UserWorkInfo work, int position) {
        // Commands are dropped while a save runs, and also when no work has been selected.
        if (isSaving || selectedWork == null) {
            return;
        }
        switch (cmd) {
            case SAVE:
                if (isSaved) {
                    Toast.makeText(templateActivity, getString(R.string.saved), Toast.LENGTH_SHORT).show();
                } else {
                    // If permission is missing, the request is started and this tap does nothing.
                    // The user must tap Save again after granting it.
                    if (checkStoragePermission()) {
                        isSaving = true;
                        startSaveProgress(bottomLayout, sharePathView, savePaintProgressView, work);
                    }
                }
                break;
            case DELETE:
                deleteWork(work, position);
                break;
            case SHARE:
                // Dismisses first, so the dismiss listener stops the replay before the editor
                // activity opens.
                popupWindow.dismiss();
                openWork(work);
                break;
            case RESTART:
                restartLayout.setVisibility(View.GONE);
                if (templateActivity != null) {
                    // Same steps as deleteWork: remove the stored work and reset the template's
                    // progress, painted and subscription-used flags. Restart then also reopens the
                    // work for painting.
                    GreenDaoUtils.deleteUserWork(selectedWork, templateActivity.getFilesDir().getAbsolutePath());
                    TemplateInfo template = GreenDaoUtils.queryTemplateByName(selectedWork.getSvgFileName());
                    if (template != null) {
                        template.setIsSubscriptionUsed(0);
                        // reset template coloring progress
                        template.setPaintProgress(0);
                        template.setIsPainted(0);
                        GreenDaoUtils.updateTemplateInfo(template);
                    }
                    popupWindow.dismiss();
                    // Asks the activity to refresh the template list for this file name after its
                    // state changes.
                    templateActivity.applyTemplateFilter(work.getSvgFileName());
                    if (adapter != null) {
                        // Removes the row by the position recorded at tap time. If the list
                        // changed since then, a different row could be removed.
                        adapter.remove(position);
                    }

                    openWork(work);
                }
                break;
            case CLOSE:
                popupWindow.dismiss();
                break;
        }

    }

    /**
     * Texture works, and any file name starting with "t", open the texture editor. All others open
     * PathActivity.
     */
    private void openWork(UserWorkInfo work) {
        if (getString(R.string.type_11).equalsIgnoreCase(work.getTypeName()) || "Texture".equals(work.getCategoryName()) ||
                work.getSvgFileName().startsWith("t")) {
            TexturePathActivity.startWithReward(templateActivity, work.getSvgFileName(), false);
        } else {
            PathActivity.launch(templateActivity, work.getSvgFileName());
        }
    }

    /**
     * Only acts when the activity is attached and the popup exists. Both are true whenever the
     * confirmation button that calls it is visible.
     */
    private void deleteWork(UserWorkInfo work, int position) {
        if (templateActivity == null || popupWindow == null) {
            return;
        }
        // Deletes the stored work using the files directory path, then clears the template's
        // progress so it counts as unpainted again.
        GreenDaoUtils.deleteUserWork(selectedWork, templateActivity.getFilesDir().getAbsolutePath());
        TemplateInfo template = GreenDaoUtils.queryTemplateByName(selectedWork.getSvgFileName());
        if (template != null) {
            template.setIsSubscriptionUsed(0);
            // reset template coloring progress
            template.setPaintProgress(0);
            template.setIsPainted(0);
            GreenDaoUtils.updateTemplateInfo(template);
        }

        popupWindow.dismiss();
        templateActivity.applyTemplateFilter(work.getSvgFileName());
        if (adapter != null) {
            adapter.remove(position);
        }
    }

    /**
     * Animates alpha and a 100 px vertical offset together. Hiding fades out while sliding down,
     * and showing reverses it. Visibility is never changed, so a hidden view stays in place at
     * alpha 0.
     */
    private void animateVisibility(View view, boolean show) {
        PropertyValuesHolder alpha;
        PropertyValuesHolder translationY;
        if (show) {
            alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            translationY = PropertyValuesHolder.ofFloat("translationY", 100, 0);
        } else {
            alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
            translationY = PropertyValuesHolder.ofFloat("translationY", 0, 100);
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, translationY);
        objectAnimator.setDuration(450);
        objectAnimator.start();
    }

    /**
     * Only installs the progress listener and hides the bottom bar. The progress view itself
     * drives onStart and onFinish; export begins in onFinish.
     */
    private void startSaveProgress(View bottomView, SharePathView pathView, SavePaintProgressView progressView, UserWorkInfo work) {
        progressView.setListener(new SavePaintProgressView.ProgressListener() {
            @Override
            public void onStart() {
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // The video export starts only after the progress view reports its own finish.
                exportVideo(pathView, progressView, work);
            }

            @Override
            public void onCancel() {
                // A cancelled save brings the bottom bar back. isSaving is left unchanged here.
                animateVisibility(bottomView, true);
            }

            @Override
            public void onAnimationEnd() {
                progressView.setVisibility(View.INVISIBLE);
            }
        });
        animateVisibility(bottomView, false);
    }

    /**
     * Writes the SharePathView's current template bitmap under the work's file name, then recycles
     * it. The caller must not reuse that bitmap afterwards.
     */
    private void saveTemplateBitmap(SharePathView pathView, UserWorkInfo work, boolean showToast) {
        if (pathView != null) {
            Bitmap templateBitmap = pathView.getTemplateBitmap();
            if (templateBitmap != null) {
                ImageExporter.saveBitmapToFile(templateBitmap, work.getSvgFileName());
            }
            if (templateBitmap != null && !templateBitmap.isRecycled()) {
                templateBitmap.recycle();
            }

            if (showToast) {
                Toast.makeText(templateActivity, getString(R.string.saved), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The video is named after the SVG file. Export callbacks may arrive off the main thread, so
     * the UI work is posted to it.
     */
    private void exportVideo(SharePathView pathView, SavePaintProgressView progressView, UserWorkInfo work) {
        if (pathView != null) {
            pathView.setVideoFileName(work.getSvgFileName());
            pathView.startExport(new SharePathView.ExportListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onProgress(int value) {
                    // Each progress value is shifted by one before it reaches the view; a reported
                    // 0 shows as 1.
                    if (progressView != null) {
                        Observable.just("")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(o -> progressView.setProgress(value + 1));
                    }
                }

                @SuppressLint("CheckResult")
                @Override
                public void onSuccess() {
                    // On success, on the main thread: write the still image, start a media scan of
                    // both the image and the video, then mark the work saved and end the saving
                    // state.
                    Observable.just("")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(o -> {
                                saveTemplateBitmap(sharePathView, work, true);
                                String name = work.getSvgFileName();
                                // Both paths point into one fixed folder under external storage,
                                // named after the SVG file. They are assumed to be where
                                // ImageExporter and the export wrote their files.
                                File jpg = new File(Environment.getExternalStorageDirectory() + "/古风涂色/", name + ".jpg");
                                File mp4 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/古风涂色/", name + ".mp4");
                                shareFiles(jpg.getAbsolutePath(), "image/jpeg", mp4.getAbsolutePath(), "video/mp4");
                                // isSaving is cleared last, so Back and commands stay blocked
                                // until the scan has started.
                                isSaved = true;
                                isSaving = false;
                            });
                }

                @Override
                public void onError() {
                    isSaving = false;
                }
            });
        }
    }

    /**
     * Takes alternating path and mime type arguments. With four arguments, pairs (0,1) and (2,3)
     * become two scan entries. An odd count scans nothing.
     */
    private void shareFiles(String... strings) {
        if (templateActivity == null || strings == null) {
            return;
        }

        // arguments come in pairs of file path and mime type
        if (strings.length % 2 == 0) {
            ArrayList<String> listStr = new ArrayList<>();
            ArrayList<String> mimeTypeList = new ArrayList<>();
            for (int i = 0; i < strings.length / 2; i++) {
                listStr.add(strings[i * 2]);
                mimeTypeList.add(strings[i * 2 + 1]);
            }

            // Hands the lists to MediaScanHelper, which connects and scans the files so they show
            // up in the device media store.
            new MediaScanHelper(templateActivity, listStr, mimeTypeList).connect();
        }
    }


    /**
     * Below API 23, permission is granted at install, so true is returned. Otherwise true only
     * when write access is already held.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(templateActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(templateActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_PERMISSON);
                // Returns before the user answers. No result handler in this class resumes the
                // save.
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes every finished work, loaded or not.
     */
    public void deleteAllWorks() {
        // Does nothing until both the adapter and the host activity exist.
        if (adapter != null && templateActivity != null) {
            // Reads up to ALL_WORKS_LIMIT works straight from the database, so rows not yet paged
            // into the adapter are deleted too.
            List<UserWorkInfo> list = new ArrayList<>(GreenDaoUtils.queryUserWork(0, AppConstants.ALL_WORKS_LIMIT, 1));
            for (int i = 0; i < list.size(); i++) {
                UserWorkInfo work = list.get(i);
                GreenDaoUtils.deleteUserWork(work, templateActivity.getFilesDir().getAbsolutePath());
            }
            // Then the now empty first page is reloaded from the database.
            refreshData();
        }
    }
}
