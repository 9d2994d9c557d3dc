/*
 * Shows the templates of one type and category in a grid. loadData reads the arguments, queries
 * the first batch and builds the adapter once. It also binds a load-more listener that pages
 * through further rows. A click passes through a double-tap guard and a VIP or restricted-channel
 * shortcut, then tracking. It then either opens an editor activity or asks the parent fragment for
 * a reward popup. Public refresh, unlock and reload methods let outside code update the shown
 * list.
 */
package app.template;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.activity.PathActivity;
import com.obtetro.coloringbynumber.activity.TexturePathActivity;
import com.obtetro.coloringbynumber.adapter.AdapterTemplateDetail;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.PaintlyInfo;
import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.fragment.templateMainFragment.TemplateMainFragment;
import com.obtetro.coloringbynumber.tools.EventUtils;

import app.constants.SaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ChannelUtil;

import common.AppConstants;

import decoration.SpaceItemDecoration;

/**
 * 显示所有某个类别下的模板
 */
public class TemplateDetailFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
	public RecyclerView recyclerView;
	public AdapterTemplateDetail adapter;
	/**
	 * Both come from the arguments in loadData; categoryId is replaced by its AppUtils.typeToCode
	 * result.
	 */
	public String typeId, categoryId;
	public PaintlyInfo paintlyInfo;
	public UserPropertyBean userProperty;
	/**
	 * Read when the adapter is built; changed afterwards only by unlockAll and resetData.
	 */
	public boolean isVip;
	public boolean loaded = false;

	/**
	 * These keys must match the ones read back in loadData.
	 */
	public static TemplateDetailFragment newInstance(String typeId, String categoryId) {
		Bundle args = new Bundle();
		args.putString("typeId", typeId);
		args.putString("categoryId", categoryId);
		TemplateDetailFragment fragment = new TemplateDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	// Declare a void method which is named openInParentFragment, receive
	// TemplateInfo as params
	private void openInParentFragment (TemplateInfo templateInfo) {
		TemplateMainFragment templateMainFragment = null;
		Fragment fragment = getParentFragment();

		// Check if there is a parent fragment, then cast it and assign to
		// templateMainFragment if has.
		if (fragment != null) {
			templateMainFragment = (TemplateMainFragment) fragment;
		}

		// Check if the templateMainFragment != null is true, then call
		// showRewardPopup method with special parameter 'templateInfo'
		if (templateMainFragment != null) {
			templateMainFragment.showRewardPopup(templateInfo);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_template;
	}

	@Override
	public void loadData() {
		// Without arguments nothing is queried and the adapter stays null, so the refresh, unlock
		// and reload methods change nothing.
		if (getArguments() == null) {
			return;
		}

		// 初始化数据
		// init data
		AppPreferences.isShowOfflinePic(context);
		paintlyInfo = GreenDaoUtils.queryAppInfoBean();
		userProperty = GreenDaoUtils.queryUserPropertyBean();
		typeId = getArguments().getString("typeId");
		categoryId = getArguments().getString("categoryId");
		categoryId = AppUtils.typeToCode(context, categoryId);
		// A "-1" code forces type_0, which is the only type that gets recommend placeholders
		// below.
		if ("-1".equals(categoryId)) {
			typeId = "type_0";
		}

		int unlockPicCount = AppPreferences.getUnlockCount(context);
		boolean showUnlockPic = false;
		if ("type_jw_1".equalsIgnoreCase(typeId) && AppPreferences.isShowUnlockPic(context)) {
			showUnlockPic = true;
		}

		boolean isLoadMoreEnds = false;
		ArrayList<TemplateInfo> dataList = null;
		if ("type_jw_1".equalsIgnoreCase(typeId)) {
			// The limit is 22 while fewer than 22 pictures are unlocked. With 30 unlocked and
			// unlockPicCount 3, the limit is 33 when showUnlockPic is set, or 30 when it is not.
			int limit = 22;
			if (userProperty.getUnLockPicCount() >= 22) {
				if (showUnlockPic) {
					limit = userProperty.getUnLockPicCount() + unlockPicCount;
				} else {
					limit = userProperty.getUnLockPicCount();
				}
			}
			dataList = new ArrayList<>(GreenDaoUtils.querySmallDataList(typeId, 0, limit));
			// The queried rows are shown in reverse order.
			Collections.reverse(dataList);
			int size = dataList.size();
			// Below 22 unlocked the flag stays false. With 30 unlocked and unlockPicCount 3, 33
			// returned rows set it true and 32 rows leave it false.
			if (userProperty.getUnLockPicCount() < 22) {
				isLoadMoreEnds = false;
			} else {
				isLoadMoreEnds = size < userProperty.getUnLockPicCount() + unlockPicCount ? false : true;
			}
		} else {
			// Other types start with 30 rows from offset 0.
			dataList = new ArrayList<>(GreenDaoUtils.queryTemplateList(0, 30, typeId, categoryId));
		}

		// The adapter is built only on the first call. Later calls keep its existing data and only
		// rebind the load-more listener.
		if (adapter == null) {
			if ("type_0".equalsIgnoreCase(typeId)) {
				insertRecommendItems(dataList);
			}
			isVip = AppPreferences.isSpecialUser(context);
			adapter = new AdapterTemplateDetail(dataList, isVip);
			// The type_jw_1 flag computed above switches on the adapter's free limit, with
			// unlockPicCount as that limit; for other types it stays false.
			adapter.setLimitFreeEnabled(isLoadMoreEnds);
			adapter.setFreeLimit(unlockPicCount);
			adapter.setOnItemClickListener(this);
			recyclerView.addItemDecoration(new SpaceItemDecoration(AppConstants.COLUMN_COUNT,
					AppUtils.dpToPx(context, 12.0F)));
			recyclerView.setAdapter(adapter);
		}

		// "type_jw_1" never pages. Other types page from the number of pictures shown, leaving out
		// the recommend placeholders.
		adapter.setOnLoadMoreListener(() -> {
			if ("type_jw_1".equalsIgnoreCase(typeId)) {
				adapter.loadMoreEnd();
			} else {
				// For example, 30 pictures plus 3 placeholders give 33 items but an offset of 30.
				// The next query then starts right after the first page.
				int offset = 0;
				for (TemplateInfo info : adapter.getData()) {
					if (!info.isRecommendSelfPageBean()) {
						offset++;
					}
				}
				List<TemplateInfo> dataList1 = new ArrayList<>(GreenDaoUtils.queryTemplateList(offset,
						AppConstants.PAGE_SIZE, typeId, categoryId));
				// An empty page ends loading, so the footer stops requesting more.
				if (dataList1.size() > 0) {
					adapter.addData(dataList1);
					adapter.loadMoreComplete();
				} else {
					adapter.loadMoreEnd();
				}
			}
		}, recyclerView);
	}

	@Override
	public void initViews() {
		recyclerView = rootView.findViewById(R.id.template_recycler);
		// Tablets get 3 columns and other devices 2; colum is also captured by the span lookup
		// below.
		int colum = AppUtils.isTablet(context) ? 3 : 2;
		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, colum);
		recyclerView.setLayoutManager(gridLayoutManager);
		// The lookup reads the adapter field, which is assigned in loadData before it is attached.
		// The grid therefore has no items to measure until then.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// The load-more footer takes the whole row; every other cell takes 1.
				if (position == adapter.getLoadMoreViewPosition()) {
					return colum;
				} else {
					return 1;
				}
			}
		});
	}

	/**
	 * The checks run in order on the growing list. With 30 items, placeholders go in at 6, 14 and
	 * 22, giving 33 items. With 14 items, the first insert makes 15, so a second goes in at 14,
	 * giving 16.
	 */
	private void insertRecommendItems(List<TemplateInfo> dataList) {
		if (dataList.size() > 6) {
			TemplateInfo material = new TemplateInfo();
			material.setRecommendSelfPageBean(true);
			dataList.add(6, material);
		}
		if (dataList.size() > 14) {
			TemplateInfo material = new TemplateInfo();
			material.setRecommendSelfPageBean(true);
			dataList.add(14, material);
		}
		if (dataList.size() > 22) {
			TemplateInfo material = new TemplateInfo();
			material.setRecommendSelfPageBean(true);
			dataList.add(22, material);
		}
	}

	public void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Names are compared ignoring case, and only the first matching row is redrawn.
	 */
	public void refreshItem(TemplateInfo texturePackageInfo) {
		if (adapter != null && texturePackageInfo != null) {
			List<TemplateInfo> list = adapter.getData();
			for (int i = 0; i < list.size(); i++) {
				TemplateInfo info = list.get(i);
				if (texturePackageInfo.getName().equalsIgnoreCase(info.getName())) {
					adapter.notifyItemChanged(i);
					break;
				}
			}
		}
	}


	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		TemplateInfo info = (TemplateInfo) adapter.getItem(position);
		if (info == null || context == null) {
			return;
		}

		// A tap that follows another too quickly is ignored.
		if (AppUtils.isDoubleClick()) {
			return;
		}

		// 如果是VIP或者限制渠道，立即进入
		// if it's vip or a restricted channel, start to get into the activity
		if (isVip || ChannelUtil.isRestrictedChannel(context)) {
			openTemplate(info, false);
			return;
		}

		// 每日升级机制
		if (info.isUnLockTomorrowPic && info.getIsSubscriptionUsed() != 1) {
			// Tomorrow-unlock pictures not yet used by the subscription are never opened from
			// here. Only PAID or REWARD ones get a popup, and only when the parent is a
			// TemplateMainFragment.
			EventUtils.trackEvent(context, "tap_unlock_pic", "name", info.getName());
			if (info.getSaleType() == SaleType.PAID || info.getSaleType() == SaleType.REWARD) {
				Fragment parentFragment = getParentFragment();
				if (parentFragment instanceof TemplateMainFragment) {
					((TemplateMainFragment) parentFragment).showRewardPopup(info);
				}
			}
			// 每日升级机制
			return;
		}

		// The current info is recorded before the tap events are sent.
		EventUtils.setCurrentInfo(info, EventUtils.ClickPosition.TEMPLATE);
		// Clearing the flag makes every later tap log tap_pic instead.
		if (AppPreferences.isFirstTapPic(context)) {
			AppPreferences.setFirstTapPic (context, false);
			EventUtils.trackEvent(context,"first_tap_pic",
					EventUtils.buildTemplateParams(info));
		} else {
			EventUtils.trackEvent(context,"tap_pic",
					EventUtils.buildTemplateParams(info));
		}
		if (userProperty != null) {
			// The in-memory tap counter is increased and sent as a user property.
			userProperty.setPic_taped(userProperty.getPic_taped() + 1);
			EventUtils.setUserProperties(context,"pic_taped",
					userProperty.getPic_taped());
		}
		if (info.getTypeName().equals(AppUtils.getStringRes(R.string.type_12))) {
			EventUtils.trackEvent(context,"deep_pic_tap", "deep_pic_id", info.getName());
		}

		// 处理需要奖励弹窗的场景
		// handle the reward popup
		if (paintlyInfo != null) {
			// With no app info loaded, the tap only sends events and opens nothing.
			if (info.getSaleType() == SaleType.REWARD
					|| info.getSaleType() == SaleType.PAID) {
				// A paid or reward picture already used by the subscription opens directly;
				// otherwise the parent shows the reward popup.
				if (info.getIsSubscriptionUsed() == 1) {
					openTemplate(info, false);
				} else {
					openInParentFragment(info);
				}
			} else {
				openTemplate(info, false);
			}
		}
	}

	/**
	 * isVip is set only when the adapter exists, so an unloaded page keeps its old value.
	 */
	public void unlockAll() {
		if (adapter != null) {
			isVip = true;
			adapter.setFreeBadgeHidden(true);
		}
	}

	/**
	 * Re-reads the special-user state, which hides the free badges once the user has bought it.
	 * Pages the pager hasn't created yet have no context, so the application's is used.
	 */
	public void resetData() {
		isVip = AppPreferences.isSpecialUser(AppUtils.getApplication());
		if (adapter != null) {
			adapter.setFreeBadgeHidden(isVip);
		}
	}

	/**
	 * Replaces the list with the first PAGE_SIZE rows, without inserting recommend placeholders.
	 */
	public void reloadData () {
		if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(categoryId)) {
			List<TemplateInfo> dataList = new ArrayList<>(GreenDaoUtils.queryTemplateList(0, AppConstants.PAGE_SIZE, typeId, categoryId));
			if (adapter != null) {
				adapter.setNewData(dataList);
			}
		}
	}

	/**
	 * The category logged falls back to the type name when the category name is empty.
	 */
	private void openTemplate(TemplateInfo info, boolean showAd) {
		Bundle mBundle = new Bundle();
		if (TextUtils.isEmpty(info.getCategoryName())) {
			mBundle.putString("category",
					info.getTypeName());
		} else {
			mBundle.putString("category",
					info.getCategoryName());
		}
		AppUtils.logEventWithBundle(AppUtils.getApplication(),
				"fu_lib_2_editor", mBundle);

		if (context != null) {
			// Names starting with "t" open the texture editor; any other name opens PathActivity
			// with the name as svg_path.
			if (info.getName().startsWith("t")) {
				TexturePathActivity.startWithReward(context, info.getName(), showAd);
			} else {
				Intent intent = new Intent(context, PathActivity.class);
				intent.putExtra("svg_path", info.getName());
				intent.putExtra("enter_with_reward", showAd);
				context.startActivity(intent);
			}
		}
	}
}
