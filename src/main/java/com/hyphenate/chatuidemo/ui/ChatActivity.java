/*
 * Opens the conversation named by the extras and sets the title to the group's name or the user's
 * nickname. It lists every message as the sender's nickname with its text. initViewsAndEvents gets
 * or creates the SDK conversation, marks it read, builds an empty adapter and fills it through
 * refreshMessages. sendTextMessage sends through the SDK chat manager, clears the input and
 * rebuilds the list from the conversation. The details button opens the group's member list for a
 * group, or the user's message-info screen for a single chat.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.ui.activity.MessageInfoActivity;

import java.util.ArrayList;

/**
 * One conversation: extras "userId" (a user id or a group id) and "chatType" (1 a user, 2 a
 * group). Shows its messages and sends text.
 */
public class ChatActivity extends com.torsarex.app.frameworklib.ui.BaseActivity {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    String toChatUsername;
    int chatType;
    EMConversation conversation;
    ArrayAdapter<EMMessage> adapter;
    ListView listView;
    EditText editMessage;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_chat;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        toChatUsername = extras.getString("userId");
        // A missing chatType counts as a single chat.
        chatType = extras.getInt("chatType", CHATTYPE_SINGLE);
    }

    @Override
    protected void initViewsAndEvents() {
        // The chat type is fixed when the views are set up, and the details click listener
        // captures it.
        final boolean group = chatType == CHATTYPE_GROUP;
        // getUserInfo never returns null; it falls back to a bare EaseUser holding the id. That
        // makes user.getNick() usable in both branches below.
        final EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
        EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        // Example: chatType 2 with a group the SDK knows gives its group name. An unknown group,
        // or any single chat, gives getNick of the id, which is the id itself unless
        // allContactList has a nickname for it.
        initTitleBar(group && emGroup != null ? emGroup.getGroupName() : user.getNick(), true);
        mTitleBarView.setRightText("详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group) {
                    startActivity(new Intent(mContext, GroupAllUserActivity.class).putExtra("groupId", toChatUsername));
                } else {
                    MessageInfoActivity.actionStart(mContext, toChatUsername, user.getNick(), user.getAvatar());
                }
            }
        });
        // Passing true creates the conversation when none exists yet, so a first chat gets an
        // empty conversation rather than null. The type follows the chat type, so group and single
        // conversations are kept apart.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        listView = $(R.id.list);
        editMessage = $(R.id.edit_message);
        // The adapter starts empty, and refreshMessages fills it. Each row reuses convertView when
        // given one, and reads every body as text, the kind sendTextMessage creates.
        adapter = new ArrayAdapter<EMMessage>(this, R.layout.ease_row_message, new ArrayList<EMMessage>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.ease_row_message, parent, false);
                EMMessage message = getItem(position);
                ((TextView) view.findViewById(R.id.name)).setText(EaseUserUtils.getUserInfo(message.getFrom()).getNick());
                ((TextView) view.findViewById(R.id.message)).setText(((EMTextMessageBody) message.getBody()).getMessage());
                return view;
            }
        };
        listView.setAdapter(adapter);
        $(R.id.btn_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(editMessage.getText().toString());
            }
        });
        refreshMessages();
    }

    void sendTextMessage(String content) {
        // Empty or whitespace-only input sends nothing and keeps the field's text.
        if (content.trim().length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        // createTxtSendMessage yields a single-chat message, so a group needs its chat type
        // switched before sending.
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        editMessage.setText("");
        refreshMessages();
    }

    void refreshMessages() {
        // The list is rebuilt from all messages the conversation holds, not appended to.
        adapter.clear();
        adapter.addAll(conversation.getAllMessages());
        // This scrolls to the newest message. Example: with 5 messages it selects row 4.
        listView.setSelection(adapter.getCount() - 1);
    }
}
