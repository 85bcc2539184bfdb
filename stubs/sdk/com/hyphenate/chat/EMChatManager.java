// Stands in for the IM SDK's chat manager: the conversations cached at login and refreshed from
// the chat server (the stand-in server), sending messages and deleting conversations there.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    /** Refreshes the cache from the chat server (synchronous); on failure the cache stays. */
    public void loadAllConversations() {
        // This stub fetches the conversations from the chat server and replaces the cache. The
        // public SDK's loadAllConversations loads them from the local database instead.
        try {
            fill();
        } catch (HyphenateException | JSONException e) {
            Log.w("EMChatManager", "loadAllConversations: " + e.getMessage());
        }
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation c = conversations.get(id);
        if (c == null && createIfNotExists) {
            c = new EMConversation(id, type);
            conversations.put(id, c);
        }
        return c;
    }

    /** Adds the message to its conversation at once and sends it on a background thread. */
    public void sendMessage(final EMMessage message) {
        getConversation(message.conversationId(), message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true)
                .add(message);
        EMClient.background(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("msgId", message.msgId);
                    body.put("to", message.getTo());
                    body.put("chatType", message.getChatType().name());
                    body.put("text", ((EMTextMessageBody) message.getBody()).getMessage());
                    JSONObject sent = client.call("messages/send", body).getJSONObject("message");
                    message.msgId = sent.getString("msgId");
                    message.msgTime = sent.getLong("time");
                } catch (HyphenateException | JSONException e) {
                    Log.w("EMChatManager", "sendMessage: " + e.getMessage());
                }
            }
        });
    }

    /** Removes the conversation locally and on the chat server. */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        // This stub ignores deleteMessages and also deletes on the chat server. The public SDK
        // removes the conversation locally and uses deleteMessages to decide whether its stored
        // messages go too.
        synchronized (this) {
            conversations.remove(username);
        }
        try {
            JSONObject body = new JSONObject();
            body.put("conversationId", username);
            client.call("conversations/delete", body);
            return true;
        } catch (HyphenateException | JSONException e) {
            return false;
        }
    }

    void fill() throws HyphenateException, JSONException {
        JSONArray list = client.call("conversations", new JSONObject()).getJSONArray("conversations");
        synchronized (this) {
            Map<String, EMConversation> fresh = new LinkedHashMap<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                String id = c.getString("conversationId");
                EMConversation conversation = conversations.get(id);
                if (conversation == null) {
                    conversation = new EMConversation(id, "GroupChat".equals(c.getString("type"))
                            ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
                }
                JSONArray messages = c.getJSONArray("messages");
                List<EMMessage> fromServer = new ArrayList<>();
                for (int j = 0; j < messages.length(); j++) {
                    fromServer.add(EMMessage.fromServer(messages.getJSONObject(j)));
                }
                conversation.replace(fromServer);
                fresh.put(id, conversation);
            }
            // Conversations opened here and holding no message yet stay.
            for (Map.Entry<String, EMConversation> e : conversations.entrySet()) {
                if (!fresh.containsKey(e.getKey()) && e.getValue().isEmpty()) {
                    fresh.put(e.getKey(), e.getValue());
                }
            }
            conversations.clear();
            conversations.putAll(fresh);
        }
    }

    synchronized void clear() {
        conversations.clear();
    }
}
