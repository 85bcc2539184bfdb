/*
 * Lays out a fixed number of rows vertically, the current item in the middle row marked selected
 * with its neighbours around it. Any change of adapter, row count or selection rebuilds all rows
 * through the adapter, passing back each row's old view for reuse. Drags become whole-row steps
 * that go through setCurrentItem, so dragging and code calls notify listeners alike.
 */
package com.torsarex.app.frameworklib.ui.widgets.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torsarex.app.frameworklib.ui.widgets.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项及其上下各若干项，当前项为选中状态。上下拖动按整项移动。
 */
public class WheelView extends LinearLayout {

    private int visibleItems = 5;
    private int currentItem = 0;
    private WheelViewAdapter viewAdapter;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * Y of the last point where whole rows were counted, not of the last move event, so partial
     * drags add up.
     */
    private float lastTouchY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * With an even count, e.g. 4, the first row is current minus 2, so the selected row is the
     * third of four.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items is ignored. A change tells the changing listeners.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) return;
        // Rebuilding on an unchanged index refreshes the rows, e.g. after a drag clamped at either
        // end, without telling listeners.
        if (index == currentItem) {
            rebuildItems();
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /**
     * Rows above the first item and below the last one hold an invisible copy of the first item,
     * so every row keeps the same height.
     */
    private void rebuildItems() {
        List<View> cached = new ArrayList<View>();
        // Old rows are saved before removeAllViews so the adapter can reuse the view that sat in
        // the same row.
        for (int i = 0; i < getChildCount(); i++) cached.add(getChildAt(i));
        removeAllViews();
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) return;
        int count = viewAdapter.getItemsCount();
        // With 5 rows and current 1, first is -1: row 0 is hidden, rows 1 to 4 show items 0 to 3,
        // and item 1 is selected.
        int first = currentItem - visibleItems / 2;
        for (int row = 0; row < visibleItems; row++) {
            int index = first + row;
            boolean inRange = index >= 0 && index < count;
            View view = viewAdapter.getItem(inRange ? index : 0, row < cached.size() ? cached.get(row) : null, this);
            view.setVisibility(inRange ? VISIBLE : INVISIBLE);
            view.setSelected(index == currentItem);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking every touch keeps the gesture away from the rows.
        return true;
    }

    /**
     * Dragging up by one row's height moves to the next item, dragging down to the previous one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int itemHeight = getHeight() / visibleItems;
                if (itemHeight <= 0 || viewAdapter == null) return true;
                // Casting truncates: with 40px rows, moving up 90px gives 2 steps and moving down
                // 90px gives -2.
                int steps = (int) ((lastTouchY - event.getY()) / itemHeight);
                if (steps != 0) {
                    int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + steps));
                    // Only the rows used are taken off, so the leftover 10px counts toward the
                    // next step.
                    lastTouchY -= steps * itemHeight;
                    setCurrentItem(target);
                }
                return true;
            default:
                return true;
        }
    }
}
