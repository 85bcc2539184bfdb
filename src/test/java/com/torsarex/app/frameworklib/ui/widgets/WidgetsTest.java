/*
 * Covers three small helpers under Robolectric shadows. CustomToast suppresses messages after
 * onPause and shows them again after onResume, using its own view with the text in
 * R.id.textMsgTitle. MyRatingBar fills its first N of five image children with the first drawable
 * given and accepts taps only after setClick(true). DeviceUtils.getDeviceId returns an empty
 * string for a null context and the telephony device id when one is set; when only a Wi-Fi MAC is
 * available, it returns a fixed 32-character hex string.
 */
package com.torsarex.app.frameworklib.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.frameworklib.R;
import com.torsarex.app.frameworklib.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void customToastShowsOnlyWhileResumed() {
        CustomToast toast = new CustomToast(activity);
        toast.onPause();
        toast.showMessage("暂停时", Toast.LENGTH_SHORT);
        assertEquals(0, ShadowToast.shownToastCount());
        toast.onResume();
        toast.showMessage("已发送", Toast.LENGTH_LONG);
        assertEquals(1, ShadowToast.shownToastCount());
        View v = ShadowToast.getLatestToast().getView();
        assertEquals("已发送", ((TextView) v.findViewById(R.id.textMsgTitle)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.relMsgLayout).getVisibility());
    }

    /**
     * Counts the children whose drawable was created from the first resource passed to
     * setRatingImage, the filled image; it assumes exactly five ImageView children.
     */
    private int filled(MyRatingBar bar) {
        int n = 0;
        for (int i = 0; i < 5; i++) {
            ImageView img = (ImageView) bar.getChildAt(i);
            n += shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.titlebar_back ? 1 : 0;
        }
        return n;
    }

    @Test
    public void ratingBarFillsFromTheLeftAndTakesTapsOnlyWhenClickable() {
        MyRatingBar bar = new MyRatingBar(activity);
        bar.setRatingImage(R.drawable.titlebar_back, R.drawable.image_placeholder);
        bar.setRating(3);
        assertEquals(3, filled(bar));
        // Before setClick(true), a tap on the fifth child leaves the rating at 3.
        bar.getChildAt(4).performClick();
        assertEquals(3, bar.getRating());
        bar.setClick(true);
        // A tap on child index 1 gives rating 2, and the filled count drops to 2 as well, so
        // ratings are one-based over zero-based children.
        bar.getChildAt(1).performClick();
        assertEquals(2, bar.getRating());
        assertEquals(2, filled(bar));
    }

    @Test
    public void deviceIdFromTelephonyElseMd5OfMac() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("", DeviceUtils.getDeviceId(null));
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", DeviceUtils.getDeviceId(ctx));
        // Clearing the telephony id forces the fallback path, which reads the MAC address from the
        // connection info set just below.
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("664af1a949e673a78e2e548696f69cd8", DeviceUtils.getDeviceId(ctx));
        assertTrue(DeviceUtils.isOtherDevice());
    }
}
