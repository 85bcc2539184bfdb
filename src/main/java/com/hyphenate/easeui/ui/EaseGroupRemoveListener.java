package com.hyphenate.easeui.ui;

import com.hyphenate.EMGroupChangeListener;

/**
 * Group change listener that leaves the two events a screen cares about to its subclass: the
 * current user was removed from a group, and a group was destroyed.
 */
public abstract class EaseGroupRemoveListener implements EMGroupChangeListener {

    @Override
    public abstract void onUserRemoved(String groupId, String groupName);

    public abstract void onGroupDestroy(String groupId, String groupName);

    @Override
    public void onGroupDestroyed(String groupId, String groupName) {
        onGroupDestroy(groupId, groupName);
    }
}
