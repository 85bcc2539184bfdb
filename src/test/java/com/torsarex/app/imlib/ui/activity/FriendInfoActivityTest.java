/*
 * Drives FriendInfoActivity for several user ids after StandIn.start and StandIn.login, reading
 * its fields directly because the test shares its package. open() builds the activity and waits,
 * through until() from SearchFriendTest, until either the profile model has loaded or the error
 * state shows. The tests cover a friend's profile and sending a message, a non-friend who lands in
 * the contact cache and can be greeted and added, and deleting a friend after confirming. They
 * also cover the report action's dial dialog, and a failed load whose retry returns to loading
 * before failing again.
 */
package com.torsarex.app.imlib.ui.activity;

import static com.torsarex.app.imlib.ui.activity.SearchFriendTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.torsarex.app.StandIn;
import com.torsarex.app.frameworklib.ui.widgets.MultiStateView;
import com.torsarex.app.imlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "abc123");
    }

    static FriendInfoActivity open(String id) throws Exception {
        FriendInfoActivity a = Robolectric.buildActivity(FriendInfoActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // Either outcome ends the wait, so each caller must check which one happened; the 9999
        // test expects the error path.
        until(() -> a.model != null || a.multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).isShown());
        return a;
    }

    @Test
    public void friendProfileShowsItsRowsAndSendsMessage() throws Exception {
        FriendInfoActivity a = open("1002");
        assertEquals("Lina", a.textName.getText().toString());
        assertEquals("北京大学第三医院", a.textDanweiName.getText().toString());
        assertEquals(View.GONE, a.layoutChengjiu.getVisibility());
        a.btnSendMsg.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("userId"));
    }

    @Test
    public void otherUserGoesToTheCacheAndCanBeAdded() throws Exception {
        FriendInfoActivity a = open("1004");
        // For a non-friend, the send-message button is hidden, yet the profile is stored in the
        // all-contacts list with its nickname.
        assertEquals(View.GONE, a.btnSendMsg.getVisibility());
        assertEquals("芳芳", DemoHelper.getInstance().getAllContactList().get("1004").getNick());
        // greet and toast come from SearchFriendTest; the wait ends once the latest toast shows
        // the send-successful string.
        greet(a.btnAddFriend, "你好");
        until(() -> a.getString(R.string.send_successful).equals(toast()));
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains("1004"));
    }

    @Test
    public void deleteAfterConfirmRemovesTheFriendAndCloses() throws Exception {
        FriendInfoActivity a = open("1002");
        a.btnDeleteFriend.performClick();
        // Removal happens only after the confirm dialog's sweet_confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        // Finishing marks the end of the removal, after which neither the local contact list nor
        // the server's list may hold the id.
        until(a::isFinishing);
        assertFalse(DemoHelper.getInstance().getContactList().containsKey("1002"));
        assertFalse(EMClient.getInstance().contactManager().getAllContactsFromServer().contains("1002"));
    }

    @Test
    public void reportShowsTheDialDialog() throws Exception {
        FriendInfoActivity a = open("1003");
        a.findViewById(R.id.title_right_text).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("举报电话", ((TextView) d.findViewById(R.id.sweet_title)).getText().toString());
        d.findViewById(R.id.sweet_confirm).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void failedLoadShowsErrorWhoseRetryLoadsAgain() throws Exception {
        FriendInfoActivity a = open("9999");
        assertNull(a.model);
        a.multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).performClick();
        // Retry switches at once to the loading state, which is checked before the second failure
        // arrives.
        assertTrue(a.multiStateView.getView(MultiStateView.VIEW_STATE_LOADING).isShown());
        until(() -> a.multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).isShown());
    }
}
