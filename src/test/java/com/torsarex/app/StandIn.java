/*
 * Shared setup for the Robolectric tests. `start` starts and resets the StandInServer on the port
 * of the app's server_address. `idleUntil` runs the main looper until a condition holds or ten
 * seconds pass. `login` signs in through the app's request API, stores the user, logs in to
 * EMClient and loads contacts, in that order. Tests call `start` before `login` because login
 * needs the server.
 */
package com.torsarex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.UserRequestApi;
import com.torsarex.app.userlib.model.UserInfoModel;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StandInServer;

/**
 * Test support: the stand-in server on the port of the app's server_address setting, reset for
 * each test, and a logged-in user.
 */
public final class StandIn {

    /**
     * Only static helpers, so no instances.
     */
    private StandIn() {
    }

    public static StandInServer start() {
        String address = RuntimeEnvironment.getApplication().getString(R.string.server_address);
        // Only the port of server_address is used. The reset gives each test the server's starting
        // data.
        StandInServer server = StandInServer.start(Uri.parse(address).getPort());
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once. Each turn first runs the queued main-looper work and then
        // checks the condition, so a condition already true costs a single idle. After the
        // deadline assertTrue fails with "timed out". The 10 ms sleep gives background threads
        // time to deliver their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Logs in as the app does: the app server, the stored user, the IM server and the friends. */
    public static UserInfoModel login(String accountNo, String password) throws Exception {
        // The holder lets the callback hand its result to the polling lambda.
        final AtomicReference<UserInfoModel> user = new AtomicReference<>();
        UserRequestApi.login(accountNo, password, new BaseRequestApi.ResponseMoldel<UserInfoModel>() {
            public void onSuccess(UserInfoModel res) {
                user.set(res);
            }

            public void onFailure(int errCode, String errMsg) {
                // A failed login stops the test with the server's message.
                throw new AssertionError(errMsg);
            }

            public void onTokenFail() {
                throw new AssertionError("token");
            }
        });
        idleUntil(() -> user.get() != null);
        // The user is stored before the IM login so later app requests have the logged-in user.
        UserPreferences.setUserInfo(user.get());
        final AtomicBoolean done = new AtomicBoolean();
        // The IM account is the app user's id with the same password.
        EMClient.getInstance().login(user.get().getId(), password, new EMCallBack() {
            public void onSuccess() {
                done.set(true);
            }

            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            public void onProgress(int progress, String status) {
            }
        });
        idleUntil(done::get);
        // Contacts load only after the IM login has succeeded, so tests can read getContactList
        // right after this returns.
        DemoHelper.getInstance().loadContacts();
        return user.get();
    }
}
