// Stands in for the IM SDK's callback of asynchronous calls (login, logout, deleting a contact,
// a message's status). Callbacks come on the SDK's background thread.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
