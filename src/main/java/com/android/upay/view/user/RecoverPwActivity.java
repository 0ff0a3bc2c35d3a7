/*
 * Loads one SDK web page into a WebView. onCreate sets the title from a string name in the extras,
 * wires the back view to finish, and appends the logged-in user's id and token to the URL as query
 * parameters. A WebViewClient watches each navigation and turns a link to the login action into
 * switchAccount instead of loading it.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQConstants;
import com.android.upay.util.UQUtils;

/**
 * The SDK's web pages: user centre, customer centre, password recovery (extras: url, flag, extra01 =
 * the title's string name). The user's id and token go along. A link carrying
 * Constants.ACTION_JUMP_LOGIN switches the account: the login screen opens, and its result goes to
 * the exit-game callback.
 */
public class RecoverPwActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CusRes res = CusRes.getInstance(this);
        setContentView(res.getResLayoutId("uq_activity_web"));
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(res.getRestViewID("uq_navigation_title")))
                .setText(res.getResString(extras.getString(Constants.UQ_EXTRA01)));
        findViewById(res.getRestViewID("upay_sdk_back_to_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(res.getRestViewID("uq_web_page"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The action string may appear anywhere in the URL; returning true stops the
                // WebView from loading that link.
                if (url.contains(Constants.ACTION_JUMP_LOGIN)) {
                    switchAccount();
                    return true;
                }
                // Returning false lets the WebView load every other link itself.
                return false;
            }
        });
        String url = extras.getString(Constants.UQ_HTML_URL);
        // The separator is "&" when the URL already has a query and "?" otherwise, so page?a=1
        // becomes page?a=1&<id key>=...&<token key>=....
        webView.loadUrl(url + (url.contains("?") ? "&" : "?") + UQConstants.UQ_USERID + "="
                + UQUtils.getUserInfoForLogin(UQConstants.UQ_USERID, this) + "&" + UQConstants.UQ_TOKEN + "="
                + UQUtils.getUserInfoForLogin(UQConstants.UQ_TOKEN, this));
    }

    private void switchAccount() {
        // isLogin is cleared before the login screen opens, so code reading CacheZone sees no
        // login during the switch.
        CacheZone.isLogin = false;
        UserPlugin.getInstance().openLoginBySwitchAccount(this, CallbackCpUser.getCallbackForExitGame());
        // Only this page closes; the login screen opened by the call stays.
        finish();
    }
}
