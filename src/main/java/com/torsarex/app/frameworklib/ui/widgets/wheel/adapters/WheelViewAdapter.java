package com.torsarex.app.frameworklib.ui.widgets.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据适配器
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /**
     * cachedView is the view shown before in the same row, or null.
     */
    View getItem(int index, View cachedView, ViewGroup parent);
}
