/*
 * Plain data holder that Gson fills from the catalogue JSON. The getters only return the fields,
 * and getPurchaseSku and getPurchaseItemName give the same value.
 */
package com.obtetro.coloringbynumber.pay;

/**
 * One pack of the purchase catalogue. The field names are the keys of the catalogue JSON
 * (AdConfig.purchase711, AppPreferences.getPurchaseJson), so Gson fills them; the JSON gives counts
 * and prices as strings, which Gson reads into the numeric fields.
 */
public class PurchaseBean {
    /**
     * Number of hints the pack grants; it stays 0 when the JSON lacks the key, since Gson leaves
     * an unset primitive at its Java default.
     */
    public int hintCount;
    public String purchaseItemName;
    public double purchaseRealPrice;
    public String purchaseContent;
    /** Set only for theme packs. */
    public String themeName;

    /** The catalogue's item name is the store SKU (handlePurchaseResult switches on it). */
    public String getPurchaseSku() {
        return purchaseItemName;
    }

    public String getPurchaseItemName() {
        return purchaseItemName;
    }

    public String getPurchaseContent() {
        return purchaseContent;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getHintCount() {
        return hintCount;
    }

    public double getPurchaseRealPrice() {
        return purchaseRealPrice;
    }
}
