/*
 * Hosts the chat and contacts fragments in a two-page ViewPager, with tab views switching the page
 * and a title-bar button opening the friend search. On setup it asks for READ_CONTACTS when not
 * granted, and opens the login when no user info is stored. The fragments are created once and
 * kept in fields. The pager shows those same instances, and the login-success event reaches them
 * directly to update their views and reload.
 */
package com.torsarex.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torsarex.app.frameworklib.eventbus.EventCenter;
import com.torsarex.app.frameworklib.ui.BaseActivity;
import com.torsarex.app.imlib.ui.activity.SearchFriendActivity;
import com.torsarex.app.imlib.ui.fragment.ContactsFragment;
import com.torsarex.app.imlib.ui.fragment.MainTabChatFragment;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.eventbus.UserEventConstants;
import com.torsarex.app.userlib.ui.activity.LoginActivity;

/**
 * The launcher: the conversations and contacts tabs; opens the login while no user is stored and
 * asks for the contacts permission.
 */
public class MainActivity extends BaseActivity {

    ViewPager viewPager;
    MainTabChatFragment chatFragment;
    ContactsFragment contactsFragment;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.app_name, false);
        mTitleBarView.setRightText(getString(R.string.main_add_friend), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFriendActivity.actionStart(mContext);
            }
        });
        // These instances serve both getItem and onEventComming, so the event reaches the
        // fragments that are actually shown.
        chatFragment = MainTabChatFragment.newInstance();
        contactsFragment = ContactsFragment.newInstance();
        viewPager = $(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the chats page and any other is contacts. getCount limits the
                // positions to 0 and 1.
                return position == 0 ? chatFragment : contactsFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // One listener serves both tabs and tells them apart by view id.
        $(R.id.tabChat, tabClick);
        $(R.id.tabContacts, tabClick);
        // The address book search reads the phone's contacts.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // The request does not hold up setup; the screen carries on whatever the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
        }
        // Null user info means nobody is logged in. The login screen opens on top of this one.
        if (UserPreferences.getUserInfo() == null) {
            LoginActivity.actionStart(mContext);
        }
    }

    View.OnClickListener tabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view id other than tabChat selects the contacts page.
            viewPager.setCurrentItem(v.getId() == R.id.tabChat ? 0 : 1);
        }
    };

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        if (eventCenter.getEventCode() == UserEventConstants.EVENTCODE_LOGIN_SUCCESS) {
            // After a login both tabs reload, since they may have been set up before any user
            // existed.
            chatFragment.updateView();
            chatFragment.refresh();
            contactsFragment.updateView();
            contactsFragment.refresh();
        }
    }
}
