/*
 * Converts dp values to pixels with the app's screen density, rounding to the nearest pixel.
 */
package com.ixraren.countdown.event;

import com.ixraren.countdown.base.CountDownApp;

public class DensityUtil {

    public static int dpToPx(int dp) {
        return (int) (dp * CountDownApp.density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * CountDownApp.density + 0.5f);
    }
}
