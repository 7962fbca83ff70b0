/*
 * Stand-in for a payment (billing) service, which is not rebuilt: every purchase answers unpaid.
 */
package stubbilling;

import android.app.Activity;

public class Billing {

    public interface Callback {
        void onResult(boolean paid);
    }

    public static void purchase(Activity activity, Callback callback) {
        callback.onResult(false);
    }
}
