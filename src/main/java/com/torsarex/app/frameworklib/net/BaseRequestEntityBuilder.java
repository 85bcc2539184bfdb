/*
 * Builds request JSON: a common header with the method, token and user id taken from the library
 * listener, and separate paging fields.
 */
package com.torsarex.app.frameworklib.net;

import com.torsarex.app.frameworklib.FrameworkLibManager;

import org.json.JSONObject;

public class BaseRequestEntityBuilder {
    /**
     * Token and userid are added only when the listener exists and returns a non-null value, and
     * putting a null method removes that key. For example, with no listener, method "login" gives
     * just {"method":"login"}.
     */
    public static String buildCommonData(String method) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", method);
            if (FrameworkLibManager.getLibListener() != null && FrameworkLibManager.getLibListener().getUserToken() != null) {
                jo.put("token", FrameworkLibManager.getLibListener().getUserToken());
            }
            if (FrameworkLibManager.getLibListener() != null && FrameworkLibManager.getLibListener().getUserId() != null) {
                jo.put("userid", FrameworkLibManager.getLibListener().getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * A zero argument leaves its field out: (2, 20) gives {"currentPage":2,"countPerPage":20} and
     * (0, 0) gives {}. Returns null if building fails.
     */
    public static JSONObject generateCommonPageData(int currentSize, int size) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            if (currentSize != 0) {
                object.put("currentPage", currentSize);
            }
            if (size != 0) {
                object.put("countPerPage", size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }
}
