// Replacement for com.isseiaoki.simplecropview, which no registry here serves: own code written
// from its callers, SelectImageActivity and ConfigureActivity.
package com.isseiaoki.simplecropview.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "SimpleCropView";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
