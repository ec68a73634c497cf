/*
 * Opened through jumpto with "url" and "title" extras, it loads that url in a JavaScript-enabled
 * WebView. Links stay inside the app, and Back walks through the page history before the activity
 * closes.
 */
package com.welvivio.voicecomplaints.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.base.BaseActivity;

/**
 * Shows the portal page. The page hands the signed-in user (VoiceComplaintBean JSON) to the app
 * through the "android" JavaScript bridge, which opens GuideActivity with it as extra "value".
 */
public class BaseWebViewActivity extends BaseActivity {

    private WebView webView;

    public static void jumpto(Context context, String url, String title) {
        Intent intent = new Intent(context, BaseWebViewActivity.class)
                .putExtra("url", url)
                .putExtra("title", title);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected int setMainView() {
        // Returning 0 means no main view is wrapped with loading or error views.
        return 0;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Makes the bridge's @JavascriptInterface methods callable from page scripts, for example
        // android.startVoiceComplaint(json).
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void start() {
    }

    @Override
    public void onBackPressed() {
        // Back first pops WebView history; only on the first page does it fall through to closing
        // the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class JsBridge {
        //网页传入登录用户: {"id":..,"name":..,"appZone":..}
        @JavascriptInterface
        public void startVoiceComplaint(String user) {
            // Runs on the WebView's bridge thread, not the UI thread. The raw JSON string is
            // passed on unparsed as the "value" extra.
            startActivity(new Intent(BaseWebViewActivity.this, GuideActivity.class).putExtra("value", user));
        }
    }
}
