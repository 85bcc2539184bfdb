/*
 * Wires PullRefreshAndLoadMoreHelper to a real RecyclerView inside a PtrClassicFrameLayout inside
 * a MultiStateView, all set as the activity content. Every page the helper asks for through
 * loadListData is recorded. The tests act as a caller would: loadingStart(page) requests a page,
 * and loadingSuccess(list, count) or loadingFail(message) reports the outcome. They check that
 * page 1 moves the state view from loading to content, empty or error, that page 1 replaces the
 * list while later pages append, and that load-more, pull-down and retry each ask for the expected
 * page. idle() runs posted main-thread work, which is where layout and the load-more trigger take
 * place.
 */
package com.torsarex.app.frameworklib.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarex.app.frameworklib.R;
import com.torsarex.app.frameworklib.ui.adapter.BaseAdapter;
import com.torsarex.app.frameworklib.ui.widgets.MultiStateView;
import com.torsarex.app.frameworklib.ui.widgets.ptr.PtrClassicFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshAndLoadMoreHelperTest {

    /**
     * A minimal adapter that binds each string to a bare TextView, enough for the list to lay out
     * rows.
     */
    static class Adapter extends BaseAdapter<String, RecyclerView.ViewHolder> {
        Adapter(Activity a) {
            super(a);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new TextView(mContext)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getList().get(position));
        }
    }

    /**
     * Pages passed to loadListData, in call order.
     */
    final List<Integer> requested = new ArrayList<>();
    Adapter adapter;
    MultiStateView states;
    PtrClassicFrameLayout ptr;
    PullRefreshAndLoadMoreHelper<String> helper;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        ptr = new PtrClassicFrameLayout(activity, null);
        ptr.addView(list);
        states = new MultiStateView(activity, null);
        states.addView(ptr);
        activity.setContentView(states);
        adapter = new Adapter(activity);
        // checkCanDoRefresh always allows a pull, so whether a refresh starts depends only on the
        // gesture.
        helper = new PullRefreshAndLoadMoreHelper<>(activity, list, adapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            public void loadListData(int page) { requested.add(page); }
            public boolean checkCanDoRefresh() { return true; }
        });
        helper.addPullToRefrensh(ptr);
        helper.addLoadMoreView();
        helper.setFirstLoadingAndFailViewDefault(states);
    }

    private boolean showing(int state) {
        return states.getView(state).getVisibility() == View.VISIBLE;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstPageThenNextPageAppendsAtTheBottom() {
        helper.loadingStart(1);
        assertEquals(Arrays.asList(1), requested);
        assertEquals(true, showing(MultiStateView.VIEW_STATE_LOADING));
        // The second argument bounds paging. With 2, the helper asks for page 2 once the last row
        // shows and asks for nothing after page 2 arrives; with 1, as in the next test, no further
        // page is requested.
        helper.loadingSuccess(Arrays.asList("a", "b"), 2);
        assertEquals(true, showing(MultiStateView.VIEW_STATE_CONTENT));
        idle(); // the laid-out list shows its last row, so page 2 is asked for
        assertEquals(Arrays.asList(1, 2), requested);
        // A page other than 1 is appended, giving a, b, c, and no page 3 is requested because the
        // bound of 2 has been reached.
        helper.loadingSuccess(Arrays.asList("c"), 2);
        idle();
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getList());
        assertEquals(Arrays.asList(1, 2), requested);
    }

    @Test
    public void pullDownReloadsFirstPageWhichReplacesTheList() {
        helper.loadingStart(1);
        helper.loadingSuccess(Arrays.asList("a", "b"), 1);
        idle();
        long t = SystemClock.uptimeMillis();
        // A single move from y 10 to 400 is a 390-pixel pull, enough to start a refresh, as the
        // request for page 1 again shows.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
        assertEquals(Arrays.asList(1, 1), requested);
        helper.loadingSuccess(Arrays.asList("z"), 1);
        // Page 1 replaces the list instead of appending to it.
        assertEquals(Arrays.asList("z"), adapter.getList());
        // The frame's second child is back at top 0 once the refresh has completed.
        assertEquals(0, ptr.getChildAt(1).getTop());
    }

    @Test
    public void firstPageFailureShowsErrorWhoseRetryReloads() {
        helper.loadingStart(1);
        helper.loadingFail("网络错误");
        assertEquals(true, showing(MultiStateView.VIEW_STATE_ERROR));
        // Retry in the error view calls loadListData for page 1 again.
        states.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).performClick();
        assertEquals(Arrays.asList(1, 1), requested);
        // An empty first page with count 0 switches to the empty state instead of content.
        helper.loadingSuccess(new ArrayList<String>(), 0);
        assertEquals(true, showing(MultiStateView.VIEW_STATE_EMPTY));
    }
}
