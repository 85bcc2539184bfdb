/*
 * Checks DialogUtil's message, retry, confirm and loading dialogs by reading the most recently
 * shown dialog through ShadowDialog. All of these dialogs use the same sweet_* view ids. text()
 * returns null for any view that is not VISIBLE, so a null expectation means the view is hidden.
 * click() idles the main looper after each click, so a posted dismissal or callback has run before
 * the assertions. Callbacks are counted in runs, which starts at zero in each test because JUnit
 * makes a new instance per test.
 */
package com.torsarex.app.frameworklib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torsarex.app.frameworklib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    Activity activity;
    DialogUtil util;
    final AtomicInteger runs = new AtomicInteger();
    /**
     * A reference to incrementAndGet, so each time a dialog runs the action, runs goes up by one.
     */
    final Runnable action = runs::incrementAndGet;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        util = new DialogUtil(activity);
    }

    private Dialog shown() {
        // Returns the latest dialog shown anywhere, so the helpers always act on whichever dialog
        // DialogUtil showed last.
        return ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        View v = shown().findViewById(id);
        // A hidden view yields null instead of its text, so a test can assert absence with a
        // single equality.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    private void click(int id) {
        shown().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageDialogShowsTitleAndMessageWithOneButton() {
        util.showMsgDialog("提示", "已发送");
        assertEquals("提示", text(R.id.sweet_title));
        assertEquals("已发送", text(R.id.sweet_content));
        assertEquals("确定", text(R.id.sweet_confirm));
        assertEquals(null, text(R.id.sweet_cancel));
        click(R.id.sweet_confirm);
        assertFalse(shown().isShowing());
    }

    @Test
    public void retryRunsAfterConfirmAndNotOnCancel() {
        util.showNetErrorRetryDialog(action);
        assertEquals("网络错误", text(R.id.sweet_title));
        // Cancelling the network retry dialog dismisses it without running the action, so runs
        // stays 0.
        click(R.id.sweet_cancel);
        assertFalse(shown().isShowing());
        assertEquals(0, runs.get());

        // A null message hides the content view, which the next assertion checks.
        util.showRetryDialog("失败", null, action);
        assertEquals(null, text(R.id.sweet_content));
        assertEquals("重试", text(R.id.sweet_confirm));
        click(R.id.sweet_confirm);
        assertFalse(shown().isShowing());
        assertEquals(1, runs.get());
    }

    @Test
    public void confirmDialogRunsOnlyOnConfirm() {
        util.showConfirmDialog("删除", "确定删除吗？", action);
        assertEquals("取消", text(R.id.sweet_cancel));
        click(R.id.sweet_cancel);
        assertEquals(0, runs.get());
        // The first dialog was dismissed by cancel, so a second one is shown, and shown() now
        // refers to it.
        util.showConfirmDialog("删除", "确定删除吗？", action);
        click(R.id.sweet_confirm);
        assertEquals(1, runs.get());
    }

    @Test
    public void loadingDialogReplacesTheLastAndClosesOnRequest() {
        util.showMsgDialog("a", "b");
        Dialog first = shown();
        util.showLoadingDialog();
        // Showing the loading dialog dismisses the message dialog shown just before it.
        assertFalse(first.isShowing());
        assertEquals("加载中…", text(R.id.sweet_title));
        assertEquals(View.VISIBLE, shown().findViewById(R.id.sweet_progress).getVisibility());
        assertEquals(null, text(R.id.sweet_confirm));
        util.closeDialog();
        assertFalse(shown().isShowing());
    }
}
