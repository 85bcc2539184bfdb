/*
 * Robolectric tests that drive GroupAllUserActivity for group 30001 against the StandInServer.
 * Each test starts the server and logs in first. It then opens the activity through `open` with a
 * modeType extra and checks the list through `names` and the latest toast through `toast`.
 * PickContactsTest imports those two helpers statically, so changing either one affects both
 * files. The last test destroys the group by posting to the server directly, authenticated with
 * the client's own session, and then checks how the open screen reacts.
 */
package com.hyphenate.chatuidemo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.torsarex.app.StandIn;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.ui.activity.FriendInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GroupAllUserActivityTest {

    /**
     * Kept from setUp so the destroy test can build its request URL from the server's port.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be running and reset before login, because login talks to it and loads
        // the contacts that the lists show.
        server = StandIn.start();
        StandIn.login("13800000001", "abc123");
    }

    /**
     * setup() runs the activity through create, start and resume, so the list is already populated
     * when the caller reads it.
     */
    static GroupAllUserActivity open(int modeType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupAllUserActivity.class)
                .putExtra("groupId", "30001").putExtra("modeType", modeType);
        return Robolectric.buildActivity(GroupAllUserActivity.class, intent).setup().get();
    }

    /**
     * Joins each adapter item's nickname in adapter order, separated by spaces, and trims the
     * trailing space; an empty adapter gives "". Every item must be an EaseUser or the cast
     * throws.
     */
    static String names(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(((EaseUser) list.getAdapter().getItem(i)).getNick()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Reads the message view inside the latest toast's custom layout, so a toast must already have
     * been shown; otherwise getLatestToast returns null and the call throws.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textMsgTitle)).getText().toString();
    }

    @Test
    public void viewModeListsSortedMembersAndOpensProfile() {
        GroupAllUserActivity a = open(0);
        ListView list = a.findViewById(R.id.list);
        // The expected order pins the activity's sorting: row 0 is Lina, row 1 is Tom, and row 2
        // is the logged-in user.
        assertEquals("Lina Tom 1001", names(list));
        shadowOf(list).performItemClick(1);
        // Clicking Tom's row must start the profile screen with his user id (1003) in the "id"
        // extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", next.getStringExtra("id"));
    }

    @Test
    public void editModeDeletesCheckedMembersButNeverYourself() throws Exception {
        GroupAllUserActivity a = open(1);
        ListView list = a.findViewById(R.id.list);
        // Row 2 is the current user, so checking it is refused with a toast. Pressing delete right
        // after, with nothing checked, gives the second toast.
        shadowOf(list).performItemClick(2);
        assertEquals("不能删除自己", toast());
        a.findViewById(R.id.delete).performClick();
        assertEquals("请选择群成员进行删除操作", toast());

        // Checks Tom and deletes. Removal goes through the server, so the test waits until the
        // adapter has shrunk from 3 rows to 2.
        shadowOf(list).performItemClick(1);
        a.findViewById(R.id.delete).performClick();
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Lina 1001", names(list));
        // The member must also be gone from the client's cached group, not only from the list.
        assertFalse(EMClient.getInstance().groupManager().getGroup("30001").getMembers().contains("1003"));
        // RESULT_OK tells the caller that the membership changed.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void destroyedGroupClosesTheScreenAfterItsDialog() throws Exception {
        GroupAllUserActivity a = open(0);
        // EMClient keeps its session in a private field, read here by reflection so the direct
        // request is accepted as the same login.
        Field session = EMClient.class.getDeclaredField("session");
        session.setAccessible(true);
        // setDoOutput makes HttpURLConnection send a POST carrying the JSON body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/im/group/destroy").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"groupId\":\"30001\",\"session\":\"" + session.get(EMClient.getInstance()) + "\"}").getBytes("UTF-8"));
        }
        // getResponseCode sends the request and waits for it, so the group is destroyed before the
        // next step runs.
        assertEquals(200, c.getResponseCode());
        // Any exception counts as success here: the server must no longer know the group.
        try {
            EMClient.getInstance().groupManager().getGroupFromServer("30001");
            fail();
        } catch (Exception expected) {
        }
        // Confirming the dialog the activity shows for the vanished group must finish the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        assertTrue(a.isFinishing());
    }
}
