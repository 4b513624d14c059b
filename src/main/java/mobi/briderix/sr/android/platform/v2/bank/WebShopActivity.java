/*
 * Shows a payment page in a WebView opened from the payment_link extra; the activity closes when
 * navigation reaches either of two fixed prefixes, or when no link was passed.
 */
package mobi.briderix.sr.android.platform.v2.bank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util2.Logger;

import org.code_prime.dr3d.android.R;

public class WebShopActivity extends Activity {

    private final String logTag = "CustomWebViewFragment";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        webView                            = (WebView) findViewById(R.id.webView);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // JavaScript is enabled and DOM storage is disabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Logger.trace(logTag, url);
                // A matching URL finishes the activity; returning true after loadUrl keeps every
                // navigation inside this WebView.
                if (url.contains("https://studio.example") || url.contains("https://payments.example")) {
                    finish();
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cache, form data, history, matches and SSL choices are cleared before the activity is
        // destroyed.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearMatches();
        webView.clearSslPreferences();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Intent intent = getIntent();

        // This runs after onCreate, so webView is already set; a missing extra closes the
        // activity.
        if (intent != null && intent.hasExtra("payment_link")) {
            String url = getIntent().getExtras().getString("payment_link");
            webView.loadUrl(url);
        }else{
            finish();
        }
    }
}
