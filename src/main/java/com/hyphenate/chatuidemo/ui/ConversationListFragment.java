/*
 * Lists the conversations the IM SDK holds in memory. Stuck ones come first, then the rest ordered
 * by latest message, newest first. Each row shows the group name, or the user's nickname and
 * avatar, with the last message's text and time. show sorts and binds what is already in memory.
 * refresh loads all conversations on a background thread and then calls show on the UI thread, and
 * onResume runs refresh. Clicks index into the conversations list that show replaces together with
 * the adapter.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.torsarex.app.frameworklib.utils.ImageLoaderHelper;
import com.torsarex.app.imlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The IM SDK's conversations, those stuck in MessageInfoActivity ("stick" preferences) first, then
 * the latest first; a tap opens the chat.
 */
public class ConversationListFragment extends Fragment {

    ListView listView;
    List<EMConversation> conversations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
        listView = view.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position matches conversations, since show sets the adapter over this exact
                // list.
                EMConversation conversation = conversations.get(position);
                // The conversation id becomes ChatActivity's userId. A GroupChat type maps to
                // CHATTYPE_GROUP and any other type to a single chat.
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("userId", conversation.conversationId())
                        .putExtra("chatType", conversation.getType() == EMConversation.EMConversationType.GroupChat
                                ? ChatActivity.CHATTYPE_GROUP : ChatActivity.CHATTYPE_SINGLE));
            }
        });
        // The first show uses what the SDK already holds, before the refresh started by onResume
        // finishes.
        show();
        return view;
    }

    /** Coming back from a chat shows its new conversation and order. */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Reloads the conversations from the IM server off the main thread, then shows them.
     */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMClient.getInstance().chatManager().loadAllConversations();
                // If the fragment was detached while loading, no UI update is posted.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show();
                        }
                    });
                }
            }
        }).start();
    }

    void show() {
        // show can run before the view exists or, via the posted runnable, after detach. Either
        // case returns without touching the list.
        if (listView == null || getActivity() == null) {
            return;
        }
        // The "stick" preferences hold a boolean per conversation id, false when absent.
        final SharedPreferences stick = getActivity().getSharedPreferences("stick", Context.MODE_PRIVATE);
        conversations = new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                boolean lStick = stick.getBoolean(lhs.conversationId(), false);
                boolean rStick = stick.getBoolean(rhs.conversationId(), false);
                // Example: A is stuck with its last message at time 100, B is not stuck at 900.
                // Stuck state wins, so A comes first. When both share a stuck state,
                // Long.compare(time(rhs), time(lhs)) sorts descending, so 900 goes before 100.
                if (lStick != rStick) {
                    return lStick ? -1 : 1;
                }
                return Long.compare(time(rhs), time(lhs));
            }
        });
        // The adapter wraps the conversations list itself, keeping click positions and rows in
        // step.
        listView.setAdapter(new ArrayAdapter<EMConversation>(getActivity(), R.layout.ease_row_conversation, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.ease_row_conversation, parent, false);
                EMConversation conversation = getItem(position);
                EMMessage last = conversation.getLastMessage();
                if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                    // The name comes from the locally known group. An unknown group shows its id.
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
                    ((TextView) view.findViewById(R.id.name)).setText(group != null ? group.getGroupName() : conversation.conversationId());
                } else {
                    // getUserInfo never returns null, and getNick falls back to the id.
                    EaseUser user = EaseUserUtils.getUserInfo(conversation.conversationId());
                    ((TextView) view.findViewById(R.id.name)).setText(user.getNick());
                    ImageLoaderHelper.displayImageViewPlaceHolderForListener(getContext(), user.getAvatar(),
                            (ImageView) view.findViewById(R.id.avatar));
                }
                ((TextView) view.findViewById(R.id.message)).setText(last == null ? ""
                        : ((EMTextMessageBody) last.getBody()).getMessage());
                ((TextView) view.findViewById(R.id.time)).setText(last == null ? ""
                        : DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
                return view;
            }
        });
    }

    /**
     * A conversation with no messages counts as time 0, so it sorts after every conversation with
     * messages in the same stuck state.
     */
    private static long time(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }
}
