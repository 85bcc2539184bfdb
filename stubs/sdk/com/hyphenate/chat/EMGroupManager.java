// Stands in for the IM SDK's group manager: groups of the current user cached at login, read and
// created on the chat server (the stand-in server); a read that finds the user no longer a member
// or the group gone tells the group change listeners.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Caches the user's groups by id in insertion order: fill replaces the cache from the server's
 * groups list, getGroupFromServer and createGroup add to it, and a GROUP_NOT_JOINED or
 * GROUP_INVALID_ID error on a read drops the entry and calls onUserRemoved or onGroupDestroyed on
 * each listener before rethrowing.
 */
public class EMGroupManager {

    public static class EMGroupOptions {
        public int maxUsers = 200;
        public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
    }

    /**
     * Only two group styles exist in this stub; the SDK's enum also has two public styles, one
     * open to join and one needing approval.
     */
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite
    }

    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** From the local cache; null when unknown. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        JSONObject body = new JSONObject();
        try {
            body.put("groupId", groupId);
            EMGroup group = new EMGroup(client.call("group/get", body).getJSONObject("group"));
            synchronized (this) {
                groups.put(groupId, group);
            }
            return group;
        } catch (JSONException e) {
            throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, e.getMessage());
        } catch (HyphenateException e) {
            if (e.getErrorCode() == EMError.GROUP_NOT_JOINED || e.getErrorCode() == EMError.GROUP_INVALID_ID) {
                EMGroup old;
                synchronized (this) {
                    old = groups.remove(groupId);
                }
                String name = old == null ? "" : old.getGroupName();
                for (EMGroupChangeListener l : listeners) {
                    if (e.getErrorCode() == EMError.GROUP_NOT_JOINED) {
                        l.onUserRemoved(groupId, name);
                    } else {
                        l.onGroupDestroyed(groupId, name);
                    }
                }
            }
            throw e;
        }
    }

    /** The owner is the current user; the members are the owner and allMembers. */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                               EMGroupOptions option) throws HyphenateException {
        JSONObject body = new JSONObject();
        try {
            body.put("groupName", groupName);
            body.put("description", desc);
            JSONArray members = new JSONArray();
            for (String m : allMembers) {
                members.put(m);
            }
            body.put("members", members);
            body.put("reason", reason);
            body.put("maxUsers", option.maxUsers);
            body.put("style", option.style.name());
            EMGroup group = new EMGroup(client.call("group/create", body).getJSONObject("group"));
            synchronized (this) {
                groups.put(group.getGroupId(), group);
            }
            return group;
        } catch (JSONException e) {
            throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, e.getMessage());
        }
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    void fill() throws HyphenateException, JSONException {
        JSONArray list = client.call("groups", new JSONObject()).getJSONArray("groups");
        synchronized (this) {
            groups.clear();
            for (int i = 0; i < list.length(); i++) {
                EMGroup group = new EMGroup(list.getJSONObject(i));
                groups.put(group.getGroupId(), group);
            }
        }
    }

    synchronized void clear() {
        groups.clear();
    }

    void clearListeners() {
        listeners.clear();
    }
}
