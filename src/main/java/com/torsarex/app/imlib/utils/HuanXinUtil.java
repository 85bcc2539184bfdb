/*
 * applicationInit configures the IM client with the given app key and a REST server address from
 * resources, initialises it, then the chat helpers, and registers a connection listener. Each call
 * registers another listener.
 */
package com.torsarex.app.imlib.utils;

import android.app.Application;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.torsarex.app.imlib.IMLibManager;
import com.torsarex.app.imlib.R;

/**
 * Starts the IM SDK and the chat UI's helper, and hands the SDK's connection events to the IM
 * module's listener.
 */
public class HuanXinUtil {

    public static void applicationInit(Application application, String appKey) {
        EMOptions options = new EMOptions();
        options.setAppKey(appKey);
        options.setRestServer(application.getString(R.string.im_server_address));
        EMClient.getInstance().init(application, options);
        DemoHelper.getInstance().init(application);
        EaseCommonUtils.init(application);
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int errorCode) {
                // Only login on another device and a removed user reach the IM module's listener;
                // any other disconnect code, and onConnected, do nothing.
                if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    // The listener is fetched when the event arrives, not when applicationInit
                    // runs.
                    IMLibManager.getLibListener().onConnectionConflict();
                } else if (errorCode == EMError.USER_REMOVED) {
                    IMLibManager.getLibListener().onUserRemoved();
                }
            }
        });
    }
}
