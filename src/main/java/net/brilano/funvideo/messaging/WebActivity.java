/*
 * A web page screen. start puts a URL under the "uri" extra, and onCreate builds a
 * JavaScript-enabled WebView that keeps every link inside itself and loads that URL. The back key
 * walks the page history before it closes the screen.
 */
package net.brilano.funvideo.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.india.joyshare.R;

import net.brilano.funvideo.base.BaseAppCompatActivity;

public class WebActivity extends BaseAppCompatActivity {

    private WebView webView;
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Open all links in this WebView
            view.loadUrl(url);
            // Returning true after loading tells the WebView the app has handled the navigation,
            // so links never leave for an external browser.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setup();
    }

    private void setup() {
        configureWebView();
        // Must run after configureWebView, because webView is null until then.
        loadUrlFromIntent();
    }

    private void configureWebView() {
        setContentView(R.layout.messaging_web);
        webView = findViewById(R.id.web);
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every load goes to the network and ignores cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String uri = intent.getStringExtra("uri");
            // With no intent or no uri extra the WebView stays blank.
            if (uri != null) {
                webView.loadUrl(uri);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while there is history to return to; otherwise default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static void start(Context context, String uri) {
        Intent intent = new Intent(context, WebActivity.class);
        // The key must match the one read in loadUrlFromIntent.
        intent.putExtra("uri", uri);
        context.startActivity(intent);
    }
}
