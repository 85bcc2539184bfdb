package com.torsarex.app.frameworklib.eventbus;

/**
 *
 * EventBus的event类型常量申明，具体生效业务写在各自APP中
 */
public class BaseEventConstants {
    /**关闭所有activity*/
    public static final int EVENTCODE_CLOSE_ALL_ACTIVITY = -1;

}
