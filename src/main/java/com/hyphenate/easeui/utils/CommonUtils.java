/*
 * Passes a chat room user's name through unchanged, null included.
 */
package com.hyphenate.easeui.utils;

public class CommonUtils {

    /**
     * 获取非好友下聊天室用户昵称
     */
    public static String getNotFriendName(String name){
        return name;
    }
}
