// Stand-in for the store's billing service behind billing.PurchaseManager.startPurchase: it takes no
// payment and answers every purchase unpaid (cancelled); only a test's own call to answerNextPaid()
// turns the next answer into paid.
package billingservice;

import android.os.Handler;
import android.os.Looper;

public final class BillingService {

    public static final int PAID = 0;
    public static final int CANCELLED = 2;

    public interface PayListener {
        void onPayResult(int code);
    }

    private static boolean nextPaid;

    private BillingService() {
    }

    /** For tests only: the next pay() answers PAID. */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    /** Answers on the main looper, as the service's own payment screen would on closing. */
    public static void pay(String sku, final PayListener listener) {
        final int code = nextPaid ? PAID : CANCELLED;
        nextPaid = false;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPayResult(code));
    }
}
