package com.obtetro.coloringbynumber.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.color.by.number.paint.ly.pixel.art.R;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.PaintlyInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.pay.PurchaseBean;
import com.obtetro.coloringbynumber.tools.EventUtils;

import billing.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

import app.util.AppPreferences;

import callback.PurchaseCallback;

import adapter.PurchaseAdapter;

/**
 * Base screen for the app. onCreate loads the shared database beans, then calls initViews,
 * initData and initListeners in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public AlertDialog messageDialog;
    public PopupWindow purchasePopup;
    public PurchaseAdapter purchaseAdapter;

    public RelativeLayout firstPurchaseLayout;

    public TextView firstPurchaseNameTv;
    public TextView firstPurchaseGetTv;

    public RelativeLayout noAdLayout;
    public TextView noAdGetTv;
    public TextView noAdNameTv;

    public RelativeLayout oneGiftLayout;
    public TextView oneGiftNameTv;
    public TextView oneGiftGetTv;

    public PurchaseBean firstPurchase;
    public PurchaseBean noAdPurchase;
    public PurchaseBean oneGiftPurchase;

    public PurchaseBean selectedPurchase;
    public PaintlyInfo appInfoBean;
    public UserPropertyBean userPropertyBean;

    public boolean purchaseTracking;

    /**
     * Null entries are skipped. Each non-null handler loses all of its pending callbacks and
     * messages.
     */
    public void clearHandlers(Handler...handlers){
        for(int i=0;i<handlers.length;i++) {
            if (handlers[i]!=null) {
                handlers[i].removeCallbacksAndMessages(null);
                handlers[i] = null;
            }
        }
    }

    /**
     * Always lays content out behind the status and navigation bars. Each false argument also
     * hides that bar.
     */
    public void setImmersiveMode(boolean isStatusBarVisible, boolean isNavigationBarVisible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, sticky immersive mode is added, so a swipe shows hidden bars only
            // for a moment.
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (!isStatusBarVisible) {
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (!isNavigationBarVisible) {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            // Before KitKat there are no immersive flags, so hidden bars come back as soon as the
            // user touches the screen.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (!isStatusBarVisible) {
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (!isNavigationBarVisible) {
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

    }

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    /**
     * One dialog is built on first use and reused after that. Each call replaces its message.
     */
    public void showMessage(String msg) {
        if (this.messageDialog == null) {
            this.messageDialog = new AlertDialog.Builder(this)
                    .setPositiveButton("确定", (dialog, which) -> {
                        if (this.messageDialog != null) {
                            this.messageDialog.dismiss();
                        }
                    }).create();
        }

        this.messageDialog.setMessage(msg);
        // The dialog is not shown while the activity is finishing. It would have no live window to
        // attach to.
        if (!isFinishing()) {
            this.messageDialog.show();
        }

    }

    /**
     * The popup is built only on the first call. Its click listeners keep the purchaseCallback
     * from that call, and later calls reuse them. needTrack is stored on every call, so it
     * controls tracking for the next click.
     */
    public void showPurchasePopup(View parent, PurchaseCallback purchaseCallback, View.OnClickListener listener, boolean needTrack) {
        purchaseTracking = needTrack;
        if (purchasePopup == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_new_store, null);
            popupView.findViewById(R.id.purchase_cancel_iv).setOnClickListener(v -> {
                if (purchasePopup != null) {
                    purchasePopup.dismiss();
                }
            });

            firstPurchaseLayout = popupView.findViewById(R.id.purchase_first_rl);
            noAdNameTv = popupView.findViewById(R.id.purchase_name_tv);
            firstPurchaseNameTv = popupView.findViewById(R.id.purchase_first_name_tv);
            firstPurchaseGetTv = popupView.findViewById(R.id.purchase_fist_get_tv);

            noAdLayout = popupView.findViewById(R.id.purchase_no_ad_rl);
            noAdGetTv = popupView.findViewById(R.id.purchase_no_ad_get_tv);

            oneGiftLayout = popupView.findViewById(R.id.purchase_one_gift_rl);
            oneGiftNameTv = popupView.findViewById(R.id.purchase_one_gift_name_tv);
            oneGiftGetTv = popupView.findViewById(R.id.purchase_one_gift_get_tv);

            // This works on a copy, so removing the featured items below does not change the list
            // held by PurchaseManager.
            List<PurchaseBean> tempList = new ArrayList<>(PurchaseManager.getPurchaseList(this));
            for (int i = 0; i < tempList.size(); i++) {
                // Names match ignoring case. If two items map to the same slot, the later one in
                // the list wins.
                if ("first_purchase".equalsIgnoreCase(tempList.get(i).getPurchaseItemName())) {
                    firstPurchase = tempList.get(i);
                } else if ("first_purchase_430".equalsIgnoreCase(tempList.get(i).getPurchaseItemName())) {
                    firstPurchase = tempList.get(i);
                } else if ("test_first_purchase".equalsIgnoreCase(tempList.get(i).getPurchaseItemName())) {
                    firstPurchase = tempList.get(i);
                } else if ("a_first_purchase".equalsIgnoreCase(tempList.get(i).getPurchaseItemName())) {
                    firstPurchase = tempList.get(i);
                } else if ("test_noad".equalsIgnoreCase(tempList.get(i).getPurchaseItemName())) {
                    noAdPurchase = tempList.get(i);
                } else if ("noad".equalsIgnoreCase(tempList.get(i).getPurchaseItemName())) {
                    noAdPurchase = tempList.get(i);
                } else if ("a_noad".equalsIgnoreCase(tempList.get(i).getPurchaseItemName())) {
                    noAdPurchase = tempList.get(i);
                } else if ("one_gift".equalsIgnoreCase(tempList.get(i).getPurchaseItemName())) {
                    oneGiftPurchase = tempList.get(i);
                }
            }

            // Featured items are taken out of tempList so they do not appear again in the list
            // below.
            if (oneGiftPurchase != null) {
                tempList.remove(oneGiftPurchase);
                if (!TextUtils.isEmpty(oneGiftPurchase.getPurchaseContent())) {
                    String content = oneGiftPurchase.getPurchaseContent();
                    String[] strings = content.split(",");
                    StringBuilder stringBuilder = null;
                    // Content with exactly two comma-separated parts is shown on two lines, e.g.
                    // "50 hints,no ads" becomes "50 hints" and "no ads". Any other content is
                    // shown unchanged.
                    if (strings.length == 2) {
                        stringBuilder = new StringBuilder(strings[0] + "\n" + strings[1]);
                    }
                    oneGiftNameTv.setText(stringBuilder != null ? stringBuilder.toString() : content);
                } else {
                    oneGiftNameTv.setText(String.format("%d个提示", oneGiftPurchase.getHintCount()));
                }
                // The price is rounded to a whole number, e.g. 5.99 shows as "¥ 6".
                oneGiftGetTv.setText("¥ " + Math.round(oneGiftPurchase.getPurchaseRealPrice()));
                oneGiftLayout.setOnClickListener(v -> {
                    selectedPurchase = oneGiftPurchase;
                    if (purchaseTracking) {
                        EventUtils.trackPurchase(BaseActivity.this, "purchase_start", selectedPurchase);
                    }
                    PurchaseManager.startPurchase(BaseActivity.this, oneGiftPurchase, purchaseCallback);
                });
            } else {
                oneGiftLayout.setVisibility(View.GONE);
            }

            if (firstPurchase != null) {
                tempList.remove(firstPurchase);
                if (!TextUtils.isEmpty(firstPurchase.getPurchaseContent())) {
                    String content = firstPurchase.getPurchaseContent();
                    String[] strings = content.split(",");
                    StringBuilder stringBuilder = null;
                    if (strings.length == 2) {
                        stringBuilder = new StringBuilder(strings[0] + "\n" + strings[1]);
                    }
                    firstPurchaseNameTv.setText(stringBuilder != null ? stringBuilder.toString() : content);
                } else {
                    firstPurchaseNameTv.setText(String.format("%d hints", firstPurchase.getHintCount()) + "永久去广告");
                }
                firstPurchaseGetTv.setText("¥ " + Math.round(firstPurchase.getPurchaseRealPrice()));
                firstPurchaseLayout.setOnClickListener(v -> {
                    selectedPurchase = firstPurchase;
                    if (purchaseTracking) {
                        EventUtils.trackPurchase(BaseActivity.this, "purchase_start", selectedPurchase);
                    }
                    PurchaseManager.startPurchase(BaseActivity.this, firstPurchase, purchaseCallback);
                });
            } else {
                firstPurchaseLayout.setVisibility(View.GONE);
            }

            if (noAdPurchase != null) {
                tempList.remove(noAdPurchase);
                // With empty content, the name view keeps the text from the layout.
                if (!TextUtils.isEmpty(noAdPurchase.getPurchaseContent())) {
                    noAdNameTv.setText(noAdPurchase.getPurchaseContent());
                }
                noAdGetTv.setText("¥ " + Math.round(noAdPurchase.getPurchaseRealPrice()));
                noAdLayout.setOnClickListener(v -> {
                    selectedPurchase = noAdPurchase;
                    if (purchaseTracking) {
                        EventUtils.trackPurchase(BaseActivity.this, "purchase_start", selectedPurchase);
                    }
                    PurchaseManager.startPurchase(BaseActivity.this, noAdPurchase, purchaseCallback);
                });
            } else {
                noAdLayout.setVisibility(View.GONE);
            }

            RecyclerView recyclerView = popupView.findViewById(R.id.purchase_list_view);
            // Every item that no name above matched goes into this scrolling list.
            purchaseAdapter = new PurchaseAdapter(tempList, BaseActivity.this);
            purchaseAdapter.setOnPurchaseClickListener(purchaseBean -> {
                selectedPurchase = purchaseBean;
                if (purchaseTracking) {
                    EventUtils.trackPurchase(BaseActivity.this, "purchase_start", selectedPurchase);
                }
                PurchaseManager.startPurchase(BaseActivity.this, purchaseBean, purchaseCallback);
            });
            recyclerView.setAdapter(purchaseAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(BaseActivity.this, LinearLayoutManager.VERTICAL, false));

            // Full-screen popup. With clipping off it may draw beyond the screen bounds, under the
            // bars this activity hides.
            purchasePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            purchasePopup.setClippingEnabled(false);

            purchasePopup.setAnimationStyle(R.style.anim_popupWindow);
        }

        // Rows for items already bought or no longer offered are hidden before each showing.
        // Nothing here makes a hidden row visible again.
        if (needTrack) {
            if (AppPreferences.isSpecialUser(this) && noAdLayout != null) {
                noAdLayout.setVisibility(View.GONE);
            }

            if (!AppPreferences.isFirstPurchase(this) && firstPurchaseLayout != null) {
                firstPurchaseLayout.setVisibility(View.GONE);
            }

            if (AppPreferences.isHasBoughtOneGift(this) && oneGiftLayout != null) {
                oneGiftLayout.setVisibility(View.GONE);
            }

            purchasePopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            if (firstPurchaseLayout != null && firstPurchaseLayout.getVisibility() == View.VISIBLE) {
                firstPurchaseLayout.performClick();
            }
            EventUtils.trackPurchase(BaseActivity.this, "purchase_start", firstPurchase);
        }
    }

    /**
     * The popup is dismissed before the activity is torn down, so its window does not outlive the
     * activity.
     */
    public void onDestroy() {
        dismissPurchasePopup();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before the init methods so subclasses can use both beans in them.
        appInfoBean = GreenDaoUtils.queryAppInfoBean();
        userPropertyBean = GreenDaoUtils.queryUserPropertyBean();

        setImmersiveMode(false, false);

        initViews();
        initData();
        initListeners();
    }

    /**
     * Back is consumed only to close an open purchase popup.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (purchasePopup != null && purchasePopup.isShowing()) {
                purchasePopup.dismiss();
                return true;
            }
        }
        return false;

    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the cached beans each time the activity leaves the foreground.
        GreenDaoUtils.updateAppInfoBean();
        GreenDaoUtils.updateUserPropertyBean();
        GreenDaoUtils.updateSpecialEventBean();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the app info bean is reloaded here. userPropertyBean keeps its value from onCreate.
        appInfoBean = GreenDaoUtils.queryAppInfoBean();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bar flags are applied again whenever the window regains focus.
        if (hasFocus) {
            setImmersiveMode(false, false);
        }

    }

    /**
     * Every launch from these screens uses the fade transition and also saves the cached beans.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

        GreenDaoUtils.updateAppInfoBean();
        GreenDaoUtils.updateUserPropertyBean();
        GreenDaoUtils.updateSpecialEventBean();
    }

    /**
     * Does nothing if either view is null. Shows the looping sale animation while the first
     * purchase is available, and otherwise the plain shop icon.
     */
    public void updateSaleIcon(ImageView saleImageView, LottieAnimationView saleAnimationView) {

        if (saleAnimationView == null || saleImageView == null) {
            return;
        }

        saleAnimationView.setRenderMode(RenderMode.HARDWARE);
        saleAnimationView.setRepeatMode(ValueAnimator.RESTART);
        // A repeat count of Integer.MAX_VALUE makes the animation loop in practice without end.
        saleAnimationView.setRepeatCount(Integer.MAX_VALUE);
        if (AppPreferences.isFirstPurchase(this)) {
            saleAnimationView.setAnimation("icon_shop_sale.json");
            saleAnimationView.r();
            saleImageView.setImageResource(R.drawable.icon_sale);
        } else {
            saleImageView.setImageResource(R.drawable.icon_shop);
            saleAnimationView.q();
            saleAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the popup was never built.
     */
    public void dismissPurchasePopup() {
        if (purchasePopup != null) {
            purchasePopup.dismiss();
        }
    }
}
