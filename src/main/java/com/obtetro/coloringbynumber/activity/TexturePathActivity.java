/*
 * Texture variant of the path painting screen: it turns on the photo background once views are
 * ready, exports the painting through its OfflineHelper callback, and routes the three share
 * buttons. prepareShareImage starts the export, onImageExported saves the image and posts
 * RECEIVE_SHARE_SUCCESS, and onShareAction then acts on whichever share view was clicked. The
 * state it uses (clickedRipple, svgName, shareHelper, uiHandler) is inherited from PathActivity.
 */
package com.obtetro.coloringbynumber.activity;

import listener.OfflineHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.color.by.number.paint.ly.pixel.art.R;
import com.google.android.material.snackbar.Snackbar;
import com.obtetro.coloringbynumber.tools.EventUtils;

import java.io.File;

import app.util.AppUtils;
import app.util.MediaScanHelper;
import app.util.ShareHelper;
import app.util.SnackbarUtils;

/**
 * Path screen that exports the painting through OfflineHelper and shares it to the album,
 * Instagram or a chooser.
 */
public class TexturePathActivity extends PathActivity implements OfflineHelper {
    /**
     * Passes the SVG path under svg_path and the reward flag under enter_with_reward.
     */
    public static void startWithReward(Context context, String path, boolean enterWithReward) {
        Intent starter = new Intent(context, TexturePathActivity.class);
        starter.putExtra("svg_path", path);
        starter.putExtra("enter_with_reward", enterWithReward);
        context.startActivity(starter);
    }

    @Override
    public void initData() {
        super.initData();
        // Registers this activity as the export callback after the parent has set up its data.
        setOfflineHelperData(this);
    }

    @Override
    public void onShareAction() {
        // The preparing flag is cleared first, so a later tap can share again even when no share
        // view was recorded.
        sharePreparing = false;
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }

        if (clickedRipple == null) return;

        switch (clickedRipple.getId()) {
            // Album save: shows the save message, schedules it to hide, logs the taps, saves the
            // image, and creates the media scan only if none exists yet.
            case R.id.share_album_rv:
                if (saveMsgText != null) {
                    saveMsgText.setVisibility(View.VISIBLE);
                }
                if (albumIcon != null) {
                    albumIcon.clearAnimation();
                    // HIDE_SAVE_MSG is posted after 4000 ms.
                    uiHandler.sendEmptyMessageDelayed(HIDE_SAVE_MSG, 4000L);
                }

                AppUtils.logSpecialEvent(this, "use_save");
                AppUtils.logAdEvent(this, "use_save");

                if (templateInfo != null) {
                    EventUtils.trackEvent(this, "tap_save", EventUtils.buildTemplateParams(templateInfo));
                }

                videoGenerated = true;
                saveImageToShare();
                if (shareTask == null) {
                    shareTask = new MediaScanHelper(this, sharePaths, shareMimeTypes);
                    shareTask.connect();
                }
                break;
            case R.id.share_ins_rv:
                if (insIcon != null) {
                    insIcon.clearAnimation();
                }

                videoGenerated = true;
                targetApp = shareHelper.findShareTarget(
                        getApplicationContext(),
                        "instagram.android",
                        "image/*"
                );
                if (targetApp == null) {
                    SnackbarUtils.showSnackbar(editTotalLayout,
                            getString(R.string.no_target_app),
                            Snackbar.LENGTH_LONG,
                            getString(R.string.ok),
                            null);
                } else {
                    // The image is read from the app's folder under external storage, named
                    // svgName plus ".jpg".
                    File img = new File(
                            Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/古风涂色/"
                                    + "/"
                                    + svgName
                                    + ".jpg"
                    );
                    img.setExecutable(true, false);
                    // Shares only when the saved file exists; otherwise nothing happens after the
                    // lookup.
                    if (img.exists()) {
                        shareHelper.shareFileToTarget(
                                getApplicationContext(),
                                targetApp,
                                img.getAbsolutePath(),
                                "image"
                        );
                    }
                }
                if (templateInfo != null) {
                    EventUtils.trackEvent(this, "tap_share", EventUtils.buildTemplateParams(templateInfo));
                }
                break;
            case R.id.share_more_rv:
                if (moreIcon != null) {
                    moreIcon.clearAnimation();
                }
                videoGenerated = true;
                File img = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/古风涂色/"
                        + "/"
                        + svgName
                        + ".jpg");
                // Same existence check; the chooser gets the share text as both its title and its
                // message.
                if (img.exists()) {
                    String imgPath = img.getAbsolutePath();
                    shareHelper.shareMediaWithChooser(getApplicationContext(),
                            getString(R.string.tell_friend_text),
                            getString(R.string.tell_friend_text),
                            imgPath,
                            "image");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The export reports back through onImageExported, which saves the image and posts message
     * RECEIVE_SHARE_SUCCESS.
     */
    @Override
    public void prepareShareImage() {
        pathView.exportImage(true, this);
    }

    @Override
    public void onDestroy() {
        // Releases the color adapter before the parent tears down.
        if (colorAdapter != null) {
            colorAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onImageExported() {
        saveImageToShare();
        uiHandler.sendEmptyMessage(RECEIVE_SHARE_SUCCESS);
    }

    /**
     * Texture pictures paint over their photo, which setSvgEntity loads when this flag is set.
     */
    @Override
    public void onViewsReady() {
        pathView.setUsePhotoBackground(true, this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }
}
