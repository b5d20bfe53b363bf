/*
 * Robolectric tests for the install screen, which is reached the way the book page reaches it.
 * MainActivity is launched and the main looper is advanced 3 s so the WebView is in place. The
 * WebView client is then handed the install link, and the intent it starts is used to build
 * InstallActivity. Ads are counted through log lines under the "InterstitialAd" tag, which
 * InterstitialAd.show() writes once per call. So the counts follow the screen's ad loop as the
 * virtual clock, pause and resume drive it.
 */
package com.tormelin.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class InstallActivityTest {

    /** Opens the install screen as the book page's install link does. */
    private static ActivityController<InstallActivity> open() {
        MainActivity main = LaunchApp.launch();
        // The WebView and its client only take over after three seconds, so handing over the link
        // any earlier would not reach the install handling.
        shadowMainLooper().idleFor(Duration.ofSeconds(3));
        WebView webView = main.findViewById(R.id.webView_main);
        // The client answers the install link by starting InstallActivity, which
        // getNextStartedActivity then picks up.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ndaction:install()");
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(InstallActivity.class, intent).setup();
    }

    private static int adsShown() {
        // ShadowLog keeps every entry for the test, so this is a running total of show() calls,
        // not a count since the last check.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void installButtonOpensTheStorePage() {
        InstallActivity activity = open().get();
        activity.findViewById(R.id.tv_install).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.changduft_package_name)), intent.getData());
    }

    @Test
    public void installButtonWithNoStoreKeepsTheScreen() {
        InstallActivity activity = open().get();
        // With this on, starting an activity that nothing resolves throws, so the store intent has
        // nowhere to go.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.tv_install).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tapOnThePlaceholderClosesTheScreen() {
        InstallActivity activity = open().get();
        activity.findViewById(R.id.fl_adplaceholder).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adIsShownOnceWhenLoaded() {
        ActivityController<InstallActivity> controller = open();
        assertEquals(0, adsShown());
        // One second is well past the 100 ms the ad needs to load, so the loop has shown it by
        // now.
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(1, adsShown());
        shadowMainLooper().idleFor(Duration.ofSeconds(10));
        assertEquals(1, adsShown());

        // Once the ad is shown the loop is over: coming back does not start it again.
        controller.pause().resume();
        shadowMainLooper().idleFor(Duration.ofSeconds(10));
        assertEquals(1, adsShown());
    }

    @Test
    public void pauseStopsTheLoopAndResumeGoesOn() {
        ActivityController<InstallActivity> controller = open();
        // Pausing before any idle means the load or show step never runs while paused.
        controller.pause();
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(0, adsShown());
        controller.resume();
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(1, adsShown());
    }
}
