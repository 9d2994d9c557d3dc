/*
 * Shows the user's artworks in two tabs, unfinished and finished, plus a full-screen settings
 * popup with legal links, social links, feedback and a logout that clears local works. onAttach
 * stores the host activity, and onCreateView inflates the layout once and calls initTabs, which
 * builds both child fragments, binds them to a ViewPager and logs an event with a work count on
 * each tab switch. The popup view and window are created on the first gear tap and reused after
 * that, while their click listeners are set again on each show. handleBackPress lets the child
 * fragments consume a back press before the popup is closed.
 */
package com.obtetro.coloringbynumber.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.color.by.number.paint.ly.pixel.art.R;
import com.google.android.material.tabs.TabLayout;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.tools.EventUtils;

import app.template.UserWorkFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.AppUtils;

import common.AppConstants;

public class UserLibraryFragment extends Fragment {

    /**
     * Both stay null until initTabs runs; logout and handleBackPress check for null before using
     * them.
     */
    public UserWorkCompleteFragment workCompleteFragment;
    public UserWorkFragment unfinishedFragment;

    /**
     * UI
     */
    public View rootView;

    /**
     * Activity
     */
    public TemplateActivity activity;

    // 自定义设置Popup
    public View settingView = null;
    /**
     * Created on the first showSettingPopup call and reused after that; onDestroy and
     * handleBackPress dismiss it.
     */
    public PopupWindow settingPopup = null;

    /**
     * Index i in fragments is paired with index i in tabTitles. Index 0 is unfinished and index 1
     * is finished, which must match the positions in the tab-selection switch. initTabs only
     * appends, so it must run once, and the rootView check in onCreateView ensures that.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();

    private void initTabs() {

        // With no activity attached, no tabs are built and both child fragment fields stay null.
        if(activity == null){
            return;
        }

        TabLayout tabLayout = rootView.findViewById(R.id.uw_tabs);
        ViewPager viewPager = rootView.findViewById(R.id.uw_view_pager);
        ImageView imageView = rootView.findViewById(R.id.id_setting);
        imageView.setOnClickListener((v) -> showSettingPopup());

        workCompleteFragment = UserWorkCompleteFragment.newInstance();

        unfinishedFragment = UserWorkFragment.newInstance();
        // The add order sets the page order, so unfinished is page 0 and finished is page 1.
        fragments.add(unfinishedFragment);
        fragments.add(workCompleteFragment);

        tabTitles.add(getString(R.string.string_unfinish));
        tabTitles.add(getString(R.string.string_finish));

        // The adapter returns the prebuilt instances from the list instead of creating new ones.
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

        });
        // Creates one tab per adapter page, with labels taken from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tabLayout.getSelectedTabPosition();
                // Position 0 logs type "未完成" with the size of the list that queryUserWork returns
                // for a last argument of 0. Position 1 logs "已完成" with the size for an argument of
                // 1, so each count is the number of works that query yields.
                switch (position) {
                    case 0:
                        if(activity!=null){
                            EventUtils.trackEvent(activity, "check_artwork_type", "type", "未完成", "count", GreenDaoUtils.queryUserWork(0, AppConstants.ALL_WORKS_LIMIT, 0).size());
                        }
                        break;
                    case 1:
                        if(activity!=null){
                            EventUtils.trackEvent(activity, "check_artwork_type", "type", "已完成", "count", GreenDaoUtils.queryUserWork(0, AppConstants.ALL_WORKS_LIMIT, 1).size());
                        }
                        break;
                }
            }

            // Leaving or reselecting a tab logs nothing; only a change of selection is tracked.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * @param appName 链接appname
     * @param url          链接地址
     */
    private void openSocialLink(String appName, String url) {
        if (activity == null) {
            return;
        }

        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            // For "ins", the intent is pinned to the app package only when that app is installed
            // and enabled; otherwise any handler for the URL, such as a browser, can open it.
            // "facebook" is passed to AppUtils.shareToSocial, and any other name does nothing.
            if (appName.equalsIgnoreCase("ins")) {
                if(isAppEnabled("com.instagram.android")){
                    intent.setPackage("com.instagram.android");
                }
                intent.setData(uri);
                // NEW_TASK starts the target in its own task. CLEAR_TOP and RESET_TASK_IF_NEEDED
                // bring an existing task to the front in a fresh state.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if(appName.equalsIgnoreCase("facebook")){
                AppUtils.shareToSocial(activity,"fb",url);
            }
        } catch (Exception exception) {
            // A failed launch, for example when no activity can handle the URL, is logged rather
            // than thrown, so a tap never crashes the screen.
            Logger.logWarning("CJY==", exception.getMessage());
        }

    }

    /**
     * getApplicationInfo throws when the package is not installed. That exception, or any other,
     * ends in a logged warning and a result of false.
     */
    private boolean isAppEnabled(String packageName) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.enabled;
        } catch (Exception ex) {
            Logger.logWarning("CJY==", ex.getMessage());
        }

        return false;
    }

    private String getFeedbackContent(){
        // Fills the email_content resource with three values: a fixed version string, the Android
        // release name and the device model.
        return this.getString(R.string.email_content, "1.3.5.1", Build.VERSION.RELEASE, Build.MODEL);
    }

    /**
     * Returns true only when startActivity succeeds. If no installed app handles the fixed URI,
     * the exception is swallowed and false is returned.
     */
    public boolean joinQqGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + "V5MTfAqqCJ-Qtw3Mjy-I6BXAJSttlxPS"));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    private void showSettingPopup(){

        if(activity!=null){
            EventUtils.trackEvent(activity, "check_setting");
        }

        // Inflated with a null parent, because the view is owned by the PopupWindow rather than by
        // any layout in this fragment.
        if (settingView == null) {
            settingView = LayoutInflater.from(getActivity()).inflate(R.layout.setting, null);
        }
        if (settingPopup == null) {
            settingPopup = new PopupWindow(settingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            settingPopup.setBackgroundDrawable(new BitmapDrawable());
            // With clipping off, the full-screen popup may extend past the screen bounds, such as
            // over the status bar.
            settingPopup.setClippingEnabled(false);
            settingPopup.setAnimationStyle(R.style.anim_setting_pop);
        }
        // The lookups and listeners below run on every show. Setting a listener replaces the
        // previous one, so repeated shows do not stack handlers.
        ImageView xBtn = settingView.findViewById(R.id.id_setting_x);
        LinearLayout facebookLayout = settingView.findViewById(R.id.id_facebook_layout);
        LinearLayout insLayout = settingView.findViewById(R.id.id_ins_layout);
        LinearLayout copyLayout = settingView.findViewById(R.id.id_copyright_layout);
        LinearLayout feedbackLayout = settingView.findViewById(R.id.id_feedback_layout);
        LinearLayout privacyPolicyLayout = settingView.findViewById(R.id.id_privacy_layout);
        LinearLayout serviceLayout = settingView.findViewById(R.id.id_service_layout);
        LinearLayout loginOut = settingView.findViewById(R.id.login_out);

        xBtn.setOnClickListener((v) -> settingPopup.dismiss());

        // If no browser is available, the exception is printed and the popup stays open.
        privacyPolicyLayout.setOnClickListener((v) -> {
            try {
                Uri uri = Uri.parse("http://cdn.example/legal/Privacy_Notice.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        serviceLayout.setOnClickListener((v) -> {
            try {
                Uri uri = Uri.parse("http://cdn.example/legal/Service_Policy.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Two events are logged before the link opens, and only when an activity is attached.
        facebookLayout.setOnClickListener((v) -> {
            try {
                if(activity!=null){
                    AppUtils.logSpecialEvent(activity, "use_official_fb");
                    AppUtils.logAdEvent(activity, "use_official_fb");
                }
                openSocialLink("facebook", "https://www.facebook.com/ExamplePage/");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        insLayout.setOnClickListener((v) -> {
            try {
                if(activity!=null){
                    AppUtils.logSpecialEvent(activity, "use_official_ins");
                    AppUtils.logAdEvent(activity, "use_official_ins");
                }
                openSocialLink("ins", "https://www.instagram.com/example_app/");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        copyLayout.setOnClickListener((v) -> {
            try {
                String url = "http://resource.example/legal/copyright.html";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        feedbackLayout.setOnClickListener((v) -> {
            // The boolean result is ignored, so nothing is shown to the user when the launch
            // fails.
            joinQqGroup("1085795227");
        });
        loginOut.setOnClickListener(v -> {
            if(getContext() != null){
                // A confirmation is required first. Only the positive button deletes works, and it
                // does so in both child fragments, skipping any that were never created.
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setMessage("注销会清除本地数据,是否注销?")
                        .setPositiveButton("确定", (dialogInterface, which)->{
                            if (workCompleteFragment != null){
                               workCompleteFragment.deleteAllWorks();
                            }
                            if (unfinishedFragment != null) {
                               unfinishedFragment.deleteAllWorks();
                            }
                            dialogInterface.dismiss();
                        }).setNegativeButton("取消", (dialog1,which)-> dialog1.dismiss()).create();
                dialog.show();
            }
        });

        // The popup is anchored centered on the activity's decor view, and the setting events are
        // logged only after it is shown.
        settingPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        if(activity!=null){
            AppUtils.logSpecialEvent(activity, "fu_lib_2_setting");
            AppUtils.logAdEvent(activity, "fu_lib_2_setting");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a TemplateActivity; any other host makes this cast throw a
        // ClassCastException.
        activity = (TemplateActivity) context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so the layout is inflated and initTabs runs once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_fragment, container, false);
            initTabs();
        } else {
            // A view can have only one parent, so a reused rootView is detached from its old
            // container first. This call removes every child of that container, not just rootView.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViewsInLayout();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // A showing settings popup goes with the screen.
        if (settingPopup != null) {
            settingPopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Checks go in a fixed order: the unfinished page first, then the finished page, then the
     * popup. True means the press was consumed; false leaves it to the caller.
     */
    public boolean handleBackPress() {

        if(unfinishedFragment != null && unfinishedFragment.handleBackPress()){
            return true;
        }

        if (workCompleteFragment != null && workCompleteFragment.handleBackPress()) {
            return true;
        }

        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismiss();
            return true;
        }

        return false;
    }

}
