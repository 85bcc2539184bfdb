/*
 * Wraps a list of user id strings, returned as held, or null if unset.
 */
package com.torsarex.app.imlib.model;

import com.torsarex.app.frameworklib.model.BaseModel;

import java.util.List;

/**
 * 班级成员的用户id列表
 */
public class ListFriendModel extends BaseModel {

    /** 用户id列表 */
    private List<String> idList;

    public List<String> getIdList() {
        return idList;
    }
}
