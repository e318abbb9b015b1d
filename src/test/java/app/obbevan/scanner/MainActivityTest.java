/*
 * Exercises MainActivity under Robolectric: start builds the activity, finds its WebView and pulls
 * out the bound NativeActions object, and each test then calls that object as the page's script
 * would. Tests that launch urls first register a fake browsable handler for the scheme, then read
 * the resulting intent, or its absence, from the activity shadow's queue of started activities.
 */
package app.obbevan.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView webView;
    private NativeActions actions;

    @Before
    public void start() {
        // setup() runs the lifecycle through resume, so onCreate has already bound the interface
        // and loaded the page.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        actions = (NativeActions) shadowOf(webView).getJavascriptInterface("NativeActions");
    }

    /**
     * Without a matching ACTION_VIEW filter with DEFAULT and BROWSABLE categories, the url does
     * not resolve and nothing is expected to start.
     */
    private void registerHandler(String scheme) {
        ComponentName handler = new ComponentName("com.example", "com.example.Browser");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        packageManager.addActivityIfNotPresent(handler);
        packageManager.addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void startShowsThePageWithNativeActionsBound() {
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(actions != null);
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void openWifiSettingsStartsTheSettings() {
        actions.openWifiSettings();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void allowedUrlStartsABrowsableView() {
        // The scheme is registered and passed in upper case, and the started intent keeps the url
        // text unchanged.
        registerHandler("HTTPS");
        actions.openExternalUrl("HTTPS://example.com/pay");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("HTTPS://example.com/pay", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void intentUriLosesItsComponentAndGrantFlags() {
        registerHandler("https");
        // The intent: URI names an explicit component and launchFlags 0x43; the launched intent
        // must carry neither.
        actions.openExternalUrl("intent://example.com/#Intent;scheme=https;action=android.intent.action.VIEW;"
                + "component=com.example.other/.Hidden;launchFlags=0x43;end");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/", started.getDataString());
        assertNull(started.getComponent());
        assertEquals(0, started.getFlags() & 0x43);
    }

    @Test
    public void rejectedOrUnresolvedUrlStartsNothing() {
        registerHandler("https");
        // Twenty prefix characters plus 4100 give a 4120-character url.
        String tooLong = "https://example.com/" + "a".repeat(4100);
        for (String url : new String[] {null, tooLong, "https://exa mple.com", "example.com/pay",
                "javascript:alert(1)", "file:///etc/hosts", "tel:123"}) {
            actions.openExternalUrl(url);
            // The url doubles as the failure message, naming the case that wrongly started an
            // activity; tel:123 has no registered handler.
            assertNull(url, shadowOf(activity).getNextStartedActivity());
        }
    }
}
