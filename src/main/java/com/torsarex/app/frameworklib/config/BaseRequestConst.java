/*
 * Static holder for two server addresses.
 */
package com.torsarex.app.frameworklib.config;

public class BaseRequestConst {
    public static String BASE_SERVER;
    public static String APP_SERVER;

    /**
     * The first argument goes to BASE_SERVER and the second to APP_SERVER; both stay null until
     * this runs.
     */
    public static void setBaseServerAddress(String public_online, String public_test) {
        BASE_SERVER = public_online;
        APP_SERVER = public_test;
    }
}
