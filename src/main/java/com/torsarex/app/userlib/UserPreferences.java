/*
 * Stores the signed-in user as a Gson JSON string under one preferences key, read back by
 * getUserInfo, written by setUserInfo and cleared by removeUserInfo, with writes going through the
 * base class's submit.
 */
package com.torsarex.app.userlib;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.torsarex.app.frameworklib.BasePreferences;
import com.torsarex.app.userlib.model.UserInfoModel;

public class UserPreferences extends BasePreferences {

    private final static String KEY_USER_INFO = "user_info";

    /**
     * Returns null when the key is absent, since Gson yields null for a null string, and also when
     * the stored text fails to parse.
     */
    public static UserInfoModel getUserInfo(){
        UserInfoModel user = null;
        String json = getPrefs().getString(KEY_USER_INFO, null);
        try {
            user = gson.fromJson(json, new TypeToken<UserInfoModel>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public static void setUserInfo(UserInfoModel user){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_USER_INFO, gson.toJson(user));
        submit(editor);
    }

    public static void removeUserInfo(){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(KEY_USER_INFO);
        submit(editor);
    }

}
