/*
 * Keeps the Application and IMLibListener from init in static fields for later lookup; until init
 * runs, both getters return null.
 */
package com.torsarex.app.imlib;

import android.app.Application;

import com.torsarex.app.imlib.utils.HuanXinUtil;

public class IMLibManager {

    public interface IMLibListener {
        int getAppType();

        void onConnectionConflict();

        void onUserRemoved();

        String getHuanXinAppKey();
    }

    private static Application application;
    private static IMLibListener libListener;

    public static void init(Application app, IMLibListener listener) {
        libListener = listener;
        application = app;
        // Both fields are set before this call, so anything it reaches can already read them
        // through the getters.
        HuanXinUtil.applicationInit(application, listener.getHuanXinAppKey());
    }
    
    public static Application getApplication() {
        return application;
    }
    
    public static IMLibListener getLibListener() {
        return libListener;
    }


}
