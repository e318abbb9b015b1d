/*
 * Exposes two actions to JavaScript in a WebView page: opening the device Wi-Fi settings and
 * handing a URL to another app. URLs must pass a length check and a scheme allowlist before
 * anything is built. Intents are started on the UI thread, because JavaScript bridge calls arrive
 * on a background thread.
 */
package app.obbevan.scanner;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class NativeActions {

    /**
     * Schemes are matched after lowercasing, so "HTTPS" passes; a scheme not listed, such as file
     * or content, is refused.
     */
    private static final Set<String> ALLOWED_SCHEMES = new HashSet<>(Arrays.asList(
            "http", "https", "mailto", "tel", "intent",
            "gcash", "maya", "paymaya", "grabpay"
    ));

    private final MainActivity activity;

    NativeActions(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openWifiSettings() {
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            activity.startActivity(intent);
        });
    }

    @JavascriptInterface
    public void openExternalUrl(String rawUrl) {
        // Rejection is silent, so the page is not told whether anything opened.
        if (!isAllowedUrl(rawUrl)) return;

        activity.runOnUiThread(() -> {
            try {
                Intent intent;
                if (rawUrl.startsWith("intent:")) {
                    intent = Intent.parseUri(rawUrl, Intent.URI_INTENT_SCHEME);
                    // Clearing the component and selector stops an intent: URL from naming an
                    // exact target, so the system resolves it by action, data and category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Removing the URI-grant flags keeps the launched app from receiving read or
                    // write access to this app's content URIs.
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rawUrl));
                }
                // The BROWSABLE category limits matches to activities that accept links from a
                // browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                // Starting only a resolved intent avoids ActivityNotFoundException, and the catch
                // below swallows parse errors.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            } catch (Exception ignored) {
            }
        });
    }

    private boolean isAllowedUrl(String rawUrl) {
        // For example, "tel:123" yields the scheme "tel" and passes, while "javascript:x" is
        // refused.
        if (rawUrl == null || rawUrl.length() > 4096) return false;
        try {
            String scheme = new URI(rawUrl).getScheme();
            return scheme != null && ALLOWED_SCHEMES.contains(scheme.toLowerCase());
        } catch (Exception e) {
            return false;
        }
    }
}
