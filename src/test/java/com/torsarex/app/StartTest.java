/*
 * A Robolectric test of the app's launch. The application start must have registered a listener
 * for all three library managers. MainActivity without a stored user sends the app to
 * LoginActivity. Logging in there stores the user, signs in to EMClient, loads contacts and fills
 * both tab fragments. Clearing the stored user then removes the fragments when the tabs are shown,
 * and a login-success event on the default EventBus brings them back.
 */
package com.torsarex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.torsarex.app.frameworklib.FrameworkLibManager;
import com.torsarex.app.frameworklib.eventbus.EventCenter;
import com.torsarex.app.imlib.IMLibManager;
import com.torsarex.app.userlib.UserLibManager;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.eventbus.UserEventConstants;
import com.torsarex.app.userlib.model.UserInfoModel;
import com.torsarex.app.userlib.ui.activity.LoginActivity;

import de.greenrobot.event.EventBus;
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
        // With no stored user, MainActivity's first act is to start LoginActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // LoginActivity is built from the intent MainActivity sent, as the app would launch it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(com.torsarex.app.userlib.R.id.editPhoneNum)).setText("13800000001");
        ((EditText) login.findViewById(com.torsarex.app.userlib.R.id.editPassword)).setText("abc123");
        login.findViewById(com.torsarex.app.userlib.R.id.textlogin).performClick();
        // The login screen finishes itself once every login step has succeeded.
        StandIn.idleUntil(login::isFinishing);

        assertEquals("1001", UserPreferences.getUserInfo().getId());
        assertEquals("1001", EMClient.getInstance().getCurrentUser());
        assertTrue(DemoHelper.getInstance().getContactList().containsKey("1002"));
        // Draining the looper lets MainActivity react to the login and add its fragments.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = main.getSupportFragmentManager();
        assertNotNull(fm.findFragmentById(R.id.id_content));
        assertNotNull(fm.findFragmentById(R.id.id_contacts_content));

        // Signed out with the launcher open: each tab drops its list when shown, and a new login
        // brings both lists back.
        UserInfoModel user = UserPreferences.getUserInfo();
        UserPreferences.removeUserInfo();
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentById(R.id.id_content));
        assertNull(fm.findFragmentById(R.id.id_contacts_content));
        // The user is restored before the event is posted, because the tabs rebuild only while a
        // user is stored.
        UserPreferences.setUserInfo(user);
        EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_LOGIN_SUCCESS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fm.findFragmentById(R.id.id_content));
        assertNotNull(fm.findFragmentById(R.id.id_contacts_content));
    }
}
