/*
 * Exercises the two picker widgets with CustomPickerItem trees built by item(). CustomPickers
 * takes a flat list and a preselected item. It reports the highlighted position and item only when
 * ok is pressed; cancel leaves the callback unfired. Custom2Pickers is attached to the activity so
 * its wheels get a real height, and synthetic drags then move its wheels. Moving the first wheel
 * refills the second from the chosen entry's sub-items, and ok reports both picks, with a null
 * second pick for an entry that has no sub-items. The listeners write into chosen and
 * chosenPosition, which the assertions then read.
 */
package com.torsarex.app.frameworklib.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torsarex.app.frameworklib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Slot 0 holds the first-level pick and slot 1 the second-level pick; both start null, so a
     * callback that never fired shows up as null.
     */
    private final CustomPickerItem[] chosen = new CustomPickerItem[2];
    /**
     * Stays -1 until OnSelect has been called.
     */
    private int chosenPosition = -1;

    /**
     * The sub-items are copied into a new ArrayList, so item(id, name) with no varargs yields an
     * empty mutable list, not null.
     */
    private static CustomPickerItem item(String id, String name, CustomPickerItem... items) {
        CustomPickerItem item = new CustomPickerItem();
        item.id = id;
        item.name = name;
        item.items = new ArrayList<CustomPickerItem>(Arrays.asList(items));
        return item;
    }

    @Test
    public void customPickersPreselectsAndReportsOnOkOnly() {
        CustomPickers picker = new CustomPickers(activity);
        picker.setOnSelectItemListener(new CustomPickers.OnSelectItemListener() {
            @Override
            public void OnSelect(int position, CustomPickerItem item) {
                chosenPosition = position;
                chosen[0] = item;
            }
        });
        List<CustomPickerItem> titles = Arrays.asList(item("1", "主任医师"), item("2", "副主任医师"), item("3", "主治医师"));
        // The preselection is a separate object that only matches the second title by id and name.
        // Ok still reports position 1 and the very instance from the list, so the picker must
        // locate it by content.
        picker.setData(titles, item("2", "副主任医师"));
        assertEquals(View.VISIBLE, picker.getVisibility());

        picker.findViewById(R.id.id_cancel).performClick();
        assertNull(chosen[0]);

        picker.findViewById(R.id.id_ok).performClick();
        assertEquals(1, chosenPosition);
        assertSame(titles.get(1), chosen[0]);
    }

    @Test
    public void custom2PickersRebuildsSecondWheelWhenFirstIsDragged() {
        Custom2Pickers picker = new Custom2Pickers(activity);
        // Setting the picker as content and then idling the main looper gives the wheel a laid-out
        // height, which the drag distances below are computed from.
        activity.setContentView(picker);
        picker.setOnSelectItemListener(new Custom2Pickers.On2PickerSelectItemListener() {
            @Override
            public void OnSelect(CustomPickerItem item, CustomPickerItem item2) {
                chosen[0] = item;
                chosen[1] = item2;
            }
        });
        List<CustomPickerItem> provinces = Arrays.asList(
                item("11", "北京", item("1101", "东城区")),
                item("32", "江苏", item("3201", "南京"), item("3202", "无锡"), item("3205", "苏州")));
        picker.setData(provinces);
        shadowOf(Looper.getMainLooper()).idle();

        View wheel = picker.findViewById(R.id.id_wheel);
        // The test treats one seventh of the wheel height as one row. A drag from 3 to 1.8 rows
        // moves about 1.2 rows up, one entry on, from the first province to the second.
        float row = wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 1.8f * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 1.8f * row, 0));
        View wheel2 = picker.findViewById(R.id.id_wheel2);
        // the second wheel now lists Jiangsu's cities; move it to the third
        wheel2.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5 * row, 0));
        // A 2.5-row drag, from 5 to 2.5 rows, with no ACTION_UP: the ok click below already reads
        // the third city, index 0 moved two entries on.
        wheel2.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 2.5f * row, 0));

        picker.findViewById(R.id.id_ok).performClick();
        assertSame(provinces.get(1), chosen[0]);
        assertEquals("苏州", chosen[1].name);

        // A longer list replaces the first; its third entry has no sub-items and is chosen alone.
        List<CustomPickerItem> more = Arrays.asList(provinces.get(0), provinces.get(1), item("81", "香港"));
        // New data replaces the old on the same widget. The 2.2-row drag, from 5 to 2.8 rows,
        // moves the first wheel two entries, onto the third province, which has no sub-items.
        picker.setData(more);
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 2.8f * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 2.8f * row, 0));
        picker.findViewById(R.id.id_ok).performClick();
        assertSame(more.get(2), chosen[0]);
        // With no sub-items, the second pick is reported as null, replacing the city stored by the
        // earlier ok.
        assertNull(chosen[1]);
    }
}
