/*
 * Shows the user's saved works in a grid, loaded page by page from the database, and opens a popup
 * for the tapped work from which it can be continued, restarted or deleted. The popup view and
 * window are built on the first tap and reused, and their listeners read the shared fields
 * selectedWork and selectedPosition, which each tap overwrites. Delete and restart both remove the
 * stored work, reset the matching template's progress fields, refilter the host activity's
 * templates and drop the row; restart then reopens the painting screen. The list reloads from its
 * start on load, on a refresh event and after deleteAllWorks.
 */
package app.template;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.obtetro.coloringbynumber.view.ImgInfoProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import decoration.SpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import androidx.annotation.NonNull;

import common.AppConstants;

/**
 * 用户作品
 */
public class UserWorkFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created only on the first setupRecyclerView call, so the item decoration and empty view are
     * attached to it once.
     */
    public AdapterUserWork workAdapter;

    /**
     * Set in onAttach by casting the context, so the host must be a TemplateActivity or attaching
     * throws ClassCastException.
     */
    public TemplateActivity templateActivity;
    public PopupWindow confirmPopupWindow, popupWindow;
    public View popupView;

    public TextView emptyTextView;
    public RelativeLayout restartLayout, deleteLayout;
    public ImgInfoProgressView progressView;
    public ImageView workImage;
    /**
     * popupSize is the square card's edge in pixels, computed once with popupView;
     * selectedPosition is the adapter index that delete and restart remove.
     */
    public int popupSize, selectedPosition;
    public UserWorkInfo selectedWork;

    public static UserWorkFragment newInstance() {
        return new UserWorkFragment();
    }

    /**
     * Runs the whole tap flow: skips null items, logs the tap, builds the popup on first use, then
     * fills it for this work and shows it centred over the activity's decor view.
     */
    private void onWorkClick(BaseQuickAdapter adapter, View v, int position) {
        UserWorkInfo work = (UserWorkInfo) adapter.getItem(position);
        if (work == null) return;

        // 埋点
        EventUtils.trackEvent(mContext, "tap_user_pic",
                EventUtils.buildUserWorkParams(work, false));

        // Stored before the activity check because every popup listener acts on this field, not on
        // a captured local.
        selectedWork = work;

        if (templateActivity == null) return;

        selectedPosition = position;
        // Tablets subtract a fixed 464 px and phones subtract 92 dp from the screen width; for
        // example, a 1080 px phone where dpToPx gives 276 px gets an 804 px card.
        if (popupView == null) {
            if (AppUtils.isTablet(templateActivity)) {
                popupSize = AppUtils.getScreenWidth(templateActivity) - 464;
                popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_incomplete_user_work, null);
            } else {
                popupSize = AppUtils.getScreenWidth(templateActivity) - AppUtils.dpToPx(templateActivity, 92.0F);
                popupView = View.inflate(templateActivity, R.layout.popupwindow_incomplete_user_work, null);
            }
        }
        // Listeners are wired only here, so later taps reuse them; they stay correct only because
        // they read the selected fields at click time.
        if (popupWindow == null) {

            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setClippingEnabled(false);
            popupWindow.setAnimationStyle(R.style.anim_popupWindow);
            restartLayout = popupView.findViewById(R.id.rl_restart);
            deleteLayout = popupView.findViewById(R.id.rl_delete);
            progressView = popupView.findViewById(R.id.paint_progress_iv);
            workImage = popupView.findViewById(R.id.id_img);
            CardView card = popupView.findViewById(R.id.id_card);
            card.getLayoutParams().width = popupSize;
            card.getLayoutParams().height = popupSize;

            // Confirmed delete: removes the stored work and its files under the app files
            // directory, zeroes the template's subscription, progress and painted flags, then
            // dismisses, refilters and drops the row at selectedPosition.
            popupView.findViewById(R.id.delete_ok).setOnClickListener(v1 -> {
                // 删除按钮
                deleteLayout.setVisibility(View.GONE);
                if (templateActivity != null) {
                    GreenDaoUtils.deleteUserWork(selectedWork, templateActivity.getFilesDir().getAbsolutePath());
                    TemplateInfo templateInfo = GreenDaoUtils.queryTemplateByName(selectedWork.getSvgFileName());
                    if (templateInfo != null) {
                        templateInfo.setIsSubscriptionUsed(0);
                        templateInfo.setPaintProgress(0);
                        templateInfo.setIsPainted(0);
                        GreenDaoUtils.updateTemplateInfo(templateInfo);
                    }
                    popupWindow.dismiss();
                    if (templateActivity != null) templateActivity.applyTemplateFilter(selectedWork.getSvgFileName());
                    if (workAdapter != null) workAdapter.remove(selectedPosition);
                }
            });
            popupView.findViewById(R.id.delete_cancel).setOnClickListener(v1 -> {
                // 取消删除
                deleteLayout.setVisibility(View.GONE);
            });

            popupView.findViewById(R.id.id_pop_dismiss).setOnClickListener(v1 -> {
                // 取消按钮
                popupWindow.dismiss();
            });

            popupView.findViewById(R.id.tv_continue).setOnClickListener(v1 -> {
                // 继续按钮
                popupWindow.dismiss();

                continuePainting(selectedWork);

            });

            popupView.findViewById(R.id.tv_uw_restart).setOnClickListener(v1 -> {
                // 重新按钮
                restartLayout.setVisibility(View.VISIBLE);
            });
            popupView.findViewById(R.id.rl_restart).setOnClickListener(v1 -> {
                // 拦截点击，防止穿透
            });
            popupView.findViewById(R.id.tv_uw_restart_cancel).setOnClickListener(v1 -> {
                // 弹窗里的取消按钮
                restartLayout.setVisibility(View.GONE);
            });
            // Confirmed restart runs the same reset as delete and then opens the painting screen
            // for the same file name, so painting begins again with no saved progress.
            popupView.findViewById(R.id.tv_uw_restart_ok).setOnClickListener(v1 -> {
                // 弹窗里的同意按钮
                restartLayout.setVisibility(View.GONE);
                if (templateActivity != null) {
                    GreenDaoUtils.deleteUserWork(selectedWork, templateActivity.getFilesDir().getAbsolutePath());
                    TemplateInfo templateInfo = GreenDaoUtils.queryTemplateByName(selectedWork.getSvgFileName());
                    if (templateInfo != null) {
                        templateInfo.setIsSubscriptionUsed(0);
                        templateInfo.setPaintProgress(0);
                        templateInfo.setIsPainted(0);
                        GreenDaoUtils.updateTemplateInfo(templateInfo);
                    }

                    popupWindow.dismiss();
                    templateActivity.applyTemplateFilter(selectedWork.getSvgFileName());

                    // The row is removed before navigation, so the list no longer shows the work
                    // when the user returns.
                    if (workAdapter != null) workAdapter.remove(selectedPosition);
                    continuePainting(selectedWork);
                }
            });
            popupView.findViewById(R.id.rl_delete).setOnClickListener(v1 -> {
                // 拦截点击，防止穿透
            });
            popupView.findViewById(R.id.tv_uw_delete).setOnClickListener(v1 -> {
                // 删除按钮
                deleteLayout.setVisibility(View.VISIBLE);
            });
        }

        // Refreshed on every tap because the popup is reused; the preview file is the files
        // directory plus "/" plus the SVG name with "paint" appended, so "abc" reads
        // "<filesDir>/abcpaint".
        progressView.setPaintProgress(work.getPaintProgress());
        File imgFile = new File(templateActivity.getFilesDir().getAbsolutePath() + "/" + work.getSvgFileName() + "paint");
        if (imgFile.exists()) {
            // The work's signature is the Glide cache key, so a changed signature forces a fresh
            // load of the same file path.
            Glide.with(templateActivity).load(imgFile).signature(new ObjectKey(work.getSignature())).into(workImage);
        } else {
            // Clearing keeps the reused ImageView from still showing the previously tapped work
            // when this one has no saved image.
            Glide.with(templateActivity).clear(workImage);
        }
        popupWindow.showAtLocation(templateActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_work;
    }

    @Override
    public void loadData() {
        reloadData();
    }

    @Override
    public void reloadData() {
        // Replaces the adapter contents with the first page only, offset 0 and PAGE_SIZE rows,
        // which also resets the load-more offset used below.
        if (workAdapter != null) workAdapter.setNewData(new ArrayList<>(GreenDaoUtils.queryUserWork(0, AppConstants.PAGE_SIZE, 0)));
    }

    @Override
    public void setupRecyclerView() {
        // Registration happens here and is undone in onDestroy, so refresh events are only handled
        // once the list exists.
        EventBus.getDefault().register(this);

        RecyclerView recyclerView = rootView.findViewById(R.id.user_work_rv);
        // The layout uses 3 columns on tablets and 2 otherwise, while the spacing decoration takes
        // its column count from AppConstants.USER_WORK_SPAN_COUNT.
        int spanCount = AppUtils.isTablet(mContext) ? 3 : 2;
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        recyclerView.setHasFixedSize(true);

        if (workAdapter == null) {
            workAdapter = new AdapterUserWork(new ArrayList<>());
            recyclerView.addItemDecoration(new SpaceItemDecoration(AppConstants.USER_WORK_SPAN_COUNT, AppUtils.dpToPx(mContext, 12.0F), false));
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_uesr_work, recyclerView, false);
            workAdapter.setEmptyView(emptyView);
        }

        recyclerView.setAdapter(workAdapter);

        workAdapter.setOnItemClickListener(this::onWorkClick);

        workAdapter.setOnLoadMoreListener(this, recyclerView);
        // Stops load-more from firing when the first page does not fill the screen.
        workAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * Deletes every unfinished work, loaded or not, then reloads the now empty first page.
     */
    public void deleteAllWorks() {
        if (workAdapter != null && templateActivity != null) {
            // Queries up to ALL_WORKS_LIMIT rows rather than the loaded page, so works not yet
            // scrolled into view are deleted too; the copy keeps the loop off the query's own
            // list.
            List<UserWorkInfo> list = new ArrayList<>(GreenDaoUtils.queryUserWork(0, AppConstants.ALL_WORKS_LIMIT, 0));
            for (int i = 0; i < list.size(); i++) {
                GreenDaoUtils.deleteUserWork(list.get(i), templateActivity.getFilesDir().getAbsolutePath());
            }
            reloadData();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored so the popup, navigation and file paths can use the host activity without
        // repeated lookups.
        templateActivity = (TemplateActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        if (workAdapter == null) return;
        // The offset is the number of rows already loaded; with 20 loaded, the next query starts
        // at row 20 and asks for PAGE_SIZE rows.
        ArrayList<UserWorkInfo> moreData = new ArrayList<>(GreenDaoUtils.queryUserWork(workAdapter.getData().size(), AppConstants.PAGE_SIZE, 0));
        if (moreData.size() > 0) {
            workAdapter.addData(moreData);
            workAdapter.loadMoreComplete();
        } else {
            // An empty page ends load-more for good until setNewData resets the list.
            workAdapter.loadMoreEnd(true);
        }
    }

    /**
     * MAIN thread mode makes reloadData touch the adapter on the UI thread whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) return;
        if (event.getCode() == MessageCode.EVENT_REFRESH_USER_WORK) {
            reloadData();
        }
    }

    /**
     * Closes the innermost open layer first: the delete confirm, then the restart confirm, then
     * the popup; true tells the caller the back press was consumed.
     */
    public boolean handleBackPress() {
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

    /**
     * Works count as texture works if the type name matches type_11 ignoring case, the category is
     * exactly "Texture", or the SVG name starts with "t"; those open TexturePathActivity with a
     * false flag, all others PathActivity.
     */
    private void continuePainting(UserWorkInfo work) {
        if (getString(R.string.type_11).equalsIgnoreCase(work.getTypeName())
                || "Texture".equals(work.getCategoryName())
                || work.getSvgFileName().startsWith("t")) {
            TexturePathActivity.startWithReward(templateActivity, work.getSvgFileName(), false);
        } else {
            PathActivity.launch(templateActivity, work.getSvgFileName());
        }
    }
}
