/*
 * Persists one LocationModel as JSON in the shared preferences of BasePreferences: setMyLocation
 * serialises it with gson and commits through submit, and getMyLocation parses it back.
 */
package com.torsarex.app.imlib;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.torsarex.app.frameworklib.BasePreferences;
import com.torsarex.app.imlib.model.LocationModel;

public class IMPreferences extends BasePreferences {

    //用户坐标信息
    private static final String MY_LOCATION_INFO = "MY_LOCATION_INFO";


    public static LocationModel getMyLocation() {
        LocationModel user = null;
        String json = getPrefs().getString(MY_LOCATION_INFO, null);
        try {
            // A missing key gives null JSON, which gson turns into a null model; a malformed
            // stored string is caught here and also yields null.
            user = gson.fromJson(json, new TypeToken<LocationModel>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public static void setMyLocation(LocationModel user) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(MY_LOCATION_INFO, gson.toJson(user));
        submit(editor);
    }
}
