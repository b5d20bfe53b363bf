/*
 * Holds the launch helper that both test classes use, plus a runnable start() that prints where
 * the cover and title land. start() then advances the clock 3 s and prints the cover and WebView
 * state and the URL being loaded. launch() builds MainActivity from the package manager's launcher
 * intent, so it starts from the manifest's entry, not a hand-built intent.
 */
package com.tormelin.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The app's start: Robolectric runs only from JUnit, so this starts MainActivity as its launcher
 * intent does and prints what the screen shows. Run it with `mvn -q test -Dtest=LaunchApp`; its
 * name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchApp {

    /** Starts the app as its launcher intent does and lets the first layout run. */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The assertion fails if the manifest's launcher ever points at a different activity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Only tasks due now run here, so the first layout gives views their sizes while delayed
        // work, such as the 3 s switch, stays pending.
        idleMainLooper();
        return controller.get();
    }

    @Test
    public void start() {
        MainActivity activity = launch();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        RelativeLayout main = activity.findViewById(R.id.rl_main);
        TextView title = activity.findViewById(R.id.book_name);
        // Child 2 is the cover image, which MainActivityTest also reads; a change to the layout's
        // child order changes what this prints.
        View cover = main.getChildAt(2);
        System.out.println("screen: " + screen.widthPixels + "x" + screen.heightPixels
                + " px, rl_main " + main.getWidth() + "x" + main.getHeight());
        System.out.println("title: \"" + title.getText()
                + "\" from " + title.getLeft() + "," + title.getTop() + " to " + title.getRight() + "," + title.getBottom());
        System.out.println("cover: at " + cover.getLeft() + "," + cover.getTop()
                + ", " + cover.getWidth() + "x" + cover.getHeight());

        // The virtual clock moves 3 s, the point at which the WebView replaces the cover.
        shadowMainLooper().idleFor(Duration.ofSeconds(3));
        WebView webView = activity.findViewById(R.id.webView_main);
        // INVISIBLE and GONE both print as "not visible" here.
        System.out.println("after 3 s: cover " + (cover.getVisibility() == View.VISIBLE ? "visible" : "gone")
                + ", WebView " + (webView.getVisibility() == View.VISIBLE ? "visible" : "not visible")
                + ", loading " + shadowOf(webView).getLastLoadedUrl());
    }
}
