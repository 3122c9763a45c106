/*
 * Reads a title and an address from the starting intent, shows the title and loads the address in
 * a WebView with JavaScript turned on. A BaseActivity progress dialog opens before loading, and
 * the WebView client closes it when the page finishes.
 */
package com.bridaza.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.common.BaseActivity;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        // A missing title extra shows as empty text, not as null.
        titleTextView.setText(title == null ? "" : title);

        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links open in this WebView, not in another app
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });

        // With no url extra nothing loads and no dialog opens, so the screen stays blank under the
        // title.
        if (url != null) {
            showProgressDialog(R.string.data_loading);
            mWebView.loadUrl(url);
        }
    }
}
