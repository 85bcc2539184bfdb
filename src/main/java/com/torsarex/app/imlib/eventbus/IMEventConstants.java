/*
 * Integer codes for events posted on the event bus within the IM module; receivers switch on them,
 * so each value must stay distinct.
 */
package com.torsarex.app.imlib.eventbus;

/**
 * 模块内部事件
 */
public class IMEventConstants {


    public final static int EVENTCODE_CLOSE_IM = 1111111;

    //群组删除成员成功

    public final static int EVENTCODE_GROUP_DELETE_USER =111111;
    //删除好友
    public final  static  int EVENTCODE_FRIEND_DELETE= 111114;

    //点击发送消息按钮 关闭 好友信息界面
    public final  static  int EVENTCODE_FRIEND_CLOSE= 111115;


}
