/*
 * Read-only profile of one user: id, user and nick names, account, avatar URL, description,
 * workplace, address, introduction, honours and the token. Every getter returns its field as held,
 * null if it was never filled, since the class has no setters.
 */
package com.torsarex.app.userlib.model;

import com.torsarex.app.frameworklib.model.BaseModel;

/**
 * 用户信息，由登录、好友资料和用户列表接口返回
 */
public class UserInfoModel extends BaseModel {

    /** 用户id，也是IM用户名 */
    private String id;
    /** 用户名 */
    private String userName;
    /** 昵称 */
    private String nickName;
    /** 账号（手机号） */
    private String accountNo;
    /** 头像地址 */
    private String imageUrl;
    /** 描述（单位/科室） */
    private String desc;
    /** 工作单位 */
    private String workPlace;
    /** 地址 */
    private String address;
    /** 简介 */
    private String introduce;
    /** 成就 */
    private String honor;
    /** 登录时服务器发放的token */
    private String token;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getHonor() {
        return honor;
    }

    public String getToken() {
        return token;
    }
}
