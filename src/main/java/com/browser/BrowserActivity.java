/*
 * Fills the screen with a WebView and loads the url taken from the starting intent. Before that,
 * it sets the activity title when a title extra is present.
 */
package com.browser;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.security.strings.codec.decoder.StringDecoder;
import app.security.strings.codec.decoder.StringDecoder2;

// Shows the page PageNavigator.openWebView names, under its title; the extra keys are the ones it writes.
public class BrowserActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra names are produced by the decoders at run time. A missing extra gives null,
        // which leaves the WebView blank.
        String url = getIntent().getStringExtra(StringDecoder2.decode(new byte[]{}, 144));
        String title = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, 146));
        if (title != null) {
            setTitle(title);
        }
        webView = new WebView(this);
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
