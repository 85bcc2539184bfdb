/*
 * One page of users plus the total page count, the two values
 * PullRefreshAndLoadMoreHelper.loadingSuccess takes.
 */
package com.torsarex.app.userlib.model;

import com.torsarex.app.frameworklib.model.BaseModel;

import java.util.List;

/**
 * 分页的用户列表
 */
public class ListUserInfoModel extends BaseModel {

    /** 当前页的用户 */
    private List<UserInfoModel> list;
    /** 总页数 */
    private int pageCount;

    public List<UserInfoModel> getList() {
        return list;
    }

    public int getPageCount() {
        return pageCount;
    }
}
