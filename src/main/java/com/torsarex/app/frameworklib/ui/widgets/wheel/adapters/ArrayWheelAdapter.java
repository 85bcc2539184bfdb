/*
 * Turns each array element into a centred single-line TextView via toString(), reusing a TextView
 * passed back for the same row and restyling it each time; the selected state switches to the
 * darker text colour.
 */
package com.torsarex.app.frameworklib.ui.widgets.wheel.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组数据的滚轮适配器，每项为一个TextView，选中项（selected）文字加深
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    protected Context context;
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // A cached view of any other type is dropped and a new TextView built.
        TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        configureTextView(view);
        view.setText(items[index].toString());
        return view;
    }

    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 8dp in pixels, e.g. 16px at density 2.0, cast down.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setSingleLine();
        // The selected state is tried first; the empty state set matches everything else.
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF333333, 0xFFAAAAAA}));
    }
}
