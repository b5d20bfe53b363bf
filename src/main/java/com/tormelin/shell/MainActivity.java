/*
 * Waits for the root layout's first measurement, then adds a cover image and positions the book
 * name using fractions of a 750 by 1334 reference screen. After three seconds it hides the cover
 * and shows a WebView that loads a URL built from two string resources. Any navigation whose URL
 * contains the install action opens InstallActivity instead of loading in the WebView.
 */
package com.tormelin.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainActivity extends Activity {
    private RelativeLayout rl_main;
    private LinearLayout read_btn;
    private WebView webView_main;
    private TextView bookName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rl_main = findViewById(R.id.rl_main);
        webView_main = findViewById(R.id.webView_main);
        bookName = findViewById(R.id.book_name);
        // Sizes are read only after layout, because getWidth and getHeight return 0 before the
        // view has been measured.
        rl_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the body run once; otherwise the addView in
                // setBookCover would trigger another layout pass and add another cover.
                rl_main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = rl_main.getWidth();
                int height = rl_main.getHeight();
                ImageView bookCover = setBookCover(width,height);
                setBookName(width,height);
                delayLoad(bookCover);
            }
        });
    }

    /**
     * Each bound is divided separately with integer division, so at width 1080 the cover width is
     * 1080*652/750 - 1080*380/750 = 938 - 547 = 391 pixels; at 750 it is exactly 272.
     */
    private ImageView setBookCover(int width,int height){
        //封面宽度比例272/750
        int cover_width = width*652/750-width*380/750;
        //封面高度比例372/1334
        int cover_height = height*1068/1334-height*696/1334;
        ImageView bookCover = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cover_width,cover_height);
        bookCover.setLayoutParams(params);
        bookCover.setImageResource(R.drawable.book_cover);
        bookCover.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.MarginLayoutParams iv_margin = new ViewGroup.MarginLayoutParams(bookCover.getLayoutParams());
        // The left and top margins use the same 380/750 and 696/1334 fractions that start the
        // cover's span, so the image's top-left corner lands at those points.
        iv_margin.setMargins(width*380/750, height*696/1334,width*98/750, height*266/1334);
        RelativeLayout.LayoutParams iv_layoutParams = new RelativeLayout.LayoutParams(iv_margin);
        rl_main.addView(bookCover,iv_layoutParams);
        return bookCover;
    }
    private void setBookName(int width,int height){
        ViewGroup.MarginLayoutParams tv_margin = new ViewGroup.MarginLayoutParams(bookName.getLayoutParams());
        // Left and right margins match the cover, and the 658/1334 bottom margin keeps the name
        // clear of the cover's top at 696/1334.
        tv_margin.setMargins(width*380/750, 0,width*98/750, height*658/1334);
        RelativeLayout.LayoutParams tv_layoutParams = new RelativeLayout.LayoutParams(tv_margin);
        bookName.setLayoutParams(tv_layoutParams);
        // transparent leading character used as indentation
        SpannableStringBuilder span = new SpannableStringBuilder("缩"+bookName.getText());
        // Only the first character, the range from 0 to 1, is made transparent, so it still takes
        // up width before the title.
        span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        bookName.setText(span);
        bookName.setIncludeFontPadding(false);
    }

    private void delayLoad(final ImageView bookCover){
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                bookCover.setVisibility(View.GONE);
                webView_main.setVisibility(View.VISIBLE);
                webView_main.getSettings().setJavaScriptEnabled(true);
                webView_main.getSettings().setDomStorageEnabled(true);
                // The two resources are joined with nothing between them, so any separator must
                // already be in one of the strings.
                webView_main.loadUrl(getString(R.string.book_baseurl)+getString(R.string.book_id));
                webView_main.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean isIntercept = false;
                        if (url.contains("ndaction:install()")) {
                            Intent intent = new Intent(MainActivity.this, InstallActivity.class);
                            startActivity(intent);
                            isIntercept = true;
                        }
                        // Returning true stops the WebView from loading the intercepted URL; every
                        // other URL returns false and loads normally.
                        return isIntercept;
                    }
                });
            }
        };
        // Posting on the cover view runs the swap on the UI thread 3000 ms later.
        bookCover.postDelayed(runnable, 3000);
    }
}
