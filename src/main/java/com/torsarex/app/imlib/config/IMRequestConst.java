/*
 * Builds the IM module's user and grade endpoint URLs by appending action paths to the shared
 * server base addresses.
 */
package com.torsarex.app.imlib.config;

import com.torsarex.app.frameworklib.config.BaseRequestConst;

public class IMRequestConst {

    public static String API_USER = BaseRequestConst.BASE_SERVER + "/user!request.action";
    public static String API_GTADE = BaseRequestConst.APP_SERVER + "/grade!request.action";

}
