/*
 * Converts dp to pixels with the display density, rounding to nearest; at density 2.0, 10.5 dp
 * gives 21 px.
 */
package com.pridano.jianyi.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
