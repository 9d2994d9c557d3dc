/*
 * Binds template records into grid cells of two view types, both forced square to
 * AppConstants.itemSize, with content filled only for type 1. A type 1 cell whose adapter position
 * is below freeLimit while limited-free mode is on, and whose subscription flag is not 1, is drawn
 * as a free unlock: free badge, no New mark, no progress, and a remote thumbnail. Any other type 1
 * cell sets its free badge, finish or progress mark and New mark from the record, then loads a
 * thumbnail from a painted file on disk, a remote url for offline items, or a local png. The
 * setters change fields read at bind time, so cells already on screen keep their old look until
 * they are bound again.
 */
package com.obtetro.coloringbynumber.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.view.ImgInfoProgressView;

import app.constants.SaleType;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import app.util.AppUtils;

import com.bumptech.glide.signature.ObjectKey;

import androidx.annotation.NonNull;

import common.AppConstants;

public class AdapterTemplateDetail extends BaseMultiItemQuickAdapter<TemplateInfo, BaseViewHolder> {

    /**
     * Corner radius of 12 dp, built once and reused by every load in this adapter.
     */
    public RoundedCorners roundedTransform;
    /**
     * Together with freeLimit, turns the first positions into free cells; e.g. freeLimit 3 covers
     * positions 0, 1 and 2.
     */
    public boolean limitFreeEnabled;
    public int freeLimit;
    /**
     * Suppresses the free icon in both the limited-free branch and the normal branch.
     */
    public boolean freeBadgeHidden;

    public AdapterTemplateDetail(ArrayList<TemplateInfo> data, boolean hideFreeBadge) {
        super(data);
        // Type 0 cells are only resized in convert; all content binding below is for type 1.
        addItemType(0, R.layout.adapter_tdshop_recommend);
        addItemType(1, R.layout.item_img);
        roundedTransform = new RoundedCorners(AppUtils.dpToPx(AppUtils.getApplication(), 12.0F));
        freeBadgeHidden = hideFreeBadge;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, TemplateInfo item) {
        if (item == null) {
            return;
        }

        // Width and height get the same value, making cells square; this runs for both types, so
        // both layouts must contain template_detail_rl.
        helper.getView(R.id.template_detail_rl).getLayoutParams().height = helper.getView(R.id.template_detail_rl).getLayoutParams().width = AppConstants.itemSize;

        if (helper.getItemViewType() == 1) {

            // 限免
            if (limitFreeEnabled && helper.getAdapterPosition() < freeLimit && item.getIsSubscriptionUsed() != 1) {
                // Reached only with the mode on, position below freeLimit and subscription flag
                // not 1; e.g. with freeLimit 2, position 1 lands here while position 2 takes the
                // normal path.
                helper.setGone(R.id.id_is_free, true).setImageResource(R.id.id_is_free, R.drawable.icon_free);
                // Written onto the shared data record itself; this code only ever sets it to true.
                item.isUnLockTomorrowPic = true;

                // 选取的封面是明天解锁的图片，不展示New
                helper.setGone(R.id.id_is_new, false);

                // 限免显示正常图片
                helper.setGone(R.id.place_holder_iv, false);

                // 隐藏进度
                helper.setGone(R.id.thumbnail_finish_mark_iv, false).setGone(R.id.paint_progress_iv, false);
                // A non-empty unlock_thumbnail wins over the regular thumbnail url; neither load
                // uses the item signature, so caching follows the url alone.
                if (TextUtils.isEmpty(item.unlock_thumbnail)){
                    Glide.with(mContext).load(item.getThumbnailUrl())
                            .apply(RequestOptions.bitmapTransform(roundedTransform))
                            .into(((ImageView) helper.getView(R.id.item_thumbnail_iv)));
                } else {
                    Glide.with(mContext).load(item.unlock_thumbnail)
                            .apply(RequestOptions.bitmapTransform(roundedTransform))
                            .into(((ImageView) helper.getView(R.id.item_thumbnail_iv)));
                }
                // The badge was just shown, so with freeBadgeHidden the final state is hidden.
                if (freeBadgeHidden){
                    helper.setGone(R.id.id_is_free, false);
                }
                // Returning here skips the progress, New and on-disk thumbnail logic below.
                return;
            }

            // A used subscription always hides the badge; otherwise it shows only for FREE or
            // FREE_TRIAL sale types and only while freeBadgeHidden is false.
            if (item.getIsSubscriptionUsed() == 1) {
                helper.setGone(R.id.id_is_free, false);
            } else {
                if (!freeBadgeHidden) {
                    if (item.getSaleType() == SaleType.FREE ||
                            item.getSaleType() == SaleType.FREE_TRIAL) {
                        helper.setGone(R.id.id_is_free, true).setImageResource(R.id.id_is_free, R.drawable.icon_free);
                    } else {
                        helper.setGone(R.id.id_is_free, false);
                    }
                } else {
                    helper.setGone(R.id.id_is_free, false);
                }

            }

            // 更新进度
            if (item.getIsPainted() == 2) {
                // An isPainted value of 2 shows the finish mark and hides progress; any other
                // value hides the mark and shows progress only when it is above 0.
                helper.setGone(R.id.thumbnail_finish_mark_iv, true).setGone(R.id.paint_progress_iv, false);
            } else {
                helper.setGone(R.id.thumbnail_finish_mark_iv, false);
                if (item.getPaintProgress() > 0) {
                    helper.setGone(R.id.paint_progress_iv, true);
                    ((ImgInfoProgressView) helper.getView(R.id.paint_progress_iv)).setPaintProgress(item.getPaintProgress());
                } else {
                    helper.setGone(R.id.paint_progress_iv, false);
                }
            }

            if (item.getIsNew() == 1) {
                helper.setGone(R.id.id_is_new, true);
            } else {
                helper.setGone(R.id.id_is_new, false);
            }

            String path = mContext.getFilesDir().getAbsolutePath();
            // The painted file name is the template name with "paint" appended and no separator;
            // e.g. name "cat" looks for files/catpaint.
            File file = new File(path + "/" + item.getName() + "paint");

            if (file.exists()) {
                loadThumbnail(item, file.getAbsolutePath(), (ImageView) helper.getView(R.id.item_thumbnail_iv), (ImageView) helper.getView(R.id.place_holder_iv));
            } else {

                // Items with isOffline equal to 1 use the remote thumbnail url; when that url is
                // empty no load is started in this bind.
                if (item.getIsOffline() == 1) {
                    if (!TextUtils.isEmpty(item.getThumbnailUrl())) {
                        loadThumbnail(item, item.getThumbnailUrl(), (ImageView) helper.getView(R.id.item_thumbnail_iv), (ImageView) helper.getView(R.id.place_holder_iv));
                    }
                } else {
                    // A type name matching the type_11 string, ignoring case, uses a suffixed
                    // file; e.g. "cat" becomes cat_0.png there and cat.png otherwise.
                    String thumbnailName = mContext.getString(R.string.type_11).equalsIgnoreCase(item.getTypeName()) ? item.getName() + "_0.png" : item.getName() + ".png";
                    loadThumbnail(item, mContext.getFilesDir().getAbsolutePath() + "/" + thumbnailName, (ImageView) helper.getView(R.id.item_thumbnail_iv), (ImageView) helper.getView(R.id.place_holder_iv));
                }
            }
        }
    }

    /**
     * Shows the placeholder, then loads url with rounded corners, keyed by the item signature so a
     * changed signature bypasses the cached image. The placeholder is hidden only when an image
     * arrives.
     */
    private void loadThumbnail(TemplateInfo item, String url, ImageView target, ImageView placeHolder) {
        placeHolder.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(url)
                .apply(RequestOptions.bitmapTransform(roundedTransform))
                .signature(new ObjectKey(item.getSignature()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Returning false lets Glide still put the image into the target.
                        placeHolder.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        // On failure the placeholder stays visible, and returning false keeps
                        // Glide's default failure handling.
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * Read per cell in convert; it takes effect for each cell when that cell is next bound.
     */
    public void setLimitFreeEnabled(boolean limitFreeEnabled) {
        this.limitFreeEnabled = limitFreeEnabled;
    }

    public void setFreeLimit(int freeLimit) {
        this.freeLimit = freeLimit;
    }

    public void setFreeBadgeHidden(boolean freeBadgeHidden) {
        this.freeBadgeHidden = freeBadgeHidden;
    }
}
