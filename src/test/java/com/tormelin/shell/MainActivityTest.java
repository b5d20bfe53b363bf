/*
 * Checks MainActivity against a 750 by 1334 design, the timed switch from cover to WebView, and
 * how the WebView client routes links. Positions are checked as integer fractions of rl_main's
 * measured size, so they hold for any screen. Every test starts through LaunchApp.launch() and
 * moves the main looper's virtual clock by hand.
 */
package com.tormelin.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    @Test
    public void coverAndTitleArePlacedByTheDesignFractions() {
        MainActivity activity = LaunchApp.launch();
        RelativeLayout main = activity.findViewById(R.id.rl_main);
        int width = main.getWidth();
        int height = main.getHeight();
        assertTrue(width > 0 && height > 0);

        assertEquals(3, main.getChildCount());
        ImageView cover = (ImageView) main.getChildAt(2);
        // Edges are design units scaled with truncating integer division: if rl_main is 1080 px
        // wide, left is 1080 * 380 / 750 = 547.
        assertEquals(width * 380 / 750, cover.getLeft());
        // Vertical edges scale the same way against 1334 design units.
        assertEquals(height * 696 / 1334, cover.getTop());
        // The width is taken between the two truncated edges, as the layout places them: 938 - 547
        // = 391 for a width of 1080. Scaling the span 272 directly can be one pixel off.
        assertEquals(width * 652 / 750 - width * 380 / 750, cover.getWidth());
        assertEquals(height * 1068 / 1334 - height * 696 / 1334, cover.getHeight());

        TextView title = activity.findViewById(R.id.book_name);
        assertEquals(cover.getLeft(), title.getLeft());
        // Same side margins as the cover; its right edge may differ by the one pixel of rounding.
        assertEquals(width - width * 98 / 750, title.getRight());
        assertEquals(height - height * 658 / 1334, title.getBottom());
        // The title must end above the cover's top, not overlap it.
        assertTrue(title.getBottom() < cover.getTop());
        CharSequence text = title.getText();
        // The title is one leading character followed by the app name.
        assertEquals(activity.getString(R.string.app_name), text.subSequence(1, text.length()).toString());
        // That leading character carries the only color span, fully transparent over [0, 1), so it
        // takes space but draws nothing.
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.TRANSPARENT, spans[0].getForegroundColor());
        assertEquals(0, ((Spanned) text).getSpanStart(spans[0]));
        assertEquals(1, ((Spanned) text).getSpanEnd(spans[0]));
    }

    @Test
    public void webViewReplacesTheCoverAfterThreeSeconds() {
        MainActivity activity = LaunchApp.launch();
        RelativeLayout main = activity.findViewById(R.id.rl_main);
        WebView webView = activity.findViewById(R.id.webView_main);

        // At 2999 ms nothing has switched and no URL has been loaded.
        shadowMainLooper().idleFor(Duration.ofMillis(2999));
        assertEquals(View.GONE, webView.getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // The one extra millisecond reaches exactly 3000 ms, where the cover goes and the WebView
        // appears.
        shadowMainLooper().idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, main.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // The book URL is the two string resources joined with nothing between them.
        assertEquals(activity.getString(R.string.book_baseurl) + activity.getString(R.string.book_id),
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void installLinkOpensInstallScreenOtherLinksLoad() {
        MainActivity activity = LaunchApp.launch();
        shadowMainLooper().idleFor(Duration.ofSeconds(3));
        WebView webView = activity.findViewById(R.id.webView_main);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The install action is caught even as the fragment of an http URL; true means the WebView
        // does not load it and InstallActivity starts instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/book/1001#ndaction:install()"));
        assertEquals(InstallActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // False leaves ordinary links to the WebView, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/book/1002"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
