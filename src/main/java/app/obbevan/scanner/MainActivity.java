/*
 * Loads the bundled index page into a JavaScript-enabled WebView and exposes a NativeActions
 * object to its scripts under that name.
 */
package app.obbevan.scanner;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assumes the layout root is a WebView, else the cast fails.
        WebView webView = (WebView) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NativeActions(this), "NativeActions");
        webView.loadUrl("file:///android_asset/index.html");
    }
}
