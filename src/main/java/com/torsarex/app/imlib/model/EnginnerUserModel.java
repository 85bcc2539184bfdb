/*
 * Read-only record of one engineer: user id, name, avatar URL and hospital name. There are no
 * setters, so each getter returns null unless the field was filled.
 */
package com.torsarex.app.imlib.model;

import com.torsarex.app.frameworklib.model.BaseModel;

/**
 * 我的工程师
 */
public class EnginnerUserModel extends BaseModel {

    /** 工程师的用户id */
    private String engineer_id;
    /** 工程师姓名 */
    private String engineer_name;
    /** 头像地址 */
    private String imageUrl;
    /** 医院名称 */
    private String hospitalName;

    public String getEngineer_id() {
        return engineer_id;
    }

    public String getEngineer_name() {
        return engineer_name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHospitalName() {
        return hospitalName;
    }
}
