/*
 * Shows a web page under a title bar, both taken from the extras "title" and "url" that start()
 * puts in the intent.
 */
package com.ls2021.locaitonpeople.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ls2021.locaitonpeople.R;

/**
 * A web page under a title bar, with a progress bar that follows the page's loading.
 */
public class ProgressWebActivity extends BaseActivity {
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, ProgressWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_web);
        setTitleBar(getIntent().getStringExtra("title"));
        final ProgressBar pb_progress = findViewById(R.id.pb_progress);
        WebView web = findViewById(R.id.web_view);
        // JavaScript is enabled for the loaded pages.
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // an outside browser.
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_progress.setProgress(newProgress);
                // The bar shows while loading and hides at 100; a new navigation that reports
                // lower progress shows it again.
                pb_progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
