/*
 * Holds two in-memory maps of EaseUser keyed by IM user name: contactList for the friends and
 * allContactList for every user the chat screens can look up by name. loadContacts rebuilds the
 * friends from the IM server's contact ids, fills in nickname, avatar and hospital from the app
 * server's profiles, then merges them into allContactList. saveContact adds to both maps and
 * saveGroupContact adds to allContactList only. A friend-delete event takes the user out of
 * contactList but leaves it in allContactList, marked GROUP_OTHER, so its name still resolves.
 * reset empties both maps.
 */
package com.hyphenate.chatuidemo;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.torsarex.app.frameworklib.eventbus.EventCenter;
import com.torsarex.app.imlib.IMRequestApi;
import com.torsarex.app.imlib.eventbus.IMEventConstants;
import com.torsarex.app.userlib.model.ListUserInfoModel;
import com.torsarex.app.userlib.model.UserInfoModel;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The contact cache of the chat screens: the friends (group id "0") and every other known user
 * (group id "-1"), keyed by IM user name, which is the user id.
 */
public class DemoHelper {

    public static final String GROUP_FRIEND = "0";
    public static final String GROUP_OTHER = "-1";

    private static DemoHelper instance;

    /**
     * Hashtable synchronizes each call on its own, so the background load and UI-thread reads do
     * not corrupt the map.
     */
    private final Map<String, EaseUser> contactList = new Hashtable<>();
    /**
     * EaseUserUtils.getUserInfo reads this map. loadContacts never clears it, so users who stop
     * being friends stay here.
     */
    private final Map<String, EaseUser> allContactList = new Hashtable<>();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * The isRegistered check lets init be called more than once without registering twice.
     * Registration is what makes onEvent receive friend deletions.
     */
    public void init(Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Loads the friends from the IM server and their profiles from the app server. Blocking: call
     * it off the main thread, after the IM login.
     */
    public void loadContacts() throws HyphenateException {
        List<String> ids = EMClient.getInstance().contactManager().getAllContactsFromServer();
        // The friends are rebuilt from scratch. Ids the server no longer returns drop out here,
        // though they stay in allContactList.
        contactList.clear();
        for (String id : ids) {
            EaseUser user = new EaseUser(id);
            user.setGroupId(GROUP_FRIEND);
            contactList.put(id, user);
        }
        // With no friends the app-server request is skipped. A null result or a null list leaves
        // each friend with only its id, which getNick then returns as the name.
        ListUserInfoModel infos = ids.isEmpty() ? null : IMRequestApi.getSimpleUserInfoList(ids);
        if (infos != null && infos.getList() != null) {
            for (UserInfoModel info : infos.getList()) {
                EaseUser user = contactList.get(info.getId());
                // Profiles whose id is not among the friend ids are ignored.
                if (user != null) {
                    user.setNick(info.getNickName());
                    user.setAvatar(info.getImageUrl());
                    user.setHospitalName(info.getDesc());
                }
            }
        }
        // putAll replaces any entry with the same name. An older GROUP_OTHER object for a user who
        // is now a friend gives way to the fresh friend object.
        allContactList.putAll(contactList);
    }

    public Map<String, EaseUser> getContactList() {
        return contactList;
    }

    public Map<String, EaseUser> getAllContactList() {
        return allContactList;
    }

    public void saveContact(EaseUser user) {
        // The same object goes into both maps, so later changes to it show through either map.
        user.setGroupId(GROUP_FRIEND);
        contactList.put(user.getUsername(), user);
        allContactList.put(user.getUsername(), user);
    }

    public void saveGroupContact(EaseUser user) {
        // The groupId is kept as given, and the friends map is not touched.
        allContactList.put(user.getUsername(), user);
    }

    public void reset() {
        contactList.clear();
        allContactList.clear();
    }

    public void onEvent(EventCenter event) {
        if (event.getEventCode() == IMEventConstants.EVENTCODE_FRIEND_DELETE) {
            // The event data is the key. A user who is not a friend makes this a no-op. The
            // removed object is the same one held in allContactList, so marking it GROUP_OTHER
            // also changes that entry.
            EaseUser user = contactList.remove(event.getData());
            if (user != null) {
                user.setGroupId(GROUP_OTHER);
            }
        }
    }
}
