// Stands in for the IM SDK's connection listener: told onConnected after a login, and
// onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE or EMError.USER_REMOVED) when a call to the chat
// server finds the session taken over by a newer login or the account gone.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int errorCode);
}
