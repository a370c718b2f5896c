// Replacement for com.isseiaoki.simplecropview, which no registry here serves: own code written
// from SelectImageActivity, the one caller.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
