/*
 * Sets up the shared modules once per process in onCreate: the server address, the request API,
 * then the framework, user and IM modules, with this class as the listener for the user and IM
 * modules. The user module calls back into onHuanXinLogin and onHuanXinLogout, which wrap the
 * Hyphenate EMClient calls and pass the outcome to the given result listener. The IM module
 * reports connection conflicts and user removal, and both end in signOut. The framework listener
 * reads the token and user id from the stored user info on each call instead of keeping them.
 */
package com.torsarex.app;

import android.app.Application;
import android.content.Intent;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.FrameworkLibManager;
import com.torsarex.app.frameworklib.config.BaseRequestConst;
import com.torsarex.app.frameworklib.eventbus.BaseEventConstants;
import com.torsarex.app.frameworklib.eventbus.EventCenter;
import com.torsarex.app.imlib.IMLibManager;
import com.torsarex.app.userlib.UserLibManager;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.model.UserInfoModel;
import com.torsarex.app.userlib.test.TestData;

import de.greenrobot.event.EventBus;

/**
 * The program's start: points the modules at the servers and gives each its listener.
 */
public class TorsarexApplication extends Application implements UserLibManager.UserLibListener,
        IMLibManager.IMLibListener {

    /**
     * Returned through getAppType to whichever module listener asks for it.
     */
    public static final int APP_TYPE = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        String server = getString(R.string.server_address);
        BaseRequestConst.setBaseServerAddress(server, server);
        BaseRequestApi.init(this);
        // Both callbacks re-read the stored user info on every call, so a later login or sign-out
        // is seen without calling init again; with no stored user they return null.
        FrameworkLibManager.init(this, new FrameworkLibManager.FrameworkLibListener() {
            @Override
            public String getUserToken() {
                UserInfoModel user = UserPreferences.getUserInfo();
                return user == null ? null : user.getToken();
            }

            @Override
            public String getUserId() {
                UserInfoModel user = UserPreferences.getUserInfo();
                return user == null ? null : user.getId();
            }
        });
        // This object is both the UserLibListener and the IMLibListener, so these modules call
        // back into the methods below.
        UserLibManager.init(this, this);
        IMLibManager.init(this, this);
        TestData.init(this);
    }

    @Override
    public void onHuanXinLogin(String name, String password, final UserLibManager.OnHuanXinLoginResultListener listener) {
        EMClient.getInstance().login(name, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // A failure while loading contacts is caught and only printed, so the caller still
                // receives onSuccess after a successful login.
                try {
                    DemoHelper.getInstance().loadContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                // The error code and text from EMClient are forwarded unchanged.
                listener.onFail(code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void onHuanXinLogout(final UserLibManager.OnHuanXinLogoutResultListener listener) {
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // DemoHelper state is reset before the listener learns that logout succeeded.
                DemoHelper.getInstance().reset();
                listener.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                listener.onFail(code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public int getAppType() {
        return APP_TYPE;
    }

    @Override
    public String getHuanXinAppKey() {
        return getString(R.string.im_app_key);
    }

    @Override
    public void onConnectionConflict() {
        // A connection conflict and a removed user are both handled by the same local sign-out.
        signOut();
    }

    @Override
    public void onUserRemoved() {
        signOut();
    }

    /**
     * Clears the stored user and resets DemoHelper, then posts the close-all event, which
     * BaseActivity's default handler answers with finish(), and starts MainActivity.
     * FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the Application
     * context rather than on an Activity.
     */
    private void signOut() {
        UserPreferences.removeUserInfo();
        DemoHelper.getInstance().reset();
        EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY));
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
