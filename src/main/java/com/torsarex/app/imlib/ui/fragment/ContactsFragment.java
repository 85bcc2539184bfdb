/*
 * Shows a contact list child fragment only while UserPreferences holds a user record. Each
 * visibility callback calls updateView, which either attaches a fresh ContactListFragment or
 * removes it. The contactListFragment field is the only state: null means nothing is attached, so
 * repeated calls change nothing.
 */
package com.torsarex.app.imlib.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.hyphenate.chatuidemo.ui.ContactListFragment;
import com.torsarex.app.frameworklib.ui.BaseLazyFragment;
import com.torsarex.app.imlib.R;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.model.UserInfoModel;

public class ContactsFragment extends BaseLazyFragment {

    /**
     * Null whenever no list is attached; setDefaultFragment and delDefaultFragment both check and
     * update it.
     */
    ContactListFragment contactListFragment;

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected void onFirstUserVisible() {
        updateView();
    }

    @Override
    protected void onUserVisible() {
        updateView();
    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * A non-null user attaches the list and a null one removes it, so after the stored user is
     * cleared, the next visible callback drops the list.
     */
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
        if (contactListFragment == null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            contactListFragment = new ContactListFragment();
            // replace empties the container before adding the list, and it works through the
            // manager from getFragmentManager rather than a child manager.
            transaction.replace(R.id.id_contacts_content, contactListFragment);
            transaction.commit();
        }
    }

    private void delDefaultFragment() {
        if (contactListFragment != null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(contactListFragment);
            transaction.commit();
            // Cleared after the commit, so a later setDefaultFragment builds a new list instead of
            // reusing the removed one.
            contactListFragment = null;
        }
    }

    public void refresh() {
        // Does nothing while no user record has attached the list.
        if (contactListFragment != null) {
            contactListFragment.refresh();
        }
    }

}
