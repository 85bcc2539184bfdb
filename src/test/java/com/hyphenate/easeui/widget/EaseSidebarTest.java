/*
 * Tests that touching a letter on EaseSidebar scrolls its ListView to the first contact under that
 * letter. Ten users are shown through EaseContactAdapter in a 200 px square list. A sidebar laid
 * out 270 px tall is touched at y 35, which falls in the "D" band. The list is laid out again
 * afterwards so the position the touch asked for takes effect before it is read.
 */
package com.hyphenate.easeui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EaseSidebarTest {

    @Test
    public void touchingALetterMovesTheListToItsFirstRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<EaseUser> users = new ArrayList<>();
        for (String nick : new String[]{"Amy", "Anna", "Bob", "Bill", "Carl", "Cindy", "Dave", "Dora", "Eve", "Zed"}) {
            // The username is the lowercase nickname, while the adapter and sidebar go by the
            // nickname as written.
            EaseUser user = new EaseUser(nick.toLowerCase());
            user.setNick(nick);
            users.add(user);
        }
        ListView list = new ListView(activity);
        list.setAdapter(new EaseContactAdapter(activity, 0, users));
        // The list is measured and laid out before the touch so it has rows for the sidebar to act
        // on.
        layout(list, 200);
        EaseSidebar sidebar = new EaseSidebar(activity, null);
        sidebar.setListView(list);
        sidebar.layout(0, 0, 20, 270); // 27 letters, 10 px each: "D" is at y 30..40

        // Arguments are downTime, eventTime, action, x, y and metaState: x 10 is the middle of the
        // 20 px sidebar, and y 35 falls in the "D" band.
        sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 35, 0));
        layout(list, 200);

        // Counting Amy 0, Anna 1, Bob 2, Bill 3, Carl 4 and Cindy 5, Dave at index 6 is the first
        // nickname starting with D.
        assertEquals(6, list.getFirstVisiblePosition());
    }

    /**
     * Gives the view an EXACTLY spec of the same size in both directions and places it at the
     * origin, so the view is a size-by-size square.
     */
    private static void layout(View view, int size) {
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, size, size);
    }
}
