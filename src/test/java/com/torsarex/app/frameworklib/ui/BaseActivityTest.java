/*
 * Runs a small BaseActivity subclass under Robolectric and checks two behaviours. An Intent extra
 * given at launch becomes the title bar text, and the title bar's visible back button finishes the
 * activity when clicked. Posting an EventCenter on the default EventBus finishes the activity only
 * for the close-all code, and destroying the activity leaves it unregistered from the bus. Screen
 * supplies the hooks: getBundleExtras stores the extra and initViewsAndEvents hands it to
 * initTitleBar, so the title check passes only if the extras hook runs first.
 */
package com.torsarex.app.frameworklib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.frameworklib.R;
import com.torsarex.app.frameworklib.eventbus.BaseEventConstants;
import com.torsarex.app.frameworklib.eventbus.EventCenter;
import com.torsarex.app.frameworklib.ui.widgets.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen whose layout is just the title bar. */
    public static class Screen extends BaseActivity {
        /**
         * Set from the launching Intent in getBundleExtras and read in initViewsAndEvents; it
         * stays null if the extras hook has not run.
         */
        String name;

        @Override
        protected int getContentViewLayoutID() {
            return 0;
        }

        /**
         * Ignores the layout id and makes a bare TitleBarView with id R.id.titleBarView the whole
         * content, so the tests' lookups of R.id.title_text and R.id.title_back must resolve
         * inside this bar.
         */
        @Override
        public void setContentView(int layoutResID) {
            TitleBarView bar = new TitleBarView(this);
            bar.setId(R.id.titleBarView);
            setContentView(bar);
        }

        @Override
        protected void getBundleExtras(Bundle extras) {
            name = extras.getString("name");
        }

        @Override
        protected void initViewsAndEvents() {
            initTitleBar(name, true);
        }
    }

    /**
     * setup() carries the activity through create, start and resume, so the controller returned
     * here already holds a screen with its title filled in.
     */
    private ActivityController<Screen> start() {
        return Robolectric.buildActivity(Screen.class, new Intent().putExtra("name", "个人资料")).setup();
    }

    @Test
    public void extrasReachTheTitleBarAndBackFinishes() {
        Screen screen = start().get();
        assertEquals("个人资料", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        View back = screen.findViewById(R.id.title_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeAllEventFinishesUntilDestroyed() {
        ActivityController<Screen> c = start();
        // A code five above the close-all code must be ignored, so the activity is not finishing
        // after this post.
        EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY + 5));
        assertFalse(c.get().isFinishing());
        EventBus.getDefault().post(new EventCenter(BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY));
        assertTrue(c.get().isFinishing());
        // Running the rest of the lifecycle is what takes the activity off the default bus, which
        // the last assertion checks.
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }
}
