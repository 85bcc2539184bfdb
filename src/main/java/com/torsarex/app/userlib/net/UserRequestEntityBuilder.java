/*
 * Builds the JSON request bodies for user calls on top of the common data from the base builder.
 */
package com.torsarex.app.userlib.net;

import com.torsarex.app.frameworklib.net.BaseRequestEntityBuilder;

import org.json.JSONObject;

public class UserRequestEntityBuilder extends BaseRequestEntityBuilder {

    /**
     * Adds a params object with platform "app" plus accountNo and password, skipping either when
     * null; for ("a", "b") params is {"platform":"app","accountNo":"a","password":"b"}. Any
     * failure returns null.
     */
    public static String generateLogin(String phoneNum, String password){
        String entity = null;
        try {
            String commonData = buildCommonData("loginApp");
            JSONObject json = new JSONObject(commonData);
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("platform", "app");
            if (phoneNum != null){
                jsonParams.put("accountNo", phoneNum);
            }
            if (password != null){
                jsonParams.put("password", password);
            }
            json.put("params", jsonParams);

            entity = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

}
