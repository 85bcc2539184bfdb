/*
 * Parses a response JSON object into a status and a raw result string. The status object is mapped
 * with Gson, and missing fields keep their defaults. So an absent "status" leaves code -1 and
 * isSuccess false.
 */
package com.torsarex.app.frameworklib.net.data;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultData  implements Serializable {

    /**
     * 返回200标示正确
     */
    public final static int CODE_SUCCESS = 200;
    public final static int USER_LOGININFO_ERROR = 1107;
    private static final long serialVersionUID = 1L;
    private String result;
    private Status status;

    public ResultData(Context context, JSONObject content) {
        status = new Status();

        try {
            // isNull is true both for a missing key and for a JSON null, so either case keeps the
            // default Status.
            if (!content.isNull("status")) {

                status = new Gson().fromJson(content.getString("status"), Status.class);
            }
            if (!content.isNull("result")) {
                // getString returns the result as text even when it is a nested object or array,
                // so callers parse it themselves.
                result = content.getString("result");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (status.getCode()) {
            case CODE_SUCCESS:
                break;
            case USER_LOGININFO_ERROR:
                break;
            default:
            	/*非成功或非自动被T，应该给予提示信息*/
                break;
        }
    }

    /**
     * 是否返回200标记成功
     */
    public boolean isSuccess() {
        return status.getCode() == CODE_SUCCESS;
    }

    /**
     * 返回错误提示
     */
    public String getMsg() {
        // Returns the literal text "null", not a null reference, when the server sent no message.
        return status.getMessage() != null ? status.getMessage() : "null";
    }

    public String getResult() {
        return result;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The field names code, message and systemTime must match the JSON keys for Gson to fill them.
     */
    class Status  implements Serializable {
        private int code = -1;
        private String message;
        private String systemTime;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getSystemTime() {
            return systemTime;
        }

        public void setSystemTime(String systemTime) {
            this.systemTime = systemTime;
        }
    }
}
