/*
 * Robolectric tests of the login flow against the StandInServer, with a fresh LoginActivity for
 * each test. `submit` fills the phone and password fields and clicks the login button. Local
 * validation errors show as toasts, while server errors show in a dialog's content view. The tests
 * also cover a later request after StandIn.login, the TestData mode, and a second login to the
 * same account that signs this client out.
 */
package com.torsarex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.imlib.IMRequestApi;
import com.torsarex.app.userlib.R;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.model.UserInfoModel;
import com.torsarex.app.userlib.test.TestData;
import com.torsarex.app.userlib.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    LoginActivity login;

    @Before
    public void setUp() {
        StandIn.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String phone, String password) {
        ((EditText) login.findViewById(R.id.editPhoneNum)).setText(phone);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.textlogin).performClick();
    }

    @Test
    public void eachValidationMessageThenTheServersMessage() throws Exception {
        // Each row is {phone, password, expected toast}. The third row has both fields malformed
        // and gets the password message, so the password format is checked before the phone
        // format.
        String[][] cases = {{"", "", "请输入手机号"}, {"13800000001", "", "请输入密码"},
                {"12", "ab", "密码格式不正确"}, {"12", "abc123", "手机号格式不正确"}};
        for (String[] c : cases) {
            submit(c[0], c[1]);
            TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.textMsgTitle);
            assertEquals(c[2], text.getText().toString());
        }
        // Well-formed input reaches the server. Its message arrives asynchronously in a dialog, so
        // the test waits until a showing dialog carries that text.
        submit("13800000001", "wrong1");
        StandIn.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.sweet_content);
            return t != null && "账号或密码错误".equals(t.getText().toString());
        });
        // A rejected login must not store a user.
        assertNull(UserPreferences.getUserInfo());
    }

    @Test
    public void theTokenIsSentWithLaterRequests() throws Exception {
        StandIn.login("13800000001", "abc123");
        AtomicReference<UserInfoModel> friend = new AtomicReference<>();
        IMRequestApi.getFriendInfo("1002", new BaseRequestApi.ResponseMoldel<UserInfoModel>() {
            public void onSuccess(UserInfoModel res) { friend.set(res); }
            // Any failure or token callback fails the test, so only a successful answer with
            // Lina's record passes.
            public void onFailure(int errCode, String errMsg) { fail(errMsg); }
            public void onTokenFail() { fail("token"); }
        });
        StandIn.idleUntil(() -> friend.get() != null);
        assertEquals("Lina", friend.get().getNickName());
    }

    @Test
    public void testDataModeAnswersFromTheAsset() throws Exception {
        // USE_TEST is a static flag. The finally block clears it so later tests talk to the server
        // again.
        TestData.USE_TEST = true;
        try {
            TestData.init(RuntimeEnvironment.getApplication());
            submit("13800000001", "wrong12");
            // In test-data mode a wrong password still fails, with a dialog message starting with
            // "error:".
            StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog
                    .getLatestDialog().findViewById(R.id.sweet_content)).getText().toString().startsWith("error:"));
            assertNull(UserPreferences.getUserInfo());
            submit("13800000001", "abc123");
            StandIn.idleUntil(login::isFinishing);
            // A correct login finishes the screen and stores the token that the test data
            // supplies.
            assertEquals("test-token", UserPreferences.getUserInfo().getToken());
        } finally {
            TestData.USE_TEST = false;
        }
    }

    @Test
    public void aConflictingLoginSignsOut() throws Exception {
        StandIn.login("13800000001", "abc123");
        // A second login for the same account (1001), posted straight to the IM server whose
        // address comes from im_server_address.
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication()
                .getString(com.torsarex.app.R.string.im_server_address) + "/im/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"username\":\"1001\",\"password\":\"abc123\"}".getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        // The client call runs on its own thread while idleUntil keeps the main looper running,
        // until the app starts its next activity.
        new Thread(() -> EMClient.getInstance().chatManager().loadAllConversations()).start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        StandIn.idleUntil(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        // The app answers the conflicting login by clearing the stored user and starting
        // MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(UserPreferences.getUserInfo());
        // The looper is drained before MainActivity is built, which, with no stored user, then
        // sends the app on to LoginActivity.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
