// Stands in for the IM SDK's conversation: one user's or one group's messages in the local cache,
// oldest first, with the count of received messages not yet read.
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
    private int unread;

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

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }

    public synchronized void clearAllMessages() {
        messages.clear();
        unread = 0;
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }

    /** The server's list replaces the cached one; received messages not seen before are unread. */
    synchronized void replace(List<EMMessage> fromServer, String currentUser) {
        List<String> known = new ArrayList<>();
        for (EMMessage m : messages) {
            known.add(m.getMsgId());
        }
        for (EMMessage m : fromServer) {
            if (!known.contains(m.getMsgId()) && !m.getFrom().equals(currentUser)) {
                unread++;
            }
        }
        messages.clear();
        messages.addAll(fromServer);
    }

    synchronized boolean isEmpty() {
        return messages.isEmpty();
    }
}
