/*
 * Turns a response body into callbacks. The constructor parses the JSON and at once dispatches to
 * onSuccess, onTokenFail or onFail, which subclasses implement.
 */
package com.torsarex.app.frameworklib.net.data;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultParser  implements Serializable {

    public final static int CODE_SUCCESS = 200;
    public final static int CODE_FAIL = -100; // 请求失败，内部错误

    public final static int CODE_FAIL_TOKEN = 1107;

    JSONObject content;

    /**
     * Callbacks run inside this constructor, before any subclass field initializers or constructor
     * body, so they must not rely on subclass state.
     */
    public ResultParser(JSONObject content) {
        this.content = content;
        parser();
    }

    public ResultParser(String content) {
        try {
            this.content = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parser();
    }

    private void parser() {
        ResultStatus status;
        String result;
        try {
            status = new Gson().fromJson(content.getString("status"), ResultStatus.class);
            result = content.getString("result");
        } catch (Exception e) {
            e.printStackTrace();
            onFail(CODE_FAIL, "error_format");
            return;
        }

        // Code 200 calls both onSuccess forms and stops. Code 1107 calls onTokenFail and then
        // falls through to onFail. Any other code goes to onFail with the status message.
        switch (status.getCode()) {
            case CODE_SUCCESS:
                onSuccess(status, result);// 将status和result返回给回调
                onSuccess(result);// 只将result返回给回调
                return;
            case CODE_FAIL_TOKEN: // token 走这里都算失败
                onTokenFail();
                break;
            default:
                break;
        }

        onFail(status.getCode(), status.getMsg());
    }

    /**
     * 请求成功，只返回result
     */
    public abstract void onSuccess(String data);

    /**
     * 请求成功，返回status和result
     */
    public void onSuccess(ResultStatus status, String data) {
    }

    public abstract void onFail(int code, String msg);

    public abstract void onTokenFail();
}
