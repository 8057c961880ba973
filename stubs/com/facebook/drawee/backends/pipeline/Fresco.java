package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Plain stand-in for the Fresco image library (a renderer with native code, which can't run here).
 * Nothing in the build draws through it.
 */
public class Fresco {

    public static void initialize(Context context) {
    }
}
