/*
 * Holds app-wide request state (a shared Gson, the application context and a network error
 * message) filled once by init, plus a callback contract for responses.
 */
package com.torsarex.app.frameworklib;

import android.content.Context;

import com.google.gson.Gson;

public class BaseRequestApi {

    public static Gson gson = new Gson();
    public static Context mContext;
    public static String strErrorMsg;

    public static void init(Context context) {
        mContext = context;
        // The message is read only here, so init must run before strErrorMsg is used; until then
        // it is null.
        strErrorMsg = mContext.getString(R.string.net_error);
    }

    public static interface ResponseMoldel<T> {

        public void onSuccess(T res);

        public void onFailure(int errCode, String errMsg);

        public void onTokenFail();
    }
}
