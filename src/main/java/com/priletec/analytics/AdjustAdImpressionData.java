/*
 * Buffers Adjust event tokens and revenue records in the preferences that DeviceUtil.init opens,
 * then replays them through Analytics on a background thread. addAdImpressionData appends to one
 * of two comma-joined lists. updateAdImpressionData sends the entries of both lists and then
 * deletes their keys through removeAdImpressionData. All three return without effect until
 * DeviceUtil.init has set the preferences.
 */
package com.priletec.analytics;

import android.text.TextUtils;

public class AdjustAdImpressionData {

    /**
     * Becomes true on the first updateAdImpressionData call that finds the preferences, and is
     * never reset here.
     */
    public static boolean isInit=false;

    /** @noinspection AlibabaSwitchStatement*/
    public static void addAdImpressionData(String  type, String eventToken,
                                           String iapValue,String iapValueCurrency) {
        if (DeviceUtil.getSharedPreferences() == null) return;
        // type must not be null, because a switch on a null String throws. Values other than
        // "revenue" and "other" are ignored.
        switch (type){
            case "revenue":
                String revenue = DeviceUtil.getSharedPreferences().getString("revenue_adjust", "");
                // A revenue record is token_value_currency, and records are joined by commas, so
                // stored "a_1.5_EUR" plus ("b", "0.99", "USD") becomes "a_1.5_EUR,b_0.99_USD". The
                // replay splits on both separators, so no part may contain "_" or ",".
                String revenueData = eventToken+"_"+iapValue+"_"+iapValueCurrency;
                if (!TextUtils.isEmpty(revenue)) {
                    revenueData = revenue + "," + revenueData;
                }
                DeviceUtil.getSharedPreferences().edit().putString("revenue_adjust", revenueData).apply();
                break;
            case "other":
                String adData = DeviceUtil.getSharedPreferences().getString("ad_adjust_data", "");
                String adDataList = eventToken;
                if (!TextUtils.isEmpty(adData)) {
                    adDataList = adData + "," + adDataList;
                }
                AsdLog.LogE("adjust","==================== other token ==== "+adDataList);
                DeviceUtil.getSharedPreferences().edit().putString("ad_adjust_data", adDataList).apply();
                break;
        }

    }


    /**
     * key is the preference key, such as "ad_adjust_data" or "revenue_adjust".
     */
    public static void removeAdImpressionData(String  key) {
        if (DeviceUtil.getSharedPreferences() == null) return;
        DeviceUtil.getSharedPreferences().edit().remove(key).apply();
    }

    public static void updateAdImpressionData() {
        if (DeviceUtil.getSharedPreferences() == null) {
            AsdLog.LogE("adjust"," DeviceUtil.getSharedPreferences()不能为空 ");
            return;
        }
        isInit = true;
        AsdLog.LogE("adjust"," updateAdImpressionData ");
        // Replay runs off the caller's thread; any exception is caught and only logged.
        new Thread(() -> {
            try {
                String adData = DeviceUtil.getSharedPreferences().getString("ad_adjust_data", "");
                String revenueData = DeviceUtil.getSharedPreferences().getString("revenue_adjust", "");

                AsdLog.LogE("adjust"," adData = "+adData +" revenue = "+revenueData);

                if (TextUtils.isEmpty(adData) && TextUtils.isEmpty(revenueData)) {
                    return;
                }

                String[] list;
                if (!TextUtils.isEmpty(adData)) {
                    list = adData.split(",");
                    for (String s : list) {
                        Analytics.instance().logAdjustEvent(s);
                    }
                }
                removeAdImpressionData("ad_adjust_data");
                if (!TextUtils.isEmpty(revenueData)) {
                    String[] list2 = revenueData.split(",");
                    for (String s : list2) {
                        if (TextUtils.isEmpty(s))continue;
                        // Record "b_0.99_USD" gives token "b", value 0.99 and currency "USD". A
                        // value that is not numeric throws and ends the whole pass in the catch.
                        String[] list3 = s.split("_");
                        String eventToken = list3[0];
                        double iapValue = Double.parseDouble(list3[1]);
                        String iapValueCurrency = list3[2];
                        AsdLog.LogE("adjust"," token = "+eventToken +" price = "+iapValue+" currency = "+iapValueCurrency);
                        Analytics.instance().logAdjustRevenueEvent(eventToken, iapValue, iapValueCurrency);
                    }
                    // This is reached only when every record was sent, so after a failing record
                    // the revenue list stays stored for the next call.
                    removeAdImpressionData("revenue_adjust");
                }
            } catch (Exception e) {
                AsdLog.LogE("adjust","AdjustAdImpressionData 内购事件上报 异常");
            }

        }).start();

    }


}
