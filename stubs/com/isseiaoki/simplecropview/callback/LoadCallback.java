// Replacement for com.isseiaoki.simplecropview, which no registry here serves: own code written
// from SelectImageActivity, the one caller.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
