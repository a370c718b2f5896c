// Stand-in for Google's mobile ads SDK, which is not served here: no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; Google's version starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
