/*
 * Read-only holder for one class's id and name; both getters return null if the fields were never
 * filled.
 */
package com.torsarex.app.imlib.model;

import com.torsarex.app.frameworklib.model.BaseModel;

/**
 * 班级
 */
public class ClassModel extends BaseModel {

    /** 班级id */
    private String clazzId;
    /** 班级名称 */
    private String name;

    public String getClazzId() {
        return clazzId;
    }

    public String getName() {
        return name;
    }
}
