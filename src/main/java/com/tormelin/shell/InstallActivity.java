package com.tormelin.shell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Keeps trying to show an interstitial ad: a short timer loops until an ad has loaded, shows it,
 * then stops the loop.
 */
public class InstallActivity extends Activity {
    private InterstitialAd mInterstitialAd;
    private CountDownTimer mCountDownTimer;
    private boolean mAdLoopInProgress;
    private long mTimerMilliseconds;
    /**
     * At 1 ms each timer round finishes almost at once, so the activity keeps checking for a
     * loaded ad.
     */
    private static final long TIMER_LENGTH_MILLISECONDS = 1;

    private TextView tv_install;
    private FrameLayout fl_adplaceholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        tv_install = findViewById(R.id.tv_install);
        fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        fl_adplaceholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
        tv_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Any failure to start the activity, such as no app able to handle this URI,
                    // is caught and only logged.
                    intent.setData(Uri.parse(getString(R.string.changduft_package_name)));
                    startActivity(intent);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        MobileAds.initialize(this, getString(R.string.ad_initialize_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        // startAdLoop comes first so a load request is already pending; showInterstitial then
        // usually finds no ad yet and restarts the timer.
        startAdLoop();
        showInterstitial();
    }

    private void createTimer(long milliseconds) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The 1 ms tick keeps mTimerMilliseconds current so onResume can restart from the
        // remaining time.
        mCountDownTimer = new CountDownTimer(milliseconds, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimerMilliseconds = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // If an ad is shown, the flag stays false and onResume will not restart the loop;
                // otherwise startAdLoop sets it again.
                mAdLoopInProgress = false;
                showInterstitial();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdLoopInProgress) {
            resumeAdLoop(mTimerMilliseconds);
        }
    }

    @Override
    public void onPause() {
        // The timer always exists here because onCreate runs startAdLoop, and cancelling it stops
        // the loop while the activity is paused.
        mCountDownTimer.cancel();
        super.onPause();
    }

    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise start over.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            startAdLoop();
        }
    }

    private void startAdLoop() {
        // Request a new ad if one isn't already loaded.
        if (! mInterstitialAd.isLoading() && ! mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
        // Start the timer.
        resumeAdLoop(TIMER_LENGTH_MILLISECONDS);
    }
    /**
     * createTimer cancels any earlier timer, so only one timer runs at a time.
     */
    private void resumeAdLoop(long milliseconds) {
        mAdLoopInProgress = true;
        mTimerMilliseconds = milliseconds;
        // Create a new timer for the correct length and start it.
        createTimer(milliseconds);
        mCountDownTimer.start();
    }
}
