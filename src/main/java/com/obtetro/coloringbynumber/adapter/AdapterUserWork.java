/*
 * Binds the user's saved works into square grid cells. Each cell shows a finish mark, a challenge
 * completion time, or a paint progress indicator depending on the record, then loads the painted
 * image file from app storage through Glide. When a holder is recycled its Glide request is
 * cleared.
 */
package com.obtetro.coloringbynumber.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.database.UserWorkInfo;
import com.obtetro.coloringbynumber.view.ImgInfoProgressView;

import java.util.ArrayList;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;


import common.AppConstants;

public class AdapterUserWork extends BaseQuickAdapter<UserWorkInfo, BaseViewHolder> {

    public AdapterUserWork(ArrayList<UserWorkInfo> data) {
        super(R.layout.adapter_user_work, data);
    }

    @Override
    public BaseViewHolder createBaseViewHolder(View view) {
        // Only delegates to the base class.
        return super.createBaseViewHolder(view);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserWorkInfo item) {

        if (item == null) {
            return;
        }

        helper.getView(R.id.user_work_ll).getLayoutParams().height = helper.getView(R.id.user_work_ll).getLayoutParams().width = AppConstants.itemSize;

        if(item.getIsFinished()==1){
            // Marks the work as finished; the challenge branch below then swaps the mark for the
            // completion time.
            helper.setVisible(R.id.uw_finish_mark_iv, true).setGone(R.id.paint_progress_iv,false);
            // Finished challenge works show their finish time formatted as minutes and seconds;
            // other finished works show the mark instead.
            if ("challenge".equals(item.getCategoryName())) {
                helper.setVisible(R.id.user_work_tv_finish_time, true)
                        .setGone(R.id.uw_finish_mark_iv, false)
                        .setGone(R.id.paint_progress_iv, false)
                        .setText(R.id.user_work_tv_finish_time, AppUtils.formatDate(item.getChallengeFinishTime(),"mm:ss"));
            } else {
                helper.setGone(R.id.user_work_tv_finish_time, false).setGone(R.id.uw_finish_mark_iv, true).setGone(R.id.paint_progress_iv,false);
            }
        }
        else {
            // Unfinished works hide the mark and time, and show progress only when it is above 0.
            helper.setGone(R.id.uw_finish_mark_iv, false).setGone(R.id.user_work_tv_finish_time, false);
            if (item.getPaintProgress()>0)
            {
                helper.setVisible(R.id.paint_progress_iv , true);
                ((ImgInfoProgressView)helper.getView(R.id.paint_progress_iv)).setPaintProgress(item.getPaintProgress());
            }
            else {
                helper.setGone(R.id.paint_progress_iv , false);
            }
        }

        // Loads files/<svgFileName>paint, keyed by the record signature so a changed signature
        // forces a fresh load instead of a cached image.
        Glide.with(mContext).load(mContext.getFilesDir().getAbsolutePath() + "/" + item.getSvgFileName() + "paint")
                .signature(new ObjectKey(item.getSignature()))
                .into(((ImageView) helper.getView(R.id.user_work_iv)));
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing cancels any pending load for the recycled view so it cannot land in a reused
        // cell; exceptions are swallowed so recycling always completes.
        try {
            Glide.with(mContext).clear(holder.getView(R.id.user_work_iv));
        } catch (Exception e) {
            // ignore
        }
    }
}
