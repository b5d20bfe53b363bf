// Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad service is not
// rebuilt. Only the members that the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Only logs, where the real initialize sets up the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "Initialized with " + applicationCode);
    }
}
