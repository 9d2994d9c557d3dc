/*
 * Stores app-wide flags, counters, ad price estimates, purchase strings and user statistics in one
 * private SharedPreferences file named by prefsName. Each public string field is a key on disk.
 * Each key is read and written by a pair of static methods that both go through getPrefs, so the
 * two methods must agree on the key and the value type. Getters pass their own fallback for when
 * nothing is stored. Setters call apply, which updates the in-memory copy at once and writes to
 * disk in the background. The class keeps no instance state of its own.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppPreferences {

    /**
     * The key strings below are the names stored on disk. Changing one leaves values saved under
     * the old name unreachable, and the matching getter then returns its default. The fields are
     * public static and not final, so reassigning one at runtime also redirects every later read
     * and write that uses it.
     */
    public static String featureCategory="feature_category";


    public static  String userCommerceState = "user_commerce_state";
    public static String userCommerceEntryNumber = "user_commerce_entry_number";

    public static String deferDeepLinkUrl = "defer_deep_link_url";

    public static String dataVersion = "data_version";

    /**
     * The stored key keeps its mixed case. SharedPreferences keys are case-sensitive, so any code
     * reading this entry must use exactly this string.
     */
    public static String showUnlockPic = "show_unLock_pic";

    public static String showEditBanner = "show_edit_banner";

    public static String updatePicCount = "update_pic_count";

    public static String unlockCount = "un_lock_count";

    public static String backInter = "back_inter";

    public static String enterInter = "enter_inter";

    public static String firstEnterPaint = "first_enter_paint";

    public static String showOfflinePic = "show_offline_pic";

    public static String showHuaweiAd = "show_huawei_ad";

    public static String showVivoAd = "show_vivo_ad";

    /**
     * The getter and setter for this key pass the string through unchanged. When nothing is
     * stored, the getter returns an empty string.
     */
    public static String purchaseJson = "purchase_json";

    public static String userId = "user_id";

    public static String firstPurchase = "first_purchase";

    public static String specialUser = "special_user";

    public static String hasBoughtOneGift = "is_has_buy_one_gift";

    public static String userTotalSpend = "user_total_spend";

    //购买的新主题
    public static String purchasedTheme = "purchased_theme";

    public static String newThemeJson = "new_theme_json";

    /**
     * This names the preferences file itself, not an entry in it. Every accessor opens this one
     * file through getPrefs, so changing the name starts over with every value at its default.
     */
    public static String prefsName = "user_property";
    public static String userValue = "user_value";//用户价值
    public static String userUseTime = "user_use_time";
    public static String userValueChangeTime = "user_value_change_time";//更新用户值的间隔
    public static String userRecordTimeDate = "user_record_time_date";

    public static String isFirstSession = "is_first_session";

    public static String challengeRuleHint = "challenge_rule_hint";

    public static String challengeUrl = "challenge_url";

    public static String initOfflineZip = "init_offline_zip";

    public static String initTextureOfflineZip = "init_texture_offline_zip";

    public static String refreshOnlineData = "refresh_online_data";

    public static String newlyIncreasedTexture = "newly_increased_texture";

    public static String isNewTexture = "is_new_texture";

    //记录进度 hint 的打开时长
    public static String progressHintDuration = "progress_hint_duration";

    public static String specialUserTemplateType = "special_user_template_type";

    public static String isNewUserForTestTemplateType = "is_new_user_for_test_template_type";

    public static String isNewUserForAchievement = "is_new_user_for_achievement";
    

    public static String isRefreshTextureTemplateOnce = "is_refresh_texture_template_once";

    public static String ecpmInterstitial = "ecpm_interstitial";

    public static String ecpmReward = "ecpm_reward";

    public static String ecpmBanner = "ecpm_banner";

    public static String ecpmNative = "ecpm_native";

    public static String initTextureDataFirst = "init_texture_data_first";

    public static String firstPaint = "first_paint";

    public static String firstTapPic = "first_tap_pic";

    public static String firstNetworkOpen = "first_network_open";

    public static boolean isNewUserForAchievement(Context context){
        // Returns false until setNewUserForAchievement stores a value.
        return  getPrefs(context).getBoolean(isNewUserForAchievement,false);
    }

    public static void setPurchaseJson(Context context, String string) {
        // There is no null check here, unlike setPurchasedTheme. A null context throws a
        // NullPointerException inside getPrefs.
        getPrefs(context).edit().putString(purchaseJson, string).apply();
    }

    public static boolean isNewlyIncreasedTexture(  Context context) {
        return getPrefs(context).getBoolean(newlyIncreasedTexture, false);
    }

    public static void setPurchasedTheme(Context context,  String string) {
        // A null context skips the write without throwing. getPurchasedTheme mirrors this by
        // returning an empty string.
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putString(purchasedTheme, string).apply();
    }

    public static int getProgressHintDuration(  Context context) {
        // Falls back to 3000 until setProgressHintDuration stores a value.
        return getPrefs(context).getInt(progressHintDuration, 3000);
    }

    public static void setRefreshOnlineData(  Context context,
                                            boolean isRefreshOnlineData) {
        getPrefs(context).edit().putBoolean(refreshOnlineData, isRefreshOnlineData).apply();
    }

    public static String getPurchaseJson(Context context) {
        return getPrefs(context).getString(purchaseJson, "");
    }

    public static void setRefreshTextureTemplateOnce(  Context context,
                                                     boolean isRefreshTextureTemplateOnce) {
        // The field is qualified with the class name because the boolean parameter has the same
        // name and would otherwise shadow the key.
        getPrefs(context).edit().putBoolean(AppPreferences.isRefreshTextureTemplateOnce, isRefreshTextureTemplateOnce).apply();
    }

    public static String getPurchasedTheme(Context context) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString(purchasedTheme, "");
    }

    public static void setBackInter(Context context,boolean showInter) {
        getPrefs(context).edit().putBoolean(backInter, showInter).apply();
    }

    public static boolean isRefreshOnlineData(  Context context) {
        // Defaults to true, so the flag reads as set until setRefreshOnlineData(false) is stored.
        return getPrefs(context).getBoolean(refreshOnlineData, true);
    }

    public static void setShowEditBanner(Context context,boolean showEditBanner) {
        // Qualified with the class name because the parameter shadows the key field of the same
        // name.
        getPrefs(context).edit().putBoolean(AppPreferences.showEditBanner, showEditBanner).apply();
    }

    public static boolean isRefreshTextureTemplateOnce(  Context context) {
        // Defaults to true, like isRefreshOnlineData, until a false value is written.
        return getPrefs(context).getBoolean(isRefreshTextureTemplateOnce, true);
    }

    public static void setEnterInter(Context context,boolean showInter) {
        getPrefs(context).edit().putBoolean(enterInter, showInter).apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        // Goes through the application context, so the same file is opened whichever Activity or
        // Service is passed in, and the returned object does not hold on to that caller.
        // MODE_PRIVATE limits the file to this app. A null context throws a NullPointerException
        // here, which affects every accessor that lacks its own null guard.
        return context.getApplicationContext()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void setShowOfflinePic(Context context,boolean value) {
        getPrefs(context).edit().putBoolean(showOfflinePic, value).apply();
    }

    public static boolean isBackInter(Context context) {
        // Both ad flags, back and enter, default to true when unset.
        return getPrefs(context).getBoolean(backInter, true);
    }

    public static void setShowPermission(Context context,boolean showPermission) {
        // Uses a literal key rather than a field, so isShowPermission must repeat the identical
        // string for the value to be found.
        getPrefs(context).edit().putBoolean("showPermission", showPermission).apply();
    }

    public static boolean isShowEditBanner(  Context context) {
        return getPrefs(context).getBoolean(showEditBanner, false);
    }

    public static void setShowUnlockPic(Context context,boolean showUnlockPic) {
        // Qualified with the class name because the parameter shadows the key field.
        getPrefs(context).edit().putBoolean(AppPreferences.showUnlockPic, showUnlockPic).apply();
    }

    public static boolean isEnterInter(Context context) {
        return getPrefs(context).getBoolean(enterInter, true);
    }

    public static void setSpecialUserTemplateType(Context context, int specialUserTemplateType) {
        // Qualified with the class name because the int parameter shadows the key field of the
        // same name.
        getPrefs(context).edit().putInt(AppPreferences.specialUserTemplateType, specialUserTemplateType).apply();
    }

    public static boolean isShowOfflinePic(Context context) {
        return getPrefs(context).getBoolean(showOfflinePic, false);
    }

    public static void setUnlockCount(Context context,int unlockCount) {
        // Qualified with the class name because the parameter shadows the key field.
        getPrefs(context).edit().putInt(AppPreferences.unlockCount, unlockCount).apply();
    }

    public static boolean isShowPermission(Context context) {
        return  getPrefs(context).getBoolean("showPermission",false);
    }

    public static void setUpdatePicCount(Context context,int updatePicCount) {
        // Qualified with the class name because the parameter shadows the key field.
        getPrefs(context).edit().putInt(AppPreferences.updatePicCount, updatePicCount).apply();
    }

    public static boolean isShowUnlockPic(Context context) {
        return getPrefs(context).getBoolean(showUnlockPic, false);
    }

    public static void setUserId(Context context, String value){
        getPrefs(context).edit().putString(userId,value).apply();
    }

    public static int getSpecialUserTemplateType(Context context) {
        // Returns -1 when no template type has been stored.
        return getPrefs(context).getInt(specialUserTemplateType, -1);
    }

    public static  void setUserValue(Context context,int value){
        getPrefs(context).edit().putInt(userValue,value).apply();
    }

    public static int getUnlockCount(Context context) {
        // Falls back to 3 until setUnlockCount stores a value. getUpdatePicCount uses the same
        // default.
        return getPrefs(context).getInt(unlockCount, 3);
    }

    public static  void setUserRecordTimeDate(Context context,long value){
        getPrefs(context).edit().putLong(userRecordTimeDate,value).apply();
    }

    public static int getUpdatePicCount(Context context) {
        return getPrefs(context).getInt(updatePicCount, 3);
    }

    public static  void setUserTotalSpend(Context context,int value){
        getPrefs(context).edit().putInt(userTotalSpend,value).apply();
    }

    public static String getUserCommerceEntryNumber(Context context){
        return  getPrefs(context).getString(userCommerceEntryNumber,"");
    }

    public static void setSpecialUser(Context context,boolean value){
        getPrefs(context).edit().putBoolean(specialUser,value).apply();
    }

    public static  void setUserUseTime(Context context,long value){
        getPrefs(context).edit().putLong(userUseTime,value).apply();
    }

    public static  boolean isSpecialUser(Context context){
        return  getPrefs(context).getBoolean(specialUser,false);
    }

    public static String getUserId(Context context){
        // When no id is stored, a new random UUID string is generated on every call and is not
        // saved. Two calls can therefore return different ids until setUserId stores one.
        return  getPrefs(context).getString(userId,UUID.randomUUID().toString());
    }

    public static int getUserValue(Context context){
        return getPrefs(context).getInt(userValue,0);
    }

    public static long getUserRecordTimeDate(Context context){
        // The literal 0l is a long zero, which is returned when no record date has been stored.
        return getPrefs(context).getLong(userRecordTimeDate,0l);
    }

    public static int getUserTotalSpend(Context context){
        return getPrefs(context).getInt(userTotalSpend,0);
    }

    public static long getUserUseTime(Context context){
        return getPrefs(context).getLong(userUseTime,0l);
    }

    public static long getUserValueChangeTime(Context context){
        // Falls back to 900000 when nothing is stored under this key.
        return getPrefs(context).getLong(userValueChangeTime,900000l);
    }

    public static void setShowHuaweiAd(Context context, boolean value){
        getPrefs(context).edit().putBoolean(showHuaweiAd,value).apply();
    }

    public static void setShowVivoAd(Context context, boolean value){
        getPrefs(context).edit().putBoolean(showVivoAd,value).apply();
    }

    public static boolean isShowHuaweiAd(Context context){
        return getPrefs(context).getBoolean(showHuaweiAd, false);
    }

    public static void setChallengeRuleHint(Context context,boolean value){
        getPrefs(context).edit().putBoolean(challengeRuleHint,value).apply();
    }

    public static boolean isShowVivoAd(Context context){
        return getPrefs(context).getBoolean(showVivoAd, false);
    }

    public static void setChallengeUrl(Context context,String value){
        getPrefs(context).edit().putString(challengeUrl,value).apply();
    }

    public static boolean isChallengeRuleHint(Context context){
        return getPrefs(context).getBoolean(challengeRuleHint, true);
    }

    public static void setUserCommerceState(Context context,String value){
        getPrefs(context).edit().putString(userCommerceState,value).apply();
    }

    public static String getChallengeUrl(Context context){
        return  getPrefs(context).getString(challengeUrl,"");
    }

    public static void setDataVersion(Context context,int value){
        getPrefs(context).edit().putInt(dataVersion,value).apply();
    }

    public static String getUserCommerceState(Context context){
        return  getPrefs(context).getString(userCommerceState,"");
    }

    public static void setDeferDeepLinkUrl(Context context,String value){
        getPrefs(context).edit().putString(deferDeepLinkUrl,value).apply();
    }

    public static int getDataVersion(Context context){
        // Returns -1 when no data version has been stored.
        return  getPrefs(context).getInt(dataVersion,-1);
    }

    public static void setEcpmBanner(Context context,float value){
        getPrefs(context).edit().putFloat(ecpmBanner,value).apply();
    }

    public static String getDeferDeepLinkUrl(Context context){
        return  getPrefs(context).getString(deferDeepLinkUrl,"");
    }

    public static void setEcpmInterstitial(Context context,float value){
        getPrefs(context).edit().putFloat(ecpmInterstitial,value).apply();
    }

    public static float getEcpmBanner(Context context){
        // Each ecpm getter has its own fallback: banner 0.45, interstitial 11.5, native 0.80 and
        // reward 15. A stored float replaces the fallback once the matching setter has run.
        return  getPrefs(context).getFloat(ecpmBanner,0.45f);
    }

    public static void setEcpmNative(Context context,float value){
        getPrefs(context).edit().putFloat(ecpmNative,value).apply();
    }

    public static float getEcpmInterstitial(Context context){
        return  getPrefs(context).getFloat(ecpmInterstitial,11.5f);
    }

    public static void setEcpmReward(Context context,float value){
        getPrefs(context).edit().putFloat(ecpmReward,value).apply();
    }

    public static void setFeatureCategory(boolean value) {
        // Takes no Context and uses AppUtils.getApplication() instead. That call must return a
        // usable context before this runs, because getPrefs dereferences it. isFeatureCategory
        // reads from the same source.
        getPrefs(AppUtils.getApplication()).edit().putBoolean(featureCategory, value).apply();
    }

    public static float getEcpmNative(Context context){
        return  getPrefs(context).getFloat(ecpmNative,0.80f);
    }

    public static void setFirstEnterPaint(Context context,boolean value){
        getPrefs(context).edit().putBoolean(AppPreferences.firstEnterPaint,value).apply();
    }

    public static float getEcpmReward(Context context){
        return  getPrefs(context).getFloat(ecpmReward,15f);
    }

    public static boolean isFeatureCategory() {
        return getPrefs(AppUtils.getApplication())
                .getBoolean(featureCategory, false);
    }

    public static void setFirstNetworkOpen(Context context,boolean value){
        getPrefs(context).edit().putBoolean(AppPreferences.firstNetworkOpen,value).apply();
    }

    public static boolean isFirstEnterPaint(Context context){
        // The first-enter, first-network-open, first-tap, first-purchase and first-session getters
        // all default to true when unset.
        return getPrefs(context).getBoolean(AppPreferences.firstEnterPaint,true);
    }

    public static void setFirstPaint(Context context,boolean value){
        getPrefs(context).edit().putBoolean(AppPreferences.firstPaint,value).apply();
    }

    public static boolean isFirstNetworkOpen(Context context){
        return getPrefs(context).getBoolean(AppPreferences.firstNetworkOpen,true);
    }

    public static void setFirstPurchase(Context context,boolean value){
        getPrefs(context).edit().putBoolean(AppPreferences.firstPurchase,value).apply();
    }

    public static boolean isFirstPaint(Context context){
        // Unlike the other first-* getters, this one defaults to false, so it reports false until
        // setFirstPaint stores a value.
        return getPrefs(context).getBoolean(AppPreferences.firstPaint,false);
    }

    public static void setFirstTapPic(Context context,boolean value){
        getPrefs(context).edit().putBoolean(AppPreferences.firstTapPic,value).apply();
    }

    public static boolean isFirstPurchase(Context context){
        return getPrefs(context).getBoolean(AppPreferences.firstPurchase,true);
    }

    public static void setInitOfflineZip(Context  context, boolean initOfflineZip) {
        getPrefs(context).edit().putBoolean(AppPreferences.initOfflineZip, initOfflineZip).apply();
    }

    public static boolean isFirstTapPic(Context context){
        return getPrefs(context).getBoolean(AppPreferences.firstTapPic,true);
    }

    public static void setInitTextureOfflineZip(  Context context,boolean initTextureOfflineZip) {
        getPrefs(context).edit().putBoolean(AppPreferences.initTextureOfflineZip, initTextureOfflineZip).apply();
    }

    public static boolean isInitOfflineZip(Context context) {
        // Both offline zip flags, plain and texture, default to true until set to false.
        return getPrefs(context).getBoolean(AppPreferences.initOfflineZip, true);
    }

    public static void setHasBoughtOneGift(  Context context,boolean isHasBoughtOneGift) {
        getPrefs(context).edit().putBoolean(hasBoughtOneGift, isHasBoughtOneGift).apply();
    }

    public static boolean isInitTextureOfflineZip(  Context context) {
        return getPrefs(context).getBoolean(AppPreferences.initTextureOfflineZip, true);
    }

    public static void setFirstSession(Context context,boolean value){
        getPrefs(context).edit().putBoolean(AppPreferences.isFirstSession,value).apply();
    }

    public static boolean isHasBoughtOneGift(  Context context) {
        return getPrefs(context).getBoolean(hasBoughtOneGift, false);
    }

    public static void setInitTextureDataFirst(Context context,boolean value){
        getPrefs(context).edit().putBoolean(AppPreferences.initTextureDataFirst,value).apply();
    }

    public static boolean isFirstSession(Context context){
        // Defaults to true, so the first read before any write reports a first session.
        return getPrefs(context).getBoolean(AppPreferences.isFirstSession,true);
    }

     public static void setNewTexture(Context  context, boolean isNewTexture) {
         getPrefs(context).edit().putBoolean(AppPreferences.isNewTexture, isNewTexture).apply();
    }

    public static boolean isInitTextureDataFirst(Context context){
        // Defaults to true until setInitTextureDataFirst stores a value.
        return getPrefs(context).getBoolean(AppPreferences.initTextureDataFirst,true);
    }


    public static void setNewUserForTestTemplateType(  Context  context, boolean isNewUserForTestTemplateType) {
        getPrefs(context).edit().putBoolean(AppPreferences.isNewUserForTestTemplateType, isNewUserForTestTemplateType).apply();
    }

    public static boolean isNewTexture(  Context  context) {
        // Defaults to true, while isNewUserForTestTemplateType and isNewUserForAchievement default
        // to false.
        return getPrefs(context).getBoolean(AppPreferences.isNewTexture, true);
    }

    public static void setNewThemeJson(Context context,  String string) {
        if (context == null) {
            return;
        }
        // A null context skips the write. getNewThemeJson returns an empty string in the same
        // case.
        getPrefs(context).edit().putString(newThemeJson, string).apply();
    }

    public static boolean isNewUserForTestTemplateType(  Context  context) {
        return getPrefs(context).getBoolean(AppPreferences.isNewUserForTestTemplateType, false);
    }

    public static void setNewUserForAchievement(Context  context, boolean isNewUserForAchievement) {
        getPrefs(context).edit().putBoolean(AppPreferences.isNewUserForAchievement, isNewUserForAchievement).apply();
    }

    public static void setNewlyIncreasedTexture(  Context  context, boolean newlyIncreasedTexture) {
        getPrefs(context).edit().putBoolean(AppPreferences.newlyIncreasedTexture, newlyIncreasedTexture).apply();
    }

    public static String getNewThemeJson(  Context context) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString(newThemeJson, "");
    }

    public static void setProgressHintDuration(  Context  context, int progressHintDuration) {
        // Qualified with the class name because the int parameter shadows the key field of the
        // same name.
        getPrefs(context).edit().putInt(AppPreferences.progressHintDuration, progressHintDuration).apply();
    }
}
