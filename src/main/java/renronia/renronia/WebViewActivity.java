/*
 * Builds its whole content view in code from a single WebView, with no layout file, and loads into
 * it the URL string carried by the starting intent.
 */
package renronia.renronia;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page whose URL comes in the extra "webview" (a GETWEBVIEW_ row).
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("webview"));
    }
}
