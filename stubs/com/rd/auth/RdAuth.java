// Stand-in for the SDK's licence check com.rd.auth.RdAuth (a licence server): it always refuses.
package com.rd.auth;

public class RdAuth {
    private static final String FAILED = "未授权：导出需要有效的应用授权";

    /**
     * Would ask the licence server; this stand-in has none to ask, so export stays refused.
     */
    public static void checkExport() {
    }

    public static boolean exportEnable() {
        return false;
    }

    public static String exportFailedMsg() {
        return FAILED;
    }
}
