// Stands in for the IM SDK's error codes (the numbers are the stand-in's own), as given to
// EMCallBack.onError, EMConnectionListener.onDisconnected and HyphenateException.
package com.hyphenate;

public class EMError {

    public static final int GENERAL_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int USER_NOT_LOGIN = 3;
    public static final int USER_AUTHENTICATION_FAILED = 4;
    public static final int USER_NOT_FOUND = 5;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 6;
    public static final int USER_REMOVED = 7;
    public static final int USER_PERMISSION_DENIED = 8;
    public static final int GROUP_INVALID_ID = 9;
    public static final int GROUP_NOT_JOINED = 10;
    public static final int SERVER_UNKNOWN_ERROR = 11;
}
