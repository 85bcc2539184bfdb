/*
 * Robolectric tests of the main screen's contacts and chat tabs and of the chat screen, each run
 * after StandIn.start() and a login. Screens that fill in later are read only after a condition
 * handed to StandIn.idleUntil holds. The cases check contact order and profile opening, a stuck
 * conversation listed first, a newly sent chat appearing on return, group chat opening, and
 * sending plus the info button in a chat.
 */
package com.hyphenate.chatuidemo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.torsarex.app.MainActivity;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "abc123");
    }

    /**
     * The fragment appears in the container some time after the tab click, so the wait covers both
     * it and its view before the list is looked up.
     */
    private ListView tabList(MainActivity main, int tab, int content) throws Exception {
        main.findViewById(tab).performClick();
        StandIn.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(content) != null
                && main.getSupportFragmentManager().findFragmentById(content).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(content).getView().findViewById(R.id.list);
    }

    @Test
    public void contactsSortedByLetterAndTapOpensTheProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = tabList(main, R.id.tabContacts, R.id.id_contacts_content);
        String order = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            order += ((EaseUser) list.getAdapter().getItem(i)).getUsername() + " ";
        }
        // Each name is followed by a space, hence the trailing one.
        assertEquals("1002 1003 26 ", order);
        // Position 1 is the second contact, 1003.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", next.getStringExtra("id"));
    }

    @Test
    public void conversationsStuckFirstAndTapOpensTheChat() throws Exception {
        // commit() writes at once, so the main screen reads 1002 as stuck when it first loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("stick", Context.MODE_PRIVATE)
                .edit().putBoolean("1002", true).commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        ListView list = tabList(main, R.id.tabChat, R.id.id_content);
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("1002", ((EMConversation) list.getAdapter().getItem(0)).conversationId());
        // Paused while the chat screen is used; resuming it afterwards is what the count-of-3 wait
        // relies on to show the new conversation.
        c.pause();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("userId", "1003").putExtra("chatType", 1)).setup().get();
        ((EditText) chat.findViewById(R.id.edit_message)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        StandIn.idleUntil(() -> {
            // Conversations are reloaded from storage on each check, since the send completes
            // later.
            EMClient.getInstance().chatManager().loadAllConversations();
            return EMClient.getInstance().chatManager().getAllConversations().containsKey("1003");
        });
        chat.finish();
        c.resume();
        // The new chat with 1003 sits second, after the stuck 1002.
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 3
                && "1003".equals(((EMConversation) list.getAdapter().getItem(1)).conversationId()));
        // Position 2 is the group conversation 30001, which opens as a group chat.
        list.performItemClick(null, 2, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30001", next.getStringExtra("userId"));
        assertEquals(ChatActivity.CHATTYPE_GROUP, next.getIntExtra("chatType", 0));
    }

    @Test
    public void chatShowsSendsAndOpensTheChatInfo() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("userId", "1002").putExtra("chatType", 1)).setup().get();
        ListView list = chat.findViewById(R.id.list);
        // Conversation 1002 already holds two messages when the screen opens.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) chat.findViewById(R.id.edit_message)).setText("收到");
        chat.findViewById(R.id.btn_send).performClick();
        StandIn.idleUntil(() -> {
            EMClient.getInstance().chatManager().loadAllConversations();
            EMMessage last = EMClient.getInstance().chatManager().getAllConversations().get("1002").getLastMessage();
            return "收到".equals(((EMTextMessageBody) last.getBody()).getMessage());
        });
        // The title's right text opens the info screen for the same id.
        chat.findViewById(R.id.title_right_text).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(MessageInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("id"));
    }
}
