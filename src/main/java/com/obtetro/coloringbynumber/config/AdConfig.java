/*
 * Holds ad and purchase settings as public integer fields, plus a nested list of purchase items
 * whose values are all kept as strings, even counts and prices, so readers must parse them.
 */
package com.obtetro.coloringbynumber.config;

import java.util.List;

public class AdConfig {
    public int hw_key;
    public int vivo_key;
    public int unlock_count;
    public int update_count;
    public int show_edit_banner;
    public int show_back_inter;
    public int show_enter_inter;
    public int show_unlock_pic;
    public int show_offline_pic;

    /**
     * May be null if never set; the getter hands back this same list, not a copy.
     */
    public List<Purchase711Bean> purchase711;

    public List<Purchase711Bean> getPurchase711() {
        return purchase711;
    }

    public void setPurchase711(List<Purchase711Bean> purchase711) {
        this.purchase711 = purchase711;
    }

    /**
     * Each field has a matching getter and setter; hintCount and purchaseRealPrice need parsing
     * before any arithmetic, and sorting by sequence as text would put "10" before "9".
     */
    public static class Purchase711Bean {
        public String sequence;
        public String hintCount;
        public String purchaseItemName;
        public String purchaseRealPrice;
        public String purchaseContent;

        public String getHintCount() {
            return hintCount;
        }

        public String getPurchaseContent() {
            return purchaseContent;
        }

        public String getPurchaseItemName() {
            return purchaseItemName;
        }

        public String getPurchaseRealPrice() {
            return purchaseRealPrice;
        }

        public String getSequence() {
            return sequence;
        }

        public void setHintCount(String hintCount) {
            this.hintCount = hintCount;
        }

        public void setPurchaseContent(String purchaseContent) {
            this.purchaseContent = purchaseContent;
        }

        public void setPurchaseItemName(String purchaseItemName) {
            this.purchaseItemName = purchaseItemName;
        }

        public void setPurchaseRealPrice(String purchaseRealPrice) {
            this.purchaseRealPrice = purchaseRealPrice;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
        }
    }
}
