// Stands in for the IM SDK's group as the chat server (the stand-in server) describes it: id,
// name and members (owner included).
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final List<String> members = new ArrayList<>();

    EMGroup(JSONObject json) throws JSONException {
        groupId = json.getString("groupId");
        groupName = json.optString("groupName");
        JSONArray list = json.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            members.add(list.getString(i));
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
