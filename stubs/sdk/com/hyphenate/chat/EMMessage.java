// Stands in for the IM SDK's message (text messages only): sent by EMChatManager.sendMessage to
// the chat server (the stand-in server), which gives it its time.
package com.hyphenate.chat;

import org.json.JSONObject;

import java.util.UUID;

public class EMMessage {

    public enum ChatType {
        Chat,
        GroupChat
    }

    String msgId;
    String from;
    String to;
    long msgTime;
    ChatType chatType = ChatType.Chat;
    private EMMessageBody body;

    private EMMessage() {
    }

    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        EMMessage m = new EMMessage();
        m.msgId = UUID.randomUUID().toString();
        m.from = EMClient.getInstance().getCurrentUser();
        m.to = toChatUsername;
        m.msgTime = System.currentTimeMillis();
        m.body = new EMTextMessageBody(content);
        return m;
    }

    /** A message as the chat server lists it. */
    static EMMessage fromServer(JSONObject json) {
        EMMessage m = new EMMessage();
        m.msgId = json.optString("msgId");
        m.from = json.optString("from");
        m.to = json.optString("to");
        m.msgTime = json.optLong("time");
        m.chatType = "GroupChat".equals(json.optString("chatType")) ? ChatType.GroupChat : ChatType.Chat;
        m.body = new EMTextMessageBody(json.optString("text"));
        return m;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The group for a group message; otherwise the other party. */
    public String conversationId() {
        if (chatType == ChatType.GroupChat || from.equals(EMClient.getInstance().getCurrentUser())) {
            return to;
        }
        return from;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
