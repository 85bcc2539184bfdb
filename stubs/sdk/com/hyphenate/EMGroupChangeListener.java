// Stands in for the IM SDK's group change listener: told when a read of a group from the chat
// server finds the current user no longer a member, or the group gone.
package com.hyphenate;

public interface EMGroupChangeListener {

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);
}
