/*
 * Collects analytics event properties as flat key/value arrays and sends them to the
 * ThinkingAnalyticsSDK tracker. Callers first record context in the static fields: the current
 * template or user work, the click position, the purchase source and the ids. They then call a
 * track method, which builds a property array with buildTemplateParams or buildUserWorkParams, may
 * extend it with appendProperties, and passes it to trackEvent. trackEvent pairs even and odd
 * entries into a JSONObject for sendEvent. All state is static and shared by every caller, so each
 * track call reports whatever was last stored.
 */
package com.obtetro.coloringbynumber.tools;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.constants.SaleType;
import app.util.AppUtils;
import app.util.Logger;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.obtetro.coloringbynumber.database.TemplateInfo;
import com.obtetro.coloringbynumber.database.UserWorkInfo;
import com.obtetro.coloringbynumber.pay.PurchaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventUtils {
    /**
     * Ids that trackPurchase sends as the "id" property: picId for PIC, bannerId for BANNER, and
     * storeId for STORE, DAILY_GIFT and SHARE_HINT_REPLENISH. Each keeps its last value until a
     * caller overwrites it.
     */
    public static String picId = "";
    public static String bannerId = "";
    public static String storeId = "";

    /**
     * The last item of each type passed to setCurrentInfo. Both may be set at once, and
     * clickPosition decides which one the interstitial trigger reports.
     */
    public static UserWorkInfo currentUserWork;
    public static TemplateInfo currentTemplate;

    /**
     * Where the current purchase started. trackPurchase sends nothing while this is null.
     */
    public static PurchaseSource purchaseSource;

    public static ClickPosition clickPosition;

    /**
     * Returns alternating keys and values, with the caller's pairs first and then six template
     * properties. If params has an odd length, none of the caller's pairs are kept. Example:
     * passing ("a", 1) yields 14 entries: "a", 1, "pic_id", the name, and so on.
     */
    public static Object[] buildTemplateParams(TemplateInfo template, Object... params) {
        List<Object> args = new ArrayList<>();
        if (params != null && params.length % 2 == 0) {
            for (int i = 0; i < params.length / 2; i++) {
                args.add(params[i * 2]);
                args.add(params[i * 2 + 1]);
            }
        }
        args.add("pic_id"); args.add(template.getName());
        args.add("pic_category"); args.add(getTemplateCategory(template));
        args.add("pic_new"); args.add(getTemplateNewState(template));
        args.add("pic_lock"); args.add(getTemplateLockState(template));
        // An empty active time is replaced by a fixed default timestamp string, so this property
        // always has a value.
        args.add("pic_time"); args.add(TextUtils.isEmpty(template.getActiveTime()) ? "2000-01-01 00:00:00" : template.getActiveTime());
        args.add("colorful"); args.add(template.colorful);
        return args.toArray();
    }

    /**
     * Builds the same keys as buildTemplateParams, but for a saved work. pic_new and pic_lock are
     * fixed to "no" and "free", and the caller's status flag is added. There are no caller pairs
     * and no colorful entry.
     */
    public static Object[] buildUserWorkParams(UserWorkInfo userWork, boolean status) {
        List<Object> args = new ArrayList<>();
        args.add("pic_id"); args.add(userWork.getSvgFileName());
        args.add("pic_category"); args.add(getUserWorkCategory(userWork));
        args.add("pic_new"); args.add("no");
        args.add("pic_lock"); args.add("free");
        args.add("status"); args.add(status);
        args.add("pic_time"); args.add(userWork.getActiveTime());
        return args.toArray();
    }

    public static String getTemplateCategory(TemplateInfo template) {
        // A template with no type id reports an empty category before any lookup is tried.
        if (template.getTypeId() == null)
            return "";
        // The stored category name wins. Only when it is empty is the type id mapped through
        // AppUtils.typeKeyToCategory.
        return TextUtils.isEmpty(template.getCategoryName()) ? AppUtils.typeKeyToCategory(template.getTypeId()) : template.getCategoryName();
    }

    /**
     * Follows the same rule as getTemplateCategory, but without the early return for a null type
     * id.
     */
    public static String getUserWorkCategory(UserWorkInfo userWork) {
        return TextUtils.isEmpty(userWork.getCategoryName()) ? AppUtils.typeKeyToCategory(userWork.getTypeId()) : userWork.getCategoryName();
    }

    /**
     * Returns "reward" only for a template that is not marked subscription-used and whose sale
     * type is REWARD_AD or REWARD_UNLOCK. Every other case returns "free", including a
     * subscription-used reward template.
     */
    public static String getTemplateLockState(TemplateInfo template) {
        if (template.getIsSubscriptionUsed() == 1)
            return "free";
        else if (template.getSaleType() == SaleType.REWARD_AD || template.getSaleType() == SaleType.REWARD_UNLOCK)
            return "reward";
        return "free";
    }

    public static String getTemplateNewState(TemplateInfo template) {
        return template.getIsNew() == 1 ? "yes" : "no";
    }

    /**
     * Returns a new array with the append strings placed after the existing properties. An odd
     * number of append strings throws inside the try; the exception is logged and the method
     * returns null, which trackEvent then treats as no properties.
     */
    public static Object[] appendProperties(Object[] properties, String... append) {
        try {
            if (append.length % 2 != 0)
                throw new RuntimeException("property length must to be even");

            Object[] newProperties = new Object[properties.length + append.length];
            System.arraycopy(properties, 0, newProperties, 0, properties.length);
            System.arraycopy(append, 0, newProperties, properties.length, append.length);

            return newProperties;
        }
        catch (Exception e) {
            Logger.logWarning("CJY==think==exception==", e.getMessage());
        }

        return null;
    }

    /**
     * Sends eventName with properties read as key, value, key, value. Each key is turned into a
     * string with toString, and each value is stored as given.
     */
    public static void trackEvent(Context context, @NonNull String eventName, Object... properties) {
        try {
            // A null or empty property list still sends the event, with null properties.
            if (properties == null || properties.length == 0) {
                sendEvent(context, eventName, null);
            } else {
                // An odd count drops the whole event: the exception is caught below, only a
                // warning is logged, and nothing is sent.
                if (properties.length % 2 != 0)
                    throw new RuntimeException("property length must to be even");

                JSONObject json = new JSONObject();
                // Example: ("a", 1, "b", 2) becomes {"a":1,"b":2}. A repeated key keeps the later
                // value, because put overwrites it.
                for (int i = 0; i < properties.length / 2; i++) {
                    json.put(properties[i * 2].toString(), properties[i * 2 + 1]);
                }

                sendEvent(context, eventName, json);
            }
        }
        catch (Exception e) {
            Logger.logWarning("CJY==think==exception==", eventName + "==" + e.getMessage());
        }
    }

    /**
     * Sets user-level properties, pairing them the same way as trackEvent. A null or odd-length
     * list is skipped without any log line.
     */
    public static void setUserProperties(Context context, Object... properties) {
        try {
            if (properties != null && properties.length % 2 == 0) {
                JSONObject json = new JSONObject();
                for (int i = 0; i < properties.length / 2; i++) {
                    json.put(properties[i * 2].toString(), properties[i * 2 + 1]);
                }

                Logger.logWarning("CJY==think==user==", json.toString());
                // User properties go through user_set on the shared SDK instance, obtained from
                // the application context just as in sendEvent.
                ThinkingAnalyticsSDK.sharedInstance(context.getApplicationContext(), "YOUR_THINKING_DATA_APP_ID").user_set(json);
            }
        }
        catch (Exception e) {
            Logger.logWarning("CJY==think==user==exception==", e.getMessage());
        }
    }

    /**
     * Stores the object according to its type and always overwrites clickPosition. An object of
     * any other type, or null, leaves both current items unchanged but still sets the position.
     */
    public static void setCurrentInfo(Object object, ClickPosition position) {

        if (object instanceof UserWorkInfo)
            currentUserWork = (UserWorkInfo) object;
        else if (object instanceof TemplateInfo)
            currentTemplate = (TemplateInfo) object;

        EventUtils.clickPosition = position;
    }

    public static void trackTemplateInterstitial(Context context, String event, String location) {
        // Does nothing unless a template is stored and both event and location are non-empty.
        if (currentTemplate == null || TextUtils.isEmpty(event) || TextUtils.isEmpty(location)) return;

        trackEvent(context, event, appendProperties(buildTemplateParams(currentTemplate), "ad_int_location", location));
    }

    public static void trackInterstitialRequest(Context context) {
        trackEvent(context, "interstitial_request");
    }

    public static void trackInterstitialRequestFailed(Context context, String error) {
        trackEvent(context, "interstitial_rq_failed", "ad_failed_why", error);
    }

    public static void trackInterstitialRequestSuccess(Context context) {
        trackEvent(context, "interstitial_rq_success");
    }

    /**
     * Reports interstitial_trigger for whichever item clickPosition points to. When that item is
     * null it sends only the location, and when clickPosition is null it sends nothing.
     */
    public static void trackInterstitialTrigger(Context context, String location) {
        if (clickPosition == ClickPosition.TEMPLATE) {
            if (currentTemplate != null)
                trackEvent(context, "interstitial_trigger", appendProperties(buildTemplateParams(currentTemplate), "ad_int_location", location));
            else
                trackEvent(context, "interstitial_trigger", "ad_int_location", location);
        }
        else if (clickPosition == ClickPosition.USER_WORK) {
            // The status property is true when the work's finished flag is nonzero.
            if (currentUserWork != null)
                trackEvent(context, "interstitial_trigger", appendProperties(buildUserWorkParams(currentUserWork, currentUserWork.getIsFinished() != 0), "ad_int_location", location));
            else
                trackEvent(context, "interstitial_trigger", "ad_int_location", location);
        }
    }

    /**
     * Every branch sends the keys source, id, item_id and the price key. The theme sources use the
     * theme name for both id and item_id; the other sources use the SKU as item_id and one of the
     * static ids.
     */
    public static void trackPurchase(Context context, String event, PurchaseBean bean) {
        if (purchaseSource == null)
            return;

        switch (purchaseSource) {
            case THEME:
                trackEvent(context, event, "source", "theme", "id", bean.getThemeName(), "item_id", bean.getThemeName(), "pirce", bean.getPurchaseRealPrice());
                break;
            case THEME_WINDOW:
                trackEvent(context, event, "source", "theme_window", "id", bean.getThemeName(), "item_id", bean.getThemeName(), "pirce", bean.getPurchaseRealPrice());
                break;
            case STORE:
                trackEvent(context, event, "source", "store", "id", storeId, "item_id", bean.getPurchaseSku(), "pirce", bean.getPurchaseRealPrice());
                break;
            case PIC:
                trackEvent(context, event, "source", "pic", "id", picId, "item_id", bean.getPurchaseSku(), "pirce", bean.getPurchaseRealPrice());
                break;
            case BANNER:
                trackEvent(context, event, "source", "banner", "id", bannerId, "item_id", bean.getPurchaseSku(), "pirce", bean.getPurchaseRealPrice());
                break;
            case DAILY_GIFT:
                trackEvent(context, event, "source", "daily_gift", "id", storeId, "item_id", bean.getPurchaseSku(), "pirce", bean.getPurchaseRealPrice());
                break;
            case SHARE_HINT_REPLENISH:
                trackEvent(context, event, "source", "share_hint_replenish", "id", storeId, "item_id", bean.getPurchaseSku(), "pirce", bean.getPurchaseRealPrice());
                break;
        }
    }

    /**
     * Works like trackTemplateInterstitial but uses ad_rwd_location, and sends through the
     * application object from AppUtils instead of a caller Context.
     */
    public static void trackRewardTemplate(String event, String location) {
        if (currentTemplate == null || TextUtils.isEmpty(event) || TextUtils.isEmpty(location)) return;

        trackEvent(AppUtils.getApplication(), event, appendProperties(buildTemplateParams(currentTemplate), "ad_rwd_location", location));
    }

    public static void trackRewardCallback(Context context, String location) {
        trackEvent(context, "reward_callback", "ad_rwd_location", location);
    }

    public static void trackRewardImpression(Context context, String location) {
        trackEvent(context, "reward_impression", "ad_rwd_location", location);
    }

    public static void trackRewardRequest(Context context) {
        trackEvent(context, "reward_request");
    }

    public static void trackRewardRequestFailed(Context context, String error) {
        trackEvent(context, "reward_rq_failed", "ad_failed_why", error);
    }

    public static void trackRewardRequestSuccess(Context context) {
        trackEvent(context, "reward_rq_success");
    }

    /**
     * Unlike trackInterstitialTrigger, this ignores clickPosition and sends only when a template
     * is stored.
     */
    public static void trackRewardTrigger(Context context, String location) {
        if (currentTemplate != null)
            trackEvent(context, "reward_trigger", appendProperties(buildTemplateParams(currentTemplate), "ad_rwd_location", location));
    }

    /**
     * Logs the event with its properties, then hands it to the SDK's track call. Properties may be
     * null.
     */
    public static void sendEvent(Context context, String eventName, @Nullable JSONObject properties) {
        if (properties != null)
            Logger.logWarning("CJY==think==event==", eventName + "==" + properties.toString());
        else
            Logger.logWarning("CJY==think==event==", eventName);
        ThinkingAnalyticsSDK.sharedInstance(context.getApplicationContext(), "YOUR_THINKING_DATA_APP_ID").track(eventName, properties);
    }

    /**
     * Values switched on by trackPurchase; each one maps to the source string it sends.
     */
    public enum PurchaseSource {
        BANNER, PIC, STORE, DAILY_GIFT, SHARE_HINT_REPLENISH, THEME, THEME_WINDOW
    }

    public enum ClickPosition {
        TEMPLATE, USER_WORK
    }
}
