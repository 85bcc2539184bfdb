// Stands in for the IM SDK's client: logs in to the chat server (the stand-in server's /im/
// operations, at EMOptions.getRestServer()), keeps the session and a local cache (contacts,
// blacklist, groups, conversations) filled at login, and tells connection listeners when the
// server finds the session taken over by a newer login or the account gone.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private EMOptions options = new EMOptions();
    private volatile String currentUser;
    private volatile String session;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatManager chatManager = new EMChatManager(this);

    public static EMClient getInstance() {
        return instance;
    }

    /** A new start of the app: logged out, empty cache, no listeners. */
    public void init(Context context, EMOptions options) {
        this.options = options;
        currentUser = null;
        session = null;
        connectionListeners.clear();
        clearCache();
        groupManager.clearListeners();
    }

    /** Logs in on a background thread; on success the cache is filled and callback told. */
    public void login(final String username, final String password, final EMCallBack callback) {
        background(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("username", username);
                    body.put("password", password);
                    JSONObject answer = call("login", body, false);
                    session = answer.getString("session");
                    currentUser = username;
                    clearCache();
                    contactManager.fill();
                    groupManager.fill();
                    chatManager.fill();
                } catch (HyphenateException e) {
                    session = null;
                    currentUser = null;
                    callback.onError(e.getErrorCode(), e.getDescription());
                    return;
                } catch (JSONException e) {
                    session = null;
                    currentUser = null;
                    callback.onError(EMError.SERVER_UNKNOWN_ERROR, e.getMessage());
                    return;
                }
                for (EMConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
                callback.onSuccess();
            }
        });
    }

    /** Logged out locally at once; the server hears of it on a background thread. */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        // unbindToken is ignored in this stub, whereas the public SDK unbinds the device's push
        // token when it is true.
        final String oldSession = session;
        session = null;
        currentUser = null;
        clearCache();
        background(new Runnable() {
            @Override
            public void run() {
                if (oldSession != null) {
                    try {
                        JSONObject body = new JSONObject();
                        body.put("session", oldSession);
                        call("logout", body, false);
                    } catch (Exception e) {
                        // the session is dropped here whatever the server says
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    private void clearCache() {
        contactManager.clear();
        groupManager.clear();
        chatManager.clear();
    }

    static void background(Runnable task) {
        Thread t = new Thread(task, "EMClient");
        t.setDaemon(true);
        t.start();
    }

    /** Ends the session once, so that listeners hear of a conflict or removal a single time. */
    private synchronized boolean endSession(String ended) {
        if (!ended.equals(session)) {
            return false;
        }
        session = null;
        return true;
    }

    /** One operation of the chat server with the current session. */
    JSONObject call(String op, JSONObject body) throws HyphenateException {
        String s = session;
        if (s == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        try {
            body.put("session", s);
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, e.getMessage());
        }
        return call(op, body, true);
    }

    private JSONObject call(String op, JSONObject body, boolean tellListeners) throws HyphenateException {
        if (options.getRestServer() == null) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "EMClient has no chat server address");
        }
        String text;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(options.getRestServer() + "/im/" + op).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, "HTTP " + c.getResponseCode());
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
                text = buf.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, String.valueOf(e.getMessage()));
        }
        JSONObject answer;
        try {
            answer = new JSONObject(text);
        } catch (JSONException e) {
            throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, "bad answer from the chat server");
        }
        if (!answer.has("error")) {
            return answer;
        }
        String kind = answer.optString("error");
        int code = codeOf(kind);
        if (tellListeners && (code == EMError.USER_LOGIN_ANOTHER_DEVICE || code == EMError.USER_REMOVED)
                && endSession(body.optString("session"))) {
            for (EMConnectionListener l : connectionListeners) {
                l.onDisconnected(code);
            }
        }
        throw new HyphenateException(code, answer.optString("description", kind));
    }

    private static int codeOf(String kind) {
        switch (kind) {
            case "auth": return EMError.USER_AUTHENTICATION_FAILED;
            case "user_not_found": return EMError.USER_NOT_FOUND;
            case "conflict": return EMError.USER_LOGIN_ANOTHER_DEVICE;
            case "removed": return EMError.USER_REMOVED;
            case "denied": return EMError.USER_PERMISSION_DENIED;
            case "group_not_found": return EMError.GROUP_INVALID_ID;
            case "not_member": return EMError.GROUP_NOT_JOINED;
            default: return EMError.GENERAL_ERROR;
        }
    }
}
