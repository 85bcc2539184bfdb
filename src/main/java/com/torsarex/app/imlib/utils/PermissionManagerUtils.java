/*
 * Reports whether the GPS provider is switched on, by asking the system LocationManager service
 * obtained from the given context.
 */
package com.torsarex.app.imlib.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * @desc GPS状态
 */


public class PermissionManagerUtils {

    public static final boolean isOpenGPS(Context context) {
        //获取位置管理服务
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
