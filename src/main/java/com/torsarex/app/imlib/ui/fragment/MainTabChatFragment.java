/*
 * Hosts a conversation list child fragment under R.id.id_content only while UserPreferences holds
 * a user record. updateView attaches or removes it and tracks it in the conversationListFragment
 * field, where null means none is attached. The first visible callback refreshes the list right
 * after attaching it. The invisible callback refreshes it too, so the list is updated both when
 * the tab first appears and when it is left.
 */
package com.torsarex.app.imlib.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.hyphenate.chatuidemo.ui.ConversationListFragment;
import com.torsarex.app.frameworklib.ui.BaseLazyFragment;
import com.torsarex.app.imlib.R;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.model.UserInfoModel;

public class MainTabChatFragment extends BaseLazyFragment {

    ConversationListFragment conversationListFragment;

    public static MainTabChatFragment newInstance() {
        return new MainTabChatFragment();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_tab_chat;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void onFirstUserVisible() {
        updateView();
        // The check comes after updateView so that a list created or removed there is seen; with
        // no user record, nothing is refreshed.
        if (conversationListFragment != null) {
            conversationListFragment.refresh();
        }
    }

    public void updateView() {
        UserInfoModel userinfo = UserPreferences.getUserInfo();
        if (userinfo != null) {
            setDefaultFragment();
        } else {
            delDefaultFragment();
        }
    }


    /**
     * Set default fragment.
     */
    private void setDefaultFragment() {
        if (conversationListFragment == null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            conversationListFragment = new ConversationListFragment();
            // replace empties R.id.id_content before adding the new list, so only one list sits in
            // the container.
            transaction.replace(R.id.id_content, conversationListFragment);
            transaction.commit();
        }
    }

    private void delDefaultFragment() {
        if (conversationListFragment != null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(conversationListFragment);
            transaction.commit();
            // Nulled after the commit, so later refresh calls skip the removed list and
            // setDefaultFragment builds a new one.
            conversationListFragment = null;
        }
    }

    public void refresh() {
        if (conversationListFragment != null) {
            conversationListFragment.refresh();
        }
    }

    @Override
    protected void onUserVisible() {
        updateView();
    }

    @Override
    protected void onUserInvisible() {
        // Refreshes the list as the tab stops being visible; this is a no-op when no list is
        // attached.
        refresh();
    }
}
