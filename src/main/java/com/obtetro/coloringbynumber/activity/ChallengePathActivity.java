/*
 * Runs the painting editor as a timed challenge. Unless turned off in preferences, a rule popup
 * comes first; its dismissal or the start button's click leads to a countdown animation, at whose
 * end a once-per-second timer starts showing elapsed time from startTime. When the picture is
 * completed, onChallengeFinished fixes the time, saves the work as a finished record and shows a
 * finish popup offering try again, share or finish. challengeStarted decides whether the back key
 * or back icon asks for confirmation before leaving. Try again clears the painting state held by
 * PathActivity and returns to the start button, and the timer subscription is disposed on finish
 * and in onDestroy.
 */
package com.obtetro.coloringbynumber.activity;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.color.by.number.paint.ly.pixel.art.R;
import com.google.gson.Gson;
import com.obtetro.coloringbynumber.callback.ChallengeMode;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.UserWorkInfo;
import com.obtetro.coloringbynumber.tools.PrefUtils;
import com.obtetro.coloringbynumber.tools.CommonUtils;

import app.svg.SvgDocument;
import app.svg.SvgPath;
import app.util.BitmapUtil;
import app.util.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

public class ChallengePathActivity extends PathActivity implements View.OnClickListener, ChallengeMode {
    /**
     * Set when the start button is pressed and cleared only by try again, so back asks for
     * confirmation for the whole time in between.
     */
    private boolean challengeStarted;
    private RelativeLayout countDownLayout;
    private Disposable timerDisposable;
    /**
     * Wall-clock milliseconds taken when the countdown animation ends; the timer, the finish time
     * and the quit tracking all measure from it.
     */
    private long startTime;
    public PopupWindow ruleWindow;
    public PopupWindow finishWindow;
    private Button startButton;
    public LottieAnimationView countdownAnimation;
    private CheckBox neverAskAgainBox;
    private LinearLayout shareLayout;
    private TextView  challengeTimeView;
    /**
     * Total run time fixed in onChallengeFinished and stored as the challenge finish time in
     * saveWork.
     */
    private long elapsedMillis;
    /**
     * Holds the "mm:ss" result of onChallengeFinished, which showFinishPopup then rewrites in
     * place for display.
     */
    private String elapsedText;
    private TextView speedText, endTimeView;
    private ImageView finishImage;
    private AlertDialog quitDialog;

    public void initChallenge() {
        // Passes this activity, as a ChallengeMode, to setChallengeCallback.
        setChallengeCallback(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        initChallenge();
        challengeTimeView = findViewById(R.id.tv_challenge_time);
        challengeTimeView.setVisibility(View.VISIBLE);
        countDownLayout = findViewById(R.id.rl_count_down);
        startButton = findViewById(R.id.btn_start_countdown);
        startButton.setOnClickListener(this);
        countdownAnimation = findViewById(R.id.lottie_countdown);
        countdownAnimation.setAnimation("lottie_countdown.json");
        // With the rule popup shown, the start button stays hidden until the popup's dismiss
        // listener reveals it.
        if (PrefUtils.isShowChallengeRule(this)) {
            showRulePopup();
        } else {
            countDownLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Set after PathActivity has bound the back icon to its own exit. This mirrors onKeyDown,
        // but leaves through exitEditor(true) instead of finish().
        findViewById(R.id.id_back).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        if (challengeStarted) {
            showQuitDialog();
        } else {
            com.obtetro.coloringbynumber.tools.EventUtils.trackEvent(this, "quit_editor");
            exitEditor(true);
        }
    }

    @Override
    public void onChallengeFinished() {
        // Measured from the end of the countdown, so the countdown itself never counts toward the
        // run time.
        elapsedMillis = System.currentTimeMillis() - startTime;
        elapsedText = CommonUtils.formatTime(elapsedMillis, "mm:ss");
        com.obtetro.coloringbynumber.tools.EventUtils.trackEvent(this, "chi_done", "duration", CommonUtils.formatTime(elapsedMillis, "HH:mm:ss"));
        Logger.logWarning("think", CommonUtils.formatTime(elapsedMillis, "HH:mm:ss"));
        // The fixed time is shown first and the timer stopped right after; ticks are delivered on
        // the main thread, so none can overwrite this text once disposed.
        challengeTimeView.setText(elapsedText);
        stopTimer();
        finishPicture(1000L);
        // Saving runs before the finish popup is shown, and each takes its own thumbnail of the
        // completed picture.
        saveWork();
        showFinishPopup();
    }

    public void startTimer() {
        // The first tick comes at once, then one per second; ticks are moved to the main thread
        // because updateTimer writes to a view.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateTimer);
    }

    private void updateTimer(Long l) throws Exception {
        // Each tick recomputes the time from the clock rather than counting ticks, so a delayed
        // tick does not make the display drift.
        String timeStamp = CommonUtils.formatTime(System.currentTimeMillis() - startTime,"mm:ss");
        challengeTimeView.setText(timeStamp);
    }

    public void stopTimer() {
        // The guard lets this be called more than once, e.g. at finish and again before a new run.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public void playCountdown() {
        startButton.setVisibility(View.GONE);
        countdownAnimation.setVisibility(View.VISIBLE);
        // Try again plays the countdown once more: only this run's listener may start the timer.
        countdownAnimation.removeAllAnimatorListeners();
        countdownAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                countDownLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                countdownAnimation.setVisibility(View.GONE);
                // Reset on every run, including runs after try again, so each run is timed from
                // its own countdown end.
                startTime = System.currentTimeMillis();
                startTimer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        countdownAnimation.playAnimation();
    }

    private void showFinishPopup() {
        // The popup and its views are built once; later finishes reuse them and only refresh the
        // time and image.
        if (finishWindow == null) {
            View view;
            if (CommonUtils.isPad(this)) {
                view = LayoutInflater.from(this).inflate(R.layout.popupwindow_challenge_finish_pad,null);
            } else {
                view = LayoutInflater.from(this).inflate(R.layout.popupwindow_challenge_finish,null);
            }
            finishWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            finishWindow.setClippingEnabled(false);

            speedText = view.findViewById(R.id.tv_speed_coloring_challenge);
            shareLayout = view.findViewById(R.id.ll_challenge_share);

            view.findViewById(R.id.btn_challenge_again).setOnClickListener(this);
            view.findViewById(R.id.btn_share_and_save).setOnClickListener(this);
            view.findViewById(R.id.btn_challenge_finish).setOnClickListener(this);
            endTimeView = view.findViewById(R.id.tv_end_time);
            finishImage = view.findViewById(R.id.iv_finish);

            finishWindow.setAnimationStyle(R.style.anim_popupWindow);
        }
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/OleoScript-Bold.ttf");
        // Turns "01:05" into 01'05"; onChallengeFinished sets elapsedText fresh before each call,
        // so the replacement is applied once per finish.
        elapsedText = elapsedText.replace(":", "'") + "\"";
        endTimeView.setText(elapsedText);
        endTimeView.setTypeface(typeface);
        speedText.setTypeface(typeface);
        Bitmap bitmap =  pathView.createThumbnail(true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The thumbnail is compressed to PNG bytes so Glide loads from the byte array, and the
        // bitmap can be recycled right after without affecting that load.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        finishImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is decoded at 234 by 234 with rounded corners of radius 16.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(16))
                .override(234, 234);
        Glide.with(this).load(byteArray).apply(options).into(finishImage);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Shown full screen at the top-left corner, anchored on the editor's root layout.
        finishWindow.showAtLocation(editTotalLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    private void dismissFinishPopup() {
        if (finishWindow != null) {
            finishWindow.dismiss();
        }
    }

    private void showRulePopup() {
        // Built once; every dismissal, whether from the okay button or a tap on the background,
        // goes through the listener that reveals the start button.
        if (ruleWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_challenge_rule1,null);
            ruleWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ruleWindow.setClippingEnabled(false);
            ruleWindow.setAnimationStyle(R.style.anim_popupWindow);
            view.findViewById(R.id.rl_challenge_rule_root).setOnClickListener(this::onRuleRootClick);
            Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/OleoScript-Bold.ttf");
            TextView textView = view.findViewById(R.id.tv_speed_coloring_challenge);
            textView.setTypeface(typeface);

            view.findViewById(R.id.tv_okay).setOnClickListener(this);
            neverAskAgainBox = view.findViewById(R.id.cb_never_ask_again);
            ruleWindow.setOnDismissListener(this::showStartButton);
        }
        // The popup is posted so it is shown after the window is attached, because showAtLocation
        // needs its token. The editor's own layout is not there yet: the picture loads later.
        getWindow().getDecorView().post(this::displayRulePopup);
    }

    private void onRuleRootClick( View view) {
        // A tap outside the okay button closes the rules without reading the never-ask-again box,
        // so the rules appear again next time.
        ruleWindow.dismiss();
    }

    private void showStartButton() {
        countDownLayout.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    private void displayRulePopup() {
        ruleWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    public void hideRulePopup() {
        if (ruleWindow != null) {
            ruleWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The parent's click handling runs first for every view, including the ones handled below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_okay:
                // Only a checked box turns the rule popup off; the start button is also revealed
                // again by the popup's dismiss listener.
                if (neverAskAgainBox.isChecked()) {
                    PrefUtils.setShowChallengeRule(this, false);
                }
                countDownLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                hideRulePopup();
                break;
            case R.id.btn_start_countdown:
                CommonUtils.recordUsage(this, "usage_start");
                CommonUtils.trackUsage(this, "usage_start");
                com.obtetro.coloringbynumber.tools.EventUtils.trackEvent(this, "usage_start");
                // The run counts as started as soon as the countdown begins, so back from here on
                // asks for confirmation.
                challengeStarted = true;
                pathView.setLockCanvas(false);
                playCountdown();
                break;
            case R.id.btn_challenge_again:
                CommonUtils.recordUsage(this, "usage_challenge");
                CommonUtils.trackUsage(this, "usage_challenge");
                com.obtetro.coloringbynumber.tools.EventUtils.trackEvent(this, "usage_challenge");
                dismissFinishPopup();
                challengeTimeView.setText("00:00");
                // Clears the finished picture; the timer was already stopped at finish, and the
                // new startTime is only taken when the next countdown ends.
                resetPainting();
                // Until the next start, back leaves the editor without the quit dialog.
                challengeStarted = false;
                countDownLayout.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_challenge_finish:
                dismissFinishPopup();
                com.obtetro.coloringbynumber.tools.EventUtils.trackEvent(this, "quit_editor");
                // The duration is reported as raw milliseconds since startTime, unlike the
                // formatted duration of the finish event.
                com.obtetro.coloringbynumber.tools.EventUtils.trackEvent(this, "chi_quit", "duration", ""+(System.currentTimeMillis()-startTime));
                Logger.logWarning("think", CommonUtils.formatTime(System.currentTimeMillis() - startTime,"HH:mm:ss"));
                exitEditor(false);
                break;
            case R.id.btn_share_and_save:
                com.obtetro.coloringbynumber.tools.EventUtils.trackEvent(this, "chi_share");
                // When sharing does not go ahead, the share is not tracked.
                if (!com.obtetro.coloringbynumber.tools.ShareUtils.shareView(this, shareLayout, svgName)) {
                    return;
                }
                CommonUtils.trackShare(this, "fb", PrefUtils.getUserTag(this));
                break;
        }
    }

    private void showQuitDialog() {
        // No dialog is shown once the activity is finishing; the dialog is built once and reused
        // on later back presses.
        if (!isFinishing()) {
            if (quitDialog == null) {
                quitDialog = new AlertDialog.Builder(this)
                        .setNegativeButton(getString(R.string.dialog_cancel), this::onCancelQuit)
                        .setPositiveButton(getString(R.string.quit), this::onConfirmQuit)
                        .setMessage(getString(R.string.lost_scores))
                        .create();
            }
            quitDialog.show();
        }
    }

    private void onCancelQuit(DialogInterface dialog, int which) {
        quitDialog.dismiss();
    }

    private void onConfirmQuit(DialogInterface dialog, int which) {
        // While the finish animation runs, the confirm press is ignored and the dialog stays open.
        if(finishAnimRunning){
            return;
        }
        quitDialog.dismiss();
        com.obtetro.coloringbynumber.tools.EventUtils.trackEvent(this, "quit_editor");
        com.obtetro.coloringbynumber.tools.EventUtils.trackEvent(this, "chi_quit", "duration", ""+(System.currentTimeMillis()-startTime));
        Logger.logWarning("think", CommonUtils.formatTime(System.currentTimeMillis() - startTime,"yyyy-MM-dd HH:mm:ss"));
        exitEditor(false);
    }

    private void saveWork() {
        Bitmap bitmap =  pathView.createThumbnail(true);
        // The thumbnail lives in the app's files directory as the picture name plus "paint", and
        // any earlier file is deleted before the new one is written.
        File file=new File(getFilesDir().getAbsolutePath() + "/" + this.svgName +"paint");
        if (file.exists()) {
            file.delete();
        }
        BitmapUtil.saveBitmapToFile(this, this.svgName+"paint",bitmap);
        UserWorkInfo userWorkInfo = new UserWorkInfo();
        // The painted region ids are stored as JSON together with the finished flag, full progress
        // and the run time.
        userWorkInfo.setPaintPathJson(new Gson().toJson(pathView.paintedIds));
        userWorkInfo.setSvgFileName(svgName);
        userWorkInfo.setTypeName("challenge");
        userWorkInfo.setPaintTime(System.currentTimeMillis());
        userWorkInfo.setChallengeFinishTime(elapsedMillis);
        userWorkInfo.setIsFinished(1);
        userWorkInfo.setPaintProgress(1.0f);
        userWorkInfo.setCategoryId(svgName);
        userWorkInfo.setCategoryName("challenge");
        // The work list keys its cached image on the signature (Glide refuses a null key).
        userWorkInfo.setSignature(System.currentTimeMillis() + "");

        // Carries over the id of a record already stored under this picture name, if any, so the
        // insert refers to that record.
        UserWorkInfo userWorkInfoQuery = GreenDaoUtils.queryUserWorkByName(svgName);
        if (userWorkInfoQuery != null) {
            userWorkInfo.setId(userWorkInfoQuery.getId());
        }
        GreenDaoUtils.insertUserWorkInfo(userWorkInfo);
    }

    /**
     * Clears the picture for another run: every region unpainted, the whole palette back and the
     * editor out of the finished state. The canvas stays locked until the next start.
     */
    private void resetPainting() {
        // A finish step still pending (FINISH_ANIM_END, SHOW_SHARE_LAYOUT) would bring the share
        // layout back over the new run.
        uiHandler.removeCallbacksAndMessages(null);
        pathView.setShowShareAnim(false);
        pathView.paintedIds.clear();
        // Every path of the picture is marked unpainted again along with the cleared painted ids.
        for (SvgPath path : pathView.svgEntity.getPaths()) {
            path.setPainted(false);
        }
        paintedCount = 0;
        picFinished = false;
        isSharing = false;
        regions.clear();
        // Each block's remaining count goes back to its total and its filled count to zero, and
        // the palette list is rebuilt in document order.
        for (SvgDocument.BlockEntry entry : pathView.svgEntity.getBlockEntries()) {
            remainingCounts.put(entry.getId(), entry.getTotal());
            entry.setFilled(0);
            regions.add(entry);
        }
        // Selects the first block in both the palette and the canvas; this needs at least one
        // block entry, otherwise get(0) throws.
        colorAdapter.setSelectedId(regions.get(0).getId());
        colorAdapter.notifyDataSetChanged();
        pathView.setSelectPathId(regions.get(0).getId());
        shareTotalLayout.setVisibility(View.GONE);
        shareCancelIcon.setVisibility(View.GONE);
        backIcon.setAlpha(1.0F);
        backIcon.setVisibility(View.VISIBLE);
        // The store entry comes back only when restrictedChannel is false.
        storeLayout.setVisibility(restrictedChannel ? View.GONE : View.VISIBLE);
        restartEditing(0L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it asks to quit during a run and otherwise closes
        // the activity; other keys go to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (challengeStarted) {
                showQuitDialog();
            } else {
                com.obtetro.coloringbynumber.tools.EventUtils.trackEvent(this, "quit_editor");
                this.finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops ticks from reaching views after destruction; the field is cleared
        // so stopTimer finds no subscription.
        if(timerDisposable!=null){
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    public boolean isChallengeMode() {
        // Always true for this activity.
        return true;
    }
}
