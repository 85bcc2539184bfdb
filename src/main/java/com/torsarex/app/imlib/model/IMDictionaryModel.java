/*
 * Carries two unrelated results, a member-removal success count and picker entries; unfilled, the
 * count reads 0 and the list null.
 */
package com.torsarex.app.imlib.model;

import com.torsarex.app.frameworklib.model.BaseModel;
import com.torsarex.app.frameworklib.ui.widgets.CustomPickerItem;

import java.util.List;

/**
 * 数据字典，以及删除群成员的结果
 */
public class IMDictionaryModel extends BaseModel {

    /** 删除群成员时成功的人数 */
    private int successNum;
    /** 数据字典条目（条件查找的选择器用） */
    private List<CustomPickerItem> list;

    public int getSuccessNum() {
        return successNum;
    }

    public List<CustomPickerItem> getList() {
        return list;
    }
}
