/*
 * Wraps the class list under the field name gradeList; the getter returns it as held, null if
 * unset.
 */
package com.torsarex.app.imlib.model;

import com.torsarex.app.frameworklib.model.BaseModel;

import java.util.List;

/**
 * 班级列表
 */
public class ListClassModel extends BaseModel {

    /** 班级列表 */
    private List<ClassModel> gradeList;

    public List<ClassModel> getGradeList() {
        return gradeList;
    }
}
