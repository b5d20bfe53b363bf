// Stand-in for the Google Mobile Ads SDK, which no registry here serves; the ad service is not
// rebuilt. A requested ad finishes loading a little later on the main looper, as a real one
// arrives later; show() only logs and uses the ad up. Nothing is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private static final long LOAD_MILLISECONDS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private boolean mLoading;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * The request is ignored and loading always succeeds, unlike the real SDK, where a load can
     * fail.
     */
    public void loadAd(AdRequest adRequest) {
        mLoading = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mLoaded = true;
            }
        }, LOAD_MILLISECONDS);
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        Log.i(TAG, "Showing interstitial ad " + mAdUnitId);
        mLoaded = false;
    }
}
