package purchase;

/**
 * The answer of a purchase started with billing.PurchaseManager.startPurchase.
 */
public interface PurchaseCallback {

    /** 0 success, 2 cancelled, any other code failed. */
    void onPurchaseResult(int resultCode);
}
