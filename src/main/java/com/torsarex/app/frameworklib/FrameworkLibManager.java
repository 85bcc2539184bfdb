/*
 * Static holder for the Application and a host-supplied listener that yields the current user
 * token and id; init must run before getLibListener or BasePreferences are used, or they see null.
 */
package com.torsarex.app.frameworklib;

import android.app.Application;

/**
 * 框架库入口：保存Application和宿主提供的用户信息
 */
public class FrameworkLibManager {

    public static Application mApplication;
    private static FrameworkLibListener mLibListener;

    public static void init(Application application, FrameworkLibListener listener) {
        mApplication = application;
        mLibListener = listener;
    }

    public static FrameworkLibListener getLibListener() {
        return mLibListener;
    }

    public interface FrameworkLibListener {

        String getUserToken();

        String getUserId();
    }
}
