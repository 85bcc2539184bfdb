package com.hyphenate.easeui.domain;

import java.io.Serializable;

/**
 * A contact as the chat screens show it. The IM user name is the user's id; groupId "0" marks a
 * friend and "-1" another known user.
 */
@SuppressWarnings("serial")
public class EaseUser implements Serializable {

    private String username;
    private String nick;
    private String avatar;
    /** 医院/科室 */
    private String hospitalName;
    private String groupId;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The user name stands in while no nickname is set.
     */
    public String getNick() {
        return nick == null ? username : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The nickname's first letter in upper case when it is a Latin letter, else "#".
     */
    public String getInitialLetter() {
        String name = getNick();
        if (name != null && name.length() > 0) {
            char c = Character.toUpperCase(name.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }
}
