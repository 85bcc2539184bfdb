/*
 * Robolectric tests for the Cordova plug-in registered as Utils, called through a real
 * PluginManager built from the app's config.xml. A proxy web view records every PluginResult in
 * results, and each test checks that list, the next activity the plug-in started, or both. The
 * cases cover launching an installed app, store and web links, a share chooser, device details and
 * a limited multi-photo pick, plus refusals that answer INVALID_ACTION.
 */
package cc.lanralix.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Filled in send order by the proxy web view; JUnit makes a fresh instance per test, so it
     * starts empty each time.
     */
    private final List<PluginResult> results = new ArrayList<>();
    private Activity activity;
    private CordovaInterfaceImpl cordova;
    private PluginManager plugins;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Routes activity results back to the plug-in that started the request, as the photo test
        // needs.
        cordova = new CordovaInterfaceImpl(activity);
        // the web view only carries the plug-in's results back to the page
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CordovaWebView.class}, (proxy, method, args) -> {
                    // Every other web view call is ignored and returns null.
                    if (method.getName().equals("sendPluginResult")) results.add((PluginResult) args[0]);
                    return null;
                });
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        plugins = new PluginManager(webView, cordova, config.getPluginEntries());
    }

    private Intent exec(String action, String args) {
        // Utils1 is the callback id and args a JSON array string; the helper then returns the next
        // started intent, or null if none was started.
        plugins.exec("Utils", action, "Utils1", args);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertRefused() {
        // getStatus returns an int, so it is compared to the enum's ordinal.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), results.get(0).getStatus());
    }

    @Test
    public void startOtherAppLaunchesIt() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        // The package gets an activity with a MAIN and LAUNCHER filter so the package manager can
        // resolve a launch intent to it.
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);

        assertEquals(main, exec("startOtherApp", "[\"com.example.other\"]").getComponent());
        // A successful launch sends no result to the page.
        assertTrue(results.isEmpty());
    }

    @Test
    public void startOtherAppRefusesUnknownPackage() {
        // An unknown package starts nothing and is refused.
        assertNull(exec("startOtherApp", "[\"com.example.missing\"]"));
        assertRefused();
    }

    @Test
    public void toAppStoreOpensMarket() {
        Intent intent = exec("toAppStore", "[\"com.example.other\"]");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link is the market scheme's details URI with the package as id.
        assertEquals(Uri.parse("market://details?id=com.example.other"), intent.getData());
    }

    @Test
    public void openOtherWebOpensPage() {
        Intent intent = exec("openOtherWeb", "[\"http://localhost/news.html\"]");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://localhost/news.html"), intent.getData());
    }

    @Test
    public void shareOpensChooser() {
        Intent chooser = exec("share", "[\"标题\",\"描述\",\"http://localhost/a.png\",\"http://localhost/a.html\"]");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text joins description, image URL and page URL with newlines; the title goes to the
        // subject.
        assertEquals("描述\nhttp://localhost/a.png\nhttp://localhost/a.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareRefusesMissingArgument() {
        // Three arguments instead of four: nothing starts and the action is refused.
        assertNull(exec("share", "[\"标题\",\"描述\",\"http://localhost/a.png\"]"));
        assertRefused();
    }

    @Test
    public void getPhoneInfoAnswersDevice() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Values set on the shadow come back in the JSON answer next to the build's model and
        // manufacturer.
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460001234567890");
        exec("getPhoneInfo", "[]");
        JSONObject info = new JSONObject(results.get(0).getMessage());
        assertEquals("860000000000001", info.getString("imei"));
        assertEquals("460001234567890", info.getString("imsi"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.MANUFACTURER, info.getString("manufacturer"));
    }

    @Test
    public void multiPhotoSelectAnswersPickedUris() throws Exception {
        // The argument 2 is the most photos to return.
        plugins.exec("Utils", "multiPhotoSelect", "Utils1", "[2]");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/2")));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/3")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Three URIs are picked but only the first two are answered, matching the limit of 2.
        cordova.onActivityResult(picker.requestCode, Activity.RESULT_OK, picked);
        assertEquals(new JSONArray("[\"content://media/1\",\"content://media/2\"]").toString(), results.get(0).getMessage());
    }
}
