/*
 * Static helpers that read device identity: build model and device strings, a check of the model
 * name against fixed model codes, and a device id taken from telephony with a hashed Wi-Fi or
 * ANDROID_ID fallback.
 */
package com.torsarex.app.frameworklib.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {
	public static final String LETV_MOBILE_DEVICE_X600 = "X600";
	public static final String LETV_MOBILE_DEVICE_X601 = "X601";
	public static final String LETV_MOBILE_DEVICE_X800 = "X800";
	public static final String LETV_MOBILE_DEVICE_X900 = "X900";

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getTerminalSeries() {
		return android.os.Build.DEVICE;
	}

	/**
	 * True when StringUtils.equalsNull treats the model as null or empty, or when the model
	 * contains none of X600, X601 or X900; a model such as "X600 Pro" gives false.
	 */
	public static boolean isOtherDevice() {
		String model = android.os.Build.MODEL;
		return StringUtils.equalsNull(model)
				|| (!model.contains(LETV_MOBILE_DEVICE_X600)
						&& !model.contains(LETV_MOBILE_DEVICE_X601) && !model
							.contains(LETV_MOBILE_DEVICE_X900));
	}

	/**
	 * A null context yields an empty string; otherwise the telephony id or the fallback hash below
	 * is returned. The fallback can throw RuntimeException instead of returning when it finds no
	 * Wi-Fi info or no usable address.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = "";
		if (context == null)
			return deviceId;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();

		// With no telephony id, the fallback is an MD5 hash of the Wi-Fi MAC address (or of
		// ANDROID_ID).
		if (deviceId == null || deviceId.length() <= 0) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null) {
				throw new RuntimeException(
						"getIEMI(Context context):wifiManager.getConnectionInfo() ==> null");
			}
			String MacAddress = wifiInfo.getMacAddress();
			// Since Android 6 every app reads this same placeholder MAC, so the device's ANDROID_ID is
			// hashed in its place.
			if ("02:00:00:00:00:00".equals(MacAddress))
				MacAddress = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (MacAddress == null || "".equals(MacAddress.trim()))
				throw new RuntimeException(
						"getIEMI(Context context):wifiInfo.getMacAddress() ==> null");
			deviceId = MD5Util.MD5(MacAddress);
		}
		return deviceId;
	}

}
