/*
 * Independent Robolectric tests of small helpers. They cover saving and reading the location in
 * IMPreferences and the UserAppProportionConfig setters that size views from the display width.
 * They also check that DeviceUtils.getDeviceId follows the ANDROID_ID setting and that
 * PermissionManagerUtils.isOpenGPS follows the GPS provider.
 */
package com.torsarex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.torsarex.app.frameworklib.utils.DensityUtils;
import com.torsarex.app.frameworklib.utils.DeviceUtils;
import com.torsarex.app.imlib.IMPreferences;
import com.torsarex.app.imlib.model.LocationModel;
import com.torsarex.app.imlib.utils.PermissionManagerUtils;
import com.torsarex.app.userlib.config.UserAppProportionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesAndUtilsTest {

    @Test
    public void locationStoredAndReadBack() {
        LocationModel here = new LocationModel();
        here.setLongitude(116.4177);
        here.setLatitude(39.9125);
        IMPreferences.setMyLocation(here);
        // A delta of 0 demands the exact stored latitude back. Storing null afterwards must clear
        // the value so the getter returns null.
        assertEquals(39.9125, IMPreferences.getMyLocation().getLatitude(), 0);
        IMPreferences.setMyLocation(null);
        assertNull(IMPreferences.getMyLocation());
    }

    @Test
    public void proportionSettersSizeALaidOutView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        View a = new View(activity);
        View b = new View(activity);
        // Both views start at 10x10 and get their sizes only from the setters.
        frame.addView(a, 10, 10);
        frame.addView(b, 10, 10);
        activity.setContentView(frame);
        int width = DensityUtils.getDisplayWidth(activity);
        UserAppProportionConfig.setViewHeightByDisplayWidth(a, 0.5f);
        UserAppProportionConfig.setViewWidthAndHeightByDisplayWidth(b, 0.5f, 0.25f);
        // Running the main looper lets the frame lay out with the new layout params before sizes
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // For a 320 px display, a would be 160 tall and b 160 by 80; sizes are compared with
        // integer division of the width.
        assertEquals(width / 2, a.getHeight());
        assertEquals(width / 2, b.getWidth());
        assertEquals(width / 4, b.getHeight());
    }

    @Test
    public void deviceIdWithoutTelephonyDiffersByDevice() {
        Context context = RuntimeEnvironment.getApplication();
        // Two different ANDROID_ID values must give two different device ids.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String one = DeviceUtils.getDeviceId(context);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        assertNotEquals(one, DeviceUtils.getDeviceId(context));
    }

    @Test
    public void isOpenGpsFollowsTheGpsProvider() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager switches the GPS provider, and isOpenGPS must report each
        // state.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(PermissionManagerUtils.isOpenGPS(context));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(PermissionManagerUtils.isOpenGPS(context));
    }
}
