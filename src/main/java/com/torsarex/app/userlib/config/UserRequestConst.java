/*
 * Builds endpoint URLs once, at class load, by appending paths to BaseRequestConst.BASE_SERVER;
 * the fields stay reassignable because they are not final.
 */
package com.torsarex.app.userlib.config;

import com.torsarex.app.frameworklib.config.BaseRequestConst;

public class UserRequestConst {

    public static String API_UPLOAD_IMAGE = BaseRequestConst.BASE_SERVER + "/imageupload";
    public static String API_BASEDATA = BaseRequestConst.BASE_SERVER + "/basedata!request.action";//数据字典相关
    public static String API_USER = BaseRequestConst.BASE_SERVER + "/user!request.action";//用户相关

}
