package com.pridano.jianyi.billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the payment service that sells the VIP plans; it is outside the app and not
 * reachable here. Nothing can be paid: every order answers unpaid, on the main thread.
 */
public class BillingService {
    public interface Callback {
        void onResult(boolean paid);
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void pay(String productAmount, Callback callback) {
        sHandler.post(() -> callback.onResult(false));
    }
}
