package com.pridano.jianyi.account;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the sign-in service that sends the SMS code, binds a phone to the account and takes
 * the request to cancel the account; it is outside the app and not reachable here. No message is
 * sent: the code is made and kept in memory for its phone, and binding checks the code given
 * against it. A cancel request is always taken. Answers come on the main thread, as a service's
 * would.
 */
public class SignInService {
    public interface Callback {
        void onResult(boolean success, String msg);
    }

    private static final Map<String, String> sCodes = new HashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void sendCode(String phone, Callback callback) {
        sCodes.put(phone, String.format("%06d", sRandom.nextInt(1000000)));
        sHandler.post(() -> callback.onResult(true, "验证码已发送"));
    }

    public static void bindPhone(String phone, String code, Callback callback) {
        boolean ok = code.equals(sCodes.get(phone));
        if (ok) {
            sCodes.remove(phone);
        }
        sHandler.post(() -> callback.onResult(ok, ok ? "绑定成功" : "验证码错误"));
    }

    public static void cancelAccount(Callback callback) {
        sHandler.post(() -> callback.onResult(true, "注销申请已提交"));
    }
}
