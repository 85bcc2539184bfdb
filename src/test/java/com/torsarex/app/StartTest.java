package com.torsarex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.torsarex.app.frameworklib.FrameworkLibManager;
import com.torsarex.app.imlib.IMLibManager;
import com.torsarex.app.userlib.UserLibManager;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void startWithoutUserOpensLoginAndLoginFillsTheTabs() throws Exception {
        assertNotNull(FrameworkLibManager.getLibListener());
        assertNotNull(UserLibManager.getLibListener());
        assertNotNull(IMLibManager.getLibListener());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(com.torsarex.app.userlib.R.id.editPhoneNum)).setText("13800000001");
        ((EditText) login.findViewById(com.torsarex.app.userlib.R.id.editPassword)).setText("abc123");
        login.findViewById(com.torsarex.app.userlib.R.id.textlogin).performClick();
        StandIn.idleUntil(login::isFinishing);

        assertEquals("1001", UserPreferences.getUserInfo().getId());
        assertEquals("1001", EMClient.getInstance().getCurrentUser());
        assertTrue(DemoHelper.getInstance().getContactList().containsKey("1002"));
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = main.getSupportFragmentManager();
        assertNotNull(fm.findFragmentById(R.id.id_content));
        assertNotNull(fm.findFragmentById(R.id.id_contacts_content));
    }
}
