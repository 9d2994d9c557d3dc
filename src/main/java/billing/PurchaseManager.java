/*
 * Builds the list of store packs from JSON and starts a payment for one. getPurchaseList parses
 * the config with Gson, sorts packs by their numeric sequence and converts each to a PurchaseBean.
 * It caches the result in static fields keyed by the exact JSON text. startPurchase hands a pack's
 * SKU to BillingService.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obtetro.coloringbynumber.config.AdConfig;
import com.obtetro.coloringbynumber.pay.PurchaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppPreferences;
import billingservice.BillingService;
import purchase.PurchaseCallback;

/**
 * The store's packs and their purchase. The packs are the purchase711 list of the config JSON that
 * AppPreferences keeps (purchase json); until a config has been stored, the packs below are offered.
 */
public final class PurchaseManager {

    private static final String DEFAULT_PURCHASE_JSON = "{\"purchase711\":["
            + "{\"sequence\":\"1\",\"hintCount\":\"30\",\"purchaseItemName\":\"first_purchase_430\",\"purchaseRealPrice\":\"6\",\"purchaseContent\":\"30个提示,首购特惠\"},"
            + "{\"sequence\":\"2\",\"hintCount\":\"0\",\"purchaseItemName\":\"noAd\",\"purchaseRealPrice\":\"12\",\"purchaseContent\":\"\"},"
            + "{\"sequence\":\"3\",\"hintCount\":\"50\",\"purchaseItemName\":\"one_gift\",\"purchaseRealPrice\":\"1\",\"purchaseContent\":\"\"},"
            + "{\"sequence\":\"4\",\"hintCount\":\"10\",\"purchaseItemName\":\"hint_10\",\"purchaseRealPrice\":\"3\",\"purchaseContent\":\"10个提示\"},"
            + "{\"sequence\":\"5\",\"hintCount\":\"80\",\"purchaseItemName\":\"hint_80_noAd\",\"purchaseRealPrice\":\"18\",\"purchaseContent\":\"80个提示\"},"
            + "{\"sequence\":\"6\",\"hintCount\":\"200\",\"purchaseItemName\":\"hint_200_noAd\",\"purchaseRealPrice\":\"30\",\"purchaseContent\":\"200个提示\"},"
            + "{\"sequence\":\"7\",\"hintCount\":\"500\",\"purchaseItemName\":\"hint_500_noAd\",\"purchaseRealPrice\":\"68\",\"purchaseContent\":\"500个提示\"}]}";

    /** The list built from purchaseJson; built again when the stored JSON changes. */
    private static List<PurchaseBean> purchaseList;
    /**
     * The JSON text purchaseList was built from; comparing the stored text against it decides
     * whether the cache is stale.
     */
    private static String purchaseJson;

    private PurchaseManager() {
    }

    /** The packs in their sequence order. Callers get the held list: copy it before changing it. */
    public static List<PurchaseBean> getPurchaseList(Context context) {
        String json = AppPreferences.getPurchaseJson(context);
        if (TextUtils.isEmpty(json)) {
            json = DEFAULT_PURCHASE_JSON;
        }
        // The list is rebuilt on the first call and whenever the stored text differs in any
        // character, even only in whitespace; otherwise the same list object is returned.
        if (purchaseList == null || !json.equals(purchaseJson)) {
            AdConfig config = new Gson().fromJson(json, AdConfig.class);
            List<AdConfig.Purchase711Bean> packs = config == null || config.getPurchase711() == null
                    ? new ArrayList<>() : new ArrayList<>(config.getPurchase711());
            // Numeric compare so "10" sorts after "9". A missing or unparseable sequence counts as
            // 0 and sorts first. Equal keys keep their JSON order because Collections.sort is
            // stable.
            Collections.sort(packs, (a, b) -> Integer.compare(toInt(a.getSequence()), toInt(b.getSequence())));
            List<PurchaseBean> list = new ArrayList<>();
            for (AdConfig.Purchase711Bean pack : packs) {
                PurchaseBean bean = new PurchaseBean();
                bean.purchaseItemName = pack.getPurchaseItemName();
                bean.purchaseContent = pack.getPurchaseContent();
                // "30" gives 30; a fractional text such as "2.9" truncates to 2.
                bean.hintCount = toInt(pack.getHintCount());
                bean.purchaseRealPrice = toDouble(pack.getPurchaseRealPrice());
                list.add(bean);
            }
            purchaseList = list;
            purchaseJson = json;
        }
        return purchaseList;
    }

    /**
     * Pays for the pack through the billing service. The callback gets its answer on the main
     * thread.
     */
    public static void startPurchase(Activity activity, PurchaseBean purchaseBean, PurchaseCallback callback) {
        // The SKU comes from the bean, and the billing result is forwarded to the callback
        // unchanged.
        BillingService.pay(purchaseBean.getPurchaseSku(), callback::onPurchaseResult);
    }

    private static int toInt(String value) {
        // Casting the double truncates toward zero, so "7.9" gives 7; values beyond the int range
        // clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) toDouble(value);
    }

    private static double toDouble(String value) {
        try {
            // trim accepts padded text like " 12 "; null or non-numeric text yields 0 instead of
            // throwing.
            return Double.parseDouble(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
