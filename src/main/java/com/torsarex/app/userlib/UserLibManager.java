/*
 * Holds one process-wide UserLibListener that the host app hands in through init, so this library
 * can ask the host to run the HuanXin login and logout and hear back through the result callbacks.
 */
package com.torsarex.app.userlib;

import android.app.Application;

public class UserLibManager {

    /**
     * Null until init runs; each later init call replaces it.
     */
    private static UserLibListener libListener;

    public static void init(Application application, UserLibListener listener) {
        libListener = listener;
    }

    public static UserLibListener getLibListener() {
        return libListener;
    }

    public interface OnHuanXinLoginResultListener {
        void onSuccess();
        void onFail(int errorCode, String errorMsg);
    }

    public interface OnHuanXinLogoutResultListener {
        void onSuccess();
        void onFail(int errorCode, String errorMsg);
    }

    public interface UserLibListener {
        void onHuanXinLogin(String name, String password, OnHuanXinLoginResultListener listener);
        void onHuanXinLogout(OnHuanXinLogoutResultListener listener);
    }

}
