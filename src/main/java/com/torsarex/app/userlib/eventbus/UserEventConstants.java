/*
 * Event codes sent inside EventCenter posts; LoginActivity switches on the login and register
 * codes.
 */
package com.torsarex.app.userlib.eventbus;

public class UserEventConstants {

    public static final int EVENTCODE_LOGIN_SUCCESS = 100;
    public static final int EVENTCODE_REGISTER_SUCCESS = 101;
    public static final int EVENTCODE_USER_INFO_UPDATE = 102;

}
