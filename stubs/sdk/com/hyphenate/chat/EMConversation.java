// Stands in for the IM SDK's conversation: one user's or one group's messages in the local cache,
// oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat,
        GroupChat
    }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized void markAllMessagesAsRead() {
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }

    /** The server's list replaces the cached one. */
    synchronized void replace(List<EMMessage> fromServer) {
        messages.clear();
        messages.addAll(fromServer);
    }

    synchronized boolean isEmpty() {
        return messages.isEmpty();
    }
}
