/*
 * Static helpers over the default SharedPreferences of the Application held by
 * FrameworkLibManager, so FrameworkLibManager.init must run first; submit writes asynchronously
 * with apply.
 */
package com.torsarex.app.frameworklib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class BasePreferences {

    protected static Gson gson = new Gson();

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(FrameworkLibManager.mApplication);
    }

    public static void submit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
