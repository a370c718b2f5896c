// Replacement for com.isseiaoki.simplecropview, which no registry here serves: own code written
// from SelectImageActivity, the one caller.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError(Throwable e);
}
