/*
 * Picker node with a public id, name and child list; because children have the same type, the
 * nodes form trees of any depth.
 */
package com.torsarex.app.frameworklib.ui.widgets;

import com.torsarex.app.frameworklib.model.BaseModel;

import java.util.List;

/**
 * 选择器的一项，items为它的下一级（如省下面的市）
 */
@SuppressWarnings("serial")
public class CustomPickerItem extends BaseModel {

    public String id;
    public String name;
    public List<CustomPickerItem> items;

    public String getId() {
        return id;
    }
}
