// Stands in for the IM SDK's contact manager: contacts and invitations on the chat server (the
// stand-in server makes an invitee a contact at once); the blacklist from the cache filled at login.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private final EMClient client;
    private final List<String> blacklist = new ArrayList<>();

    EMContactManager(EMClient client) {
        this.client = client;
    }

    /** Sends an invitation; the chat server makes the two contacts. */
    public void addContact(String username, String reason) throws HyphenateException {
        JSONObject body = new JSONObject();
        try {
            body.put("to", username);
            body.put("reason", reason);
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, e.getMessage());
        }
        client.call("contacts/invite", body);
    }

    public void aysncDeleteContact(final String username, final EMCallBack callback) {
        EMClient.background(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("username", username);
                    client.call("contacts/delete", body);
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getDescription());
                    return;
                } catch (JSONException e) {
                    callback.onError(EMError.GENERAL_ERROR, e.getMessage());
                    return;
                }
                callback.onSuccess();
            }
        });
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blacklist);
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        return strings(client.call("contacts", new JSONObject()), "contacts");
    }

    void fill() throws HyphenateException {
        List<String> list = strings(client.call("blacklist", new JSONObject()), "blacklist");
        synchronized (this) {
            blacklist.clear();
            blacklist.addAll(list);
        }
    }

    synchronized void clear() {
        blacklist.clear();
    }

    private static List<String> strings(JSONObject answer, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = answer.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
