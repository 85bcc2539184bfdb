/*
 * Opens MessageInfoActivity for one peer after StandIn.start and StandIn.login, and checks it
 * against the chat client's state. The first test covers the name header, and the stick switch
 * still being selected in a freshly opened instance. It also covers the conversation being cleared
 * only after the dialog's OK, and the avatar opening FriendInfoActivity for the same id. The
 * second test covers group creation: the pick-contacts result leads to a group holding the
 * logged-in user, the peer and the picked member. The activity then finishes and starts
 * ChatActivity for the group, and a second open instance for the same peer finishes too.
 */
package com.torsarex.app.imlib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.PickContactsParentsActivity;
import com.torsarex.app.StandIn;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.ui.activity.FriendInfoActivity;
import com.torsarex.app.imlib.ui.activity.MessageInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessageInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "abc123");
    }

    private MessageInfoActivity open() {
        // The screen is driven by the id, name and image extras; an empty image URL is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageInfoActivity.class)
                .putExtra("id", "1002").putExtra("name", "Lina").putExtra("imgUrl", "");
        return Robolectric.buildActivity(MessageInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsPeerKeepsStickClearsAfterConfirmAndOpensProfile() {
        MessageInfoActivity a = open();
        assertEquals("Lina", ((TextView) a.findViewById(R.id.textName)).getText().toString());
        a.findViewById(R.id.switch_btn).performClick();
        // A second instance opened afterwards shows the switch as selected, so the choice is
        // stored outside the activity.
        assertTrue(open().findViewById(R.id.switch_btn).isSelected());

        a.findViewById(R.id.linClear).performClick();
        // The conversation still exists after the clear click; only the dialog's OK removes it.
        assertNotNull(EMClient.getInstance().chatManager().getAllConversations().get("1002"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Conversations are reloaded before the check, so the removal must survive a reload.
        EMClient.getInstance().chatManager().loadAllConversations();
        assertNull(EMClient.getInstance().chatManager().getAllConversations().get("1002"));

        a.findViewById(R.id.imgIcon).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("id"));
    }

    @Test
    public void createGroupWithPickedMembersOpensItsChat() throws Exception {
        MessageInfoActivity a = open();
        MessageInfoActivity other = open();
        a.findViewById(R.id.linCreatGroup).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PickContactsParentsActivity.class.getName(), pick.getComponent().getClassName());
        // Feeds the picked ids back under "newmembers", as if the picker had returned RESULT_OK.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("newmembers", new String[]{"1003"}));
        // Group creation completes asynchronously; waiting on isFinishing covers the whole chain
        // before the assertions.
        StandIn.idleUntil(a::isFinishing);

        assertTrue(other.isFinishing()); // event 111115 for this peer
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // chatType is 2 and userId holds the new group's id. The group fetched back must have a
        // name joining the three nicknames with commas: the logged-in user first, then the peer,
        // then the picked member.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(chat.getStringExtra("userId"));
        assertEquals("张伟,Lina,Tom", group.getGroupName());
        assertTrue(group.getMembers().containsAll(Arrays.asList("1001", "1002", "1003")));
    }
}
