/*
 * Sends form POST requests with OkHttp, either asynchronously with results delivered on the main
 * thread or synchronously into a SynchronousData. The string-data variants optionally AES-encrypt
 * and Base64-encode the payload when flagAES is set. They then wrap it as a single "data" form
 * field and hand it to the map-based variants. One static client serves every call.
 */
package com.torsarex.app.frameworklib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torsarex.app.frameworklib.net.data.ResultParser;
import com.torsarex.app.frameworklib.net.encrypt.AES256Encryption;
import com.torsarex.app.frameworklib.net.encrypt.Base64Util;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HttpComponent {

    public static final boolean DEBUG_SHOW_LOG = true;
    public static final String TAG = HttpComponent.class.getSimpleName();
    //是否开启aes加密
    public static boolean flagAES = false;

    /**
     * Shared by all requests, so they reuse one connection pool and dispatcher.
     */
    private static OkHttpClient mOkHttpClient = new OkHttpClient();

    public static void postShowDialog(Context context, boolean successCloseDialog, String url, String data, HttpResponseHandler responseHandler) {
    }

    public static void post(String url, String data, HttpResponseHandler httpResponse) {
        Log.d("net", "request : " + url + "?data=" + data);
        Map<String, String> param = new HashMap<String, String>();
        // When flagAES is true, the bytes (in the platform default charset) are encrypted and
        // Base64-encoded. If encryption throws, data keeps its plain value and is sent as it is.
        if (flagAES) {
            try {
                byte[] _data = data.getBytes();
                byte[] entryptedData = AES256Encryption.encrypt(_data);
                data = Base64Util.encode(entryptedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("net", "request aes : " + url + "?data=" + data);
        }
        param.put("data", data);
        post(url, param, httpResponse);
    }

    /*
    * 采用同步方式执行任务
    */
    public static SynchronousData postSynchronous(String url, String data) {
        // Blocks until the reply arrives; data is encoded the same way as in post(String, String,
        // HttpResponseHandler).
        Log.d("net", url + "?data=" + data);
        Map<String, String> param = new HashMap<String, String>();
        if (flagAES) {
            try {
                byte[] _data = data.getBytes();
                byte[] entryptedData = AES256Encryption.encrypt(_data);
                data = Base64Util.encode(entryptedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        param.put("data", data);
        return postSynchronous(url, param);
    }

    /**
     * Each map entry becomes one form field. The handler's result arrives on the main thread:
     * onFailure(-1) for I/O errors and onFailure(HTTP code) for non-2xx replies. It gets
     * onFailure(ResultParser.CODE_FAIL) when the body cannot be read, and otherwise onSuccess with
     * the body text.
     */
    public static void post(String url, Map<String, String> param, final HttpResponseHandler httpResponse) {

        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (String key : param.keySet()) {
            builder.add(key, param.get(key));
        }

        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        // Bound to the main looper, so this can be called from any thread and callbacks still run
        // on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, IOException exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpResponse.onFailure(-1);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) {
                String responseContent = null;
                try {
                    // The body is read here on OkHttp's worker thread because string() does
                    // network I/O; only the finished text crosses to the main thread.
                    responseContent = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String tempContent = responseContent;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccessful()) {
                            httpResponse.onFailure(response.code());
                        } else {
                            if (tempContent == null) {
                                Log.d("net", "response is null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                                httpResponse.onFailure(ResultParser.CODE_FAIL);
                            } else {
                                Log.d("net", "response : " + tempContent);
                                httpResponse.onSuccess(tempContent);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Blocks the calling thread, so it must run off the Android main thread. On the main thread,
     * the platform's network-on-main-thread exception would be caught below and reported as code
     * -1.
     */
    public static SynchronousData postSynchronous(String url, Map<String, String> param) {
        SynchronousData data = new SynchronousData();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (String key : param.keySet()) {
            builder.add(key, param.get(key));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        try {
            Response response = call.execute();
            // The body is read before the status check; on a non-2xx reply it is dropped and
            // resultData stays null.
            String responseContent = response.body().string();
            if (!response.isSuccessful()) {
                data.setSuccessful(false);
                data.setResponseCode(response.code());

            } else {
                data.setSuccessful(true);
                data.setResultData(responseContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            data.setSuccessful(false);
            data.setResponseCode(-1);
        }

        return data;
    }

    /**
     * Result of a synchronous call. On success responseCode keeps its default 0, and on failure
     * resultData is null.
     */
    public static class SynchronousData implements Serializable {

        private boolean isSuccessful;
        private int responseCode;
        private String resultData;//服务器返回的信息

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public String getResultData() {
            return resultData;
        }

        public void setResultData(String resultData) {
            this.resultData = resultData;
        }

        public boolean isSuccessful() {
            return isSuccessful;
        }

        public void setSuccessful(boolean successful) {
            isSuccessful = successful;
        }
    }
}
