/*
 * Loads the URL from the intent into a WebView with JavaScript enabled, showing a progress bar
 * until a page finishes. The toolbar title comes from the extra or, when that is empty or missing,
 * from the loaded page's own title through the chrome client. Back steps through the WebView's
 * history before leaving, while the toolbar up arrow closes the screen at once.
 */
package com.braterel.bumppy.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.braterel.bumppy.R;

/**
 * In-app web page: extra "url", titled by extra "cat" or else by the page. HowItWorkActivity and
 * ViewPostActivity are this screen under other names.
 */
public class AboutActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb);
        webView = (WebView) findViewById(R.id.web_view);

        // Final so the chrome client below can test it when a page title arrives.
        final String title = getIntent().getStringExtra("cat");
        String url = getIntent().getStringExtra("url");
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String u) {
                // Hides the bar on any page finish, including later in-page navigation; nothing
                // here shows it again.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The extra takes precedence; page titles only fill in when no title was passed.
                if (TextUtils.isEmpty(title) && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(pageTitle);
                }
            }
        });
        // Without a url nothing loads and the progress bar stays visible.
        if (url != null) {
            // trim drops stray whitespace around the passed URL.
            webView.loadUrl(url.trim());
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Unlike back, up closes directly and skips the WebView history.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
