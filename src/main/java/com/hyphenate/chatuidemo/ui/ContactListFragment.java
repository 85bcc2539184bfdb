/*
 * Shows DemoHelper's friends map as a list sorted by initial letter, with an EaseSidebar jumping
 * through it. refresh copies the map's values, sorts them and sets a new EaseContactAdapter over
 * that same list. Clicks index into contacts, so the list and the adapter are always replaced
 * together.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.ui.activity.FriendInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The friends, sorted by initial letter ("#" last); a tap opens the friend's profile.
 */
public class ContactListFragment extends Fragment {

    ListView listView;
    List<EaseUser> contacts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
        listView = view.findViewById(R.id.list);
        ((EaseSidebar) view.findViewById(R.id.sidebar)).setListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position matches contacts, because the current adapter was built over this
                // very list.
                FriendInfoActivity.actionStart(getActivity(), contacts.get(position).getUsername());
            }
        });
        refresh();
        return view;
    }

    public void refresh() {
        // A refresh before onCreateView has run does nothing. onCreateView loads the list itself.
        if (listView == null) {
            return;
        }
        // The copy means later changes to the map show only on the next refresh.
        contacts = new ArrayList<>(DemoHelper.getInstance().getContactList().values());
        Collections.sort(contacts, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if (!lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    // "#" sorts last even though '#' comes before letters in String order.
                    // Example: "#" against "B" returns 1 here, placing "#" after "B".
                    if (lhs.getInitialLetter().equals("#")) {
                        return 1;
                    } else if (rhs.getInitialLetter().equals("#")) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
                // The same initial falls back to a case-sensitive nickname order. Example: "Bob"
                // comes before "bill" because 'B' is 66 and 'b' is 98.
                return lhs.getNick().compareTo(rhs.getNick());
            }
        });
        // Resource 0 makes the adapter use the plain contact row.
        listView.setAdapter(new EaseContactAdapter(getActivity(), 0, contacts));
    }
}
