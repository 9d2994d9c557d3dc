/*
 * Stores remotely delivered settings in the SharedPreferences file named by prefsName and reads
 * them back with fixed fallbacks. The public static strings are the storage keys. The save methods
 * write groups of keys through one editor, and the getters each read a single key. A key must stay
 * the same for both sides, and across app updates, or stored values are no longer found. ECPM
 * figures are the exception and go to AppPreferences instead.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {

    /**
     * Changing this name makes all previously saved values unreachable, and the getters then fall
     * back to their defaults.
     */
    public static String prefsName = "fireBase_config";

    /**
     * The key fields are public and not final, so assigning one at runtime redirects both the
     * savers and the getters that use it.
     */
    public static String rewardCheck = "reward_check";
    public static String interstitialInterval = "android_interstitial_interval";
    public static String interstitialInterval100 = "android_interstitial_interval_100";
    public static String noAdPrice = "no_ad_price";
    public static String updateOnLineOnce = "update_on_line_once";
    public static String templateVersion = "template_version";
    public static String fixVersion = "fix_version";


    public static String editRewardInterval = "edit_reward_interval";
    public static String editHintInterval = "edit_hint_interval";
    public static String setAppLover = "set_app_lover";
    public static String editPathSlideCount = "edit_path_slide_count";
    public static String editRewardHintShowImmediate = "edit_reward_hint_show_immediate";
    public static String bannerUrl = "banner_url";
    public static String firstSessionShowInterstitial = "first_session_show_interstitial";
    public static String colorNumberBrightness = "color_number_brightness";
    public static String communityBanner = "an_cummunity_banner";
    public static String hintoolPosition = "hintool_position";
    public static String popupHintPosition = "popuphint_positio";

    public static String commerceShowTime = "commerce_show_time";
    public static String commerceHideTime = "commerce_hide_time";
    public static String commerceIconUrl2 = "commerce_icon_url_2";
    public static String commerceIconUrl3 = "commerce_icon_url_3";
    public static String commerceHtmlUrl2 = "commerce_html_url_2";
    public static String commerceHtmlUrl3 = "commerce_html_url_3";
    public static String commerceTopInterval = "commerce_top_interval";

    /**
     * A null context throws NullPointerException here, and every saver and getter inherits that.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Forwards each value to its own AppPreferences setter instead of this file, as four separate
     * calls.
     */
    public static void saveEcpmValues(Context context, float ecpmInterstitial, float ecpmReward, float ecpmNative, float ecpmBanner) {
        AppPreferences.setEcpmInterstitial(context, ecpmInterstitial);
        AppPreferences.setEcpmReward(context, ecpmReward);
        AppPreferences.setEcpmNative(context, ecpmNative);
        AppPreferences.setEcpmBanner(context, ecpmBanner);
    }

    public static void saveCommerceConfig(Context context, int showTime, int hideTime, String icon2, String icon3, String url2, String url3, int topInterval) {
        // One editor collects all seven values, so apply updates them together in memory and
        // writes to disk in the background.
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(commerceShowTime, showTime);
        editor.putInt(commerceHideTime, hideTime);
        editor.putString(commerceIconUrl2, icon2);
        editor.putString(commerceIconUrl3, icon3);
        // A null string passed here removes its key, because putString with null acts as remove,
        // and the getter then returns "".
        editor.putString(commerceHtmlUrl2, url2);
        editor.putString(commerceHtmlUrl3, url3);
        editor.putInt(commerceTopInterval, topInterval);
        editor.apply();
    }

    /**
     * The parameters shadow the static key fields of the same names, which is why every key below
     * is qualified with ConfigPrefs.
     */
    public static void saveEditConfig(Context context, int rewardCheck, int interstitialInterval, int interstitialInterval100, int editRewardInterval, int editPathSlideCount, boolean editRewardHintShowImmediate, String bannerUrl, int editHintInterval, int setAppLover, int firstSessionShowInterstitial, int colorNumberBrightness, String communityBanner, int hintoolPosition, int popupHintPosition) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(ConfigPrefs.rewardCheck, rewardCheck);
        editor.putInt(ConfigPrefs.interstitialInterval, interstitialInterval);
        editor.putInt(ConfigPrefs.interstitialInterval100, interstitialInterval100);
        editor.putInt(ConfigPrefs.editRewardInterval, editRewardInterval);
        editor.putInt(ConfigPrefs.editPathSlideCount, editPathSlideCount);
        editor.putBoolean(ConfigPrefs.editRewardHintShowImmediate, editRewardHintShowImmediate);
        editor.putString(ConfigPrefs.bannerUrl, bannerUrl);
        editor.putInt(ConfigPrefs.editHintInterval, editHintInterval);
        editor.putInt(ConfigPrefs.setAppLover, setAppLover);
        editor.putInt(ConfigPrefs.firstSessionShowInterstitial, firstSessionShowInterstitial);
        editor.putInt(ConfigPrefs.colorNumberBrightness, colorNumberBrightness);
        editor.putString(ConfigPrefs.communityBanner, communityBanner);
        editor.putInt(ConfigPrefs.hintoolPosition, hintoolPosition);
        editor.putInt(ConfigPrefs.popupHintPosition, popupHintPosition);
        // Commits all fourteen values in one apply.
        editor.apply();
    }

    /**
     * Each single-value saver opens its own editor and applies it at once.
     */
    public static void saveFixVersion(Context context, int fixVersion) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(ConfigPrefs.fixVersion, fixVersion);
        editor.apply();
    }

    /**
     * Stored as display text; getNoAdPrice returns "$4.99" until a price has been saved.
     */
    public static void saveNoAdPrice(Context context, String price) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(ConfigPrefs.noAdPrice, price);
        editor.apply();
    }

    public static void saveTemplateVersion(Context context, int version) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(ConfigPrefs.templateVersion, version);
        editor.apply();
    }

    public static void saveUpdateOnLineOnce(Context context, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(ConfigPrefs.updateOnLineOnce, value);
        editor.apply();
    }

    public static String getCommunityBanner(Context context) {
        return getPrefs(context).getString(communityBanner, "");
    }

    /**
     * Each getter returns its literal fallback until the matching save has run once, for example
     * 10 here and 5 for the _100 variant.
     */
    public static int getInterstitialInterval(Context context) {
        return getPrefs(context).getInt(interstitialInterval, 10);
    }

    public static int getInterstitialInterval100(Context context) {
        return getPrefs(context).getInt(interstitialInterval100, 5);
    }

    public static int getRewardCheck(Context context) {
        return getPrefs(context).getInt(rewardCheck, 5);
    }

    public static String getBannerUrl(Context context) {
        return getPrefs(context).getString(bannerUrl, "");
    }

    public static int getColorNumberBrightness(Context context) {
        return getPrefs(context).getInt(colorNumberBrightness, 1);
    }

    public static int getCommerceHideTime(Context context) {
        // -1 is returned until saveCommerceConfig has run; show time and top interval use the same
        // fallback.
        return getPrefs(context).getInt(ConfigPrefs.commerceHideTime, -1);
    }

    public static String getCommerceHtmlUrl2(Context context) {
        // Every commerce URL falls back to "", so an unset value reads as an empty string, not
        // null.
        return getPrefs(context).getString(ConfigPrefs.commerceHtmlUrl2, "");
    }

    public static String getCommerceHtmlUrl3(Context context) {
        return getPrefs(context).getString(ConfigPrefs.commerceHtmlUrl3, "");
    }

    public static String getCommerceIconUrl2(Context context) {
        return getPrefs(context).getString(ConfigPrefs.commerceIconUrl2, "");
    }

    public static String getCommerceIconUrl3(Context context) {
        return getPrefs(context).getString(ConfigPrefs.commerceIconUrl3, "");
    }

    public static int getCommerceShowTime(Context context) {
        return getPrefs(context).getInt(ConfigPrefs.commerceShowTime, -1);
    }

    public static int getCommerceTopInterval(Context context) {
        return getPrefs(context).getInt(ConfigPrefs.commerceTopInterval, -1);
    }

    public static int getEditHintInterval(Context context) {
        return getPrefs(context).getInt(editHintInterval, 20);
    }

    public static int getEditPathSlideCount(Context context) {
        return getPrefs(context).getInt(editPathSlideCount, 5);
    }

    public static boolean isEditRewardHintImmediate(Context context) {
        // Defaults to true, so the hint shows immediately unless false was saved.
        return getPrefs(context).getBoolean(editRewardHintShowImmediate, true);
    }

    public static int getEditRewardInterval(Context context) {
        return getPrefs(context).getInt(editRewardInterval, 30);
    }

    public static int getFirstSessionShowInterstitial(Context context) {
        return getPrefs(context).getInt(firstSessionShowInterstitial, 1);
    }

    public static int getFixVersion(Context context) {
        // 0 until saveFixVersion runs; getTemplateVersion uses the same 0 fallback.
        return getPrefs(context).getInt(fixVersion, 0);
    }

    public static int getHintoolPosition(Context context) {
        return getPrefs(context).getInt(hintoolPosition, 1);
    }

    public static String getNoAdPrice(Context context) {
        return getPrefs(context).getString(ConfigPrefs.noAdPrice, "$4.99");
    }

    public static int getPopupHintPosition(Context context) {
        return getPrefs(context).getInt(popupHintPosition, 1);
    }

    public static int getSetAppLover(Context context) {
        return getPrefs(context).getInt(setAppLover, 15);
    }

    public static int getTemplateVersion(Context context) {
        return getPrefs(context).getInt(templateVersion, 0);
    }

    public static boolean isUpdateOnLineOnce(Context context) {
        return getPrefs(context).getBoolean(updateOnLineOnce, false);
    }
}
