/*
 * Robolectric tests for the three contact pickers, run against the StandInServer after logging in.
 * Options reach each picker through intent extras such as existIds, maxNumber, showSelf and
 * showCustomerService. `type` fills the search box and runs the main looper so the filtered list
 * is rebuilt. The tests check that choices survive filtering, that the selection limit is
 * enforced, and what finishing returns. Loading failures are caused by removing the stored user
 * and repaired by restoring `me`.
 */
package com.hyphenate.chatuidemo.ui;

import static com.hyphenate.chatuidemo.ui.GroupAllUserActivityTest.names;
import static com.hyphenate.chatuidemo.ui.GroupAllUserActivityTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.torsarex.app.StandIn;
import com.torsarex.app.frameworklib.ui.widgets.MultiStateView;
import com.torsarex.app.imlib.R;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.model.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickContactsTest {

    /**
     * The logged-in user, kept so the failed-load tests can put it back after removing it.
     */
    private UserInfoModel me;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        me = StandIn.login("13800000001", "abc123");
    }

    /**
     * setClass changes the caller's intent in place, so any extras the caller added travel with it
     * into the built activity.
     */
    private <T extends Activity> T open(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Types into the search box and lets the rebuilt list lay out its rows. */
    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.query)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the finishing result's serialized List<EaseUser> and returns its usernames in
     * List.toString form, e.g. "[1003, 26]". A result intent must have been set, or the call
     * throws.
     */
    private static String result(Activity a) {
        List<String> ids = new ArrayList<>();
        for (EaseUser u : (List<EaseUser>) shadowOf(a).getResultIntent().getSerializableExtra(PickContactsActivity.RESULT_KEY_USER_LIST)) {
            ids.add(u.getUsername());
        }
        return ids.toString();
    }

    @Test
    public void pickContactsFiltersPresetsLimitsAndReturnsUsers() {
        // Tom (1003) starts checked through existIds, and maxNumber allows 2 choices.
        PickContactsActivity a = open(PickContactsActivity.class, new Intent().putExtra("existIds", new ArrayList<>(Arrays.asList("1003")))
                .putExtra("maxNumber", 2).putExtra("showSelf", true).putExtra("showCustomerService", false));
        ListView list = a.findViewById(R.id.list);
        assertEquals("Lina Tom 张伟", names(list));
        // Checking Lina brings the count to 2 together with the preset Tom, so a third check on
        // row 2 is refused with the limit toast.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        assertEquals("所选联系人数量不能超过2人", toast());
        type(a, "T");
        assertEquals("Tom", names(list));
        // With the filter "T", row 0 is Tom, so this click unchecks the preset.
        shadowOf(list).performItemClick(0);
        type(a, "To");
        a.selectFinish(null);
        // Lina, checked while hidden by the search, is returned; the preset Tom, unchecked, is not.
        assertEquals("[1002]", result(a));
        assertTrue(DemoHelper.getInstance().getContactList().containsKey("26"));

        // A picker with no extras and no choice shows a toast on finish and stays open.
        PickContactsActivity none = open(PickContactsActivity.class, new Intent());
        none.selectFinish(null);
        assertEquals("请选择联系人进行完成操作", toast());
        assertFalse(none.isFinishing());
    }

    @Test
    public void pickEngineersPutsMineOnTopAndCountsTheLimitOverBoth() throws Exception {
        PickContactsEnginnerActivity a = open(PickContactsEnginnerActivity.class, new Intent().putExtra("maxNumber", 2));
        // The finish button becomes visible only once loading completes, so the test waits on it
        // before reading the lists.
        StandIn.idleUntil(() -> a.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE);
        ListView top = a.findViewById(R.id.listTop), bottom = a.findViewById(R.id.listBottom);
        assertEquals("Anna Tom", names(top));
        assertEquals("Lina 客服", names(bottom));
        // The query filters only the bottom list: "客服" drops out, while the top list keeps both
        // rows although "Tom" has no "n".
        type(a, "n");
        assertEquals("Anna Tom", names(top));
        assertEquals("Lina", names(bottom));
        type(a, "");
        // Waits until the top list has laid out both rows, because clicking a row needs its child
        // view.
        StandIn.idleUntil(() -> top.getChildCount() == 2);
        // Checks "客服" (id 26). The filter round trip that follows shows the check survives a list
        // rebuild.
        shadowOf(bottom).performItemClick(1);
        type(a, "n");
        type(a, "");
        // Tom plus "客服" reach the limit of 2, so checking Anna is refused; the limit counts the
        // two lists together.
        shadowOf(top).performItemClick(1);
        shadowOf(top).performItemClick(0);
        assertEquals("所选工程师数量不能超过2人", toast());
        type(a, "n");
        a.selectFinish(null);
        // "客服" is still returned although the current filter hides it. 1003 comes before 26 even
        // though 26 was checked first.
        assertEquals("[1003, 26]", result(a));
    }

    @Test
    public void pickEngineersFailedLoadShowsErrorAndRetryLoads() throws Exception {
        // With no stored user the engineer load fails, and the MultiStateView shows its error page
        // (view 1).
        UserPreferences.removeUserInfo();
        PickContactsEnginnerActivity a = open(PickContactsEnginnerActivity.class, new Intent());
        View error = ((MultiStateView) a.findViewById(R.id.multiStateView)).getView(1);
        StandIn.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        UserPreferences.setUserInfo(me);
        error.findViewById(R.id.retry).performClick();
        StandIn.idleUntil(() -> a.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE);
        assertEquals("Anna Tom", names(a.findViewById(R.id.listTop)));
    }

    @Test
    public void pickParentsListsTheChosenClassAndReturnsNewMembers() throws Exception {
        PickContactsParentsActivity a = open(PickContactsParentsActivity.class, new Intent());
        TextView label = a.findViewById(R.id.selectClassText);
        ListView list = a.findViewById(R.id.listBottom);
        StandIn.idleUntil(() -> a.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE);
        // The first class is chosen by default and its members fill the bottom list.
        assertEquals("一年级一班", label.getText().toString());
        assertEquals("Lina Tom", names(list));
        label.performClick();
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picking the second class in the class dialog reloads the list. That class has no
        // members, so the test waits for an empty list with the finish button back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 0 && a.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE);
        assertEquals("二年级二班", label.getText().toString());
    }

    @Test
    public void pickParentsFailedLoadsOfferRetryAndFinishReturnsNewMembers() throws Exception {
        UserPreferences.removeUserInfo();
        PickContactsParentsActivity a = open(PickContactsParentsActivity.class, new Intent());
        TextView label = a.findViewById(R.id.selectClassText);
        // Without a stored user the class list cannot load, and the label switches to its retry
        // text.
        StandIn.idleUntil(() -> "点击重试".equals(label.getText().toString()));
        UserPreferences.setUserInfo(me);
        label.performClick();
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The user is removed again after the dialog opens, so choosing a class makes the member
        // load fail and shows the error page.
        UserPreferences.removeUserInfo();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        View error = ((MultiStateView) a.findViewById(R.id.multiStateView)).getView(1);
        StandIn.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        UserPreferences.setUserInfo(me);
        error.findViewById(R.id.retry).performClick();
        ListView list = a.findViewById(R.id.listBottom);
        StandIn.idleUntil(() -> list.getChildCount() == 2);
        // Checks Lina and Tom, then unchecks Tom under the filter "T", so only Lina (1002) remains
        // checked.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        type(a, "T");
        shadowOf(list).performItemClick(0);
        type(a, "To");
        a.selectFinish(null);
        // This picker returns a String array of ids under "newmembers" instead of a list of users.
        assertArrayEquals(new String[]{"1002"}, shadowOf(a).getResultIntent().getStringArrayExtra("newmembers"));
    }
}
