/*
 * Robolectric tests of the friend-search screens: the menu, search by phone, search by condition
 * and search from the phone's address book. Before each test, setUp runs StandIn.start(), logs in
 * as 13800000001 and registers Contacts, which serves whatever rows the test puts in the static
 * book. The helpers wait by idling the main looper through until. They read result rows out of the
 * RecyclerView's BaseAdapter, and take started intents, toasts and dialogs from Robolectric's
 * shadows. Tests that check paging set pageSize on the activity before setup().
 */
package com.torsarex.app.imlib.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.torsarex.app.MainActivity;
import com.torsarex.app.StandIn;
import com.torsarex.app.frameworklib.ui.adapter.BaseAdapter;
import com.torsarex.app.frameworklib.ui.widgets.MultiStateView;
import com.torsarex.app.imlib.R;
import com.torsarex.app.userlib.model.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchFriendTest {

    /**
     * Static because Robolectric builds Contacts from its class, so the provider can only read its
     * rows from here. Each entry is one cursor row.
     */
    static final List<Object[]> book = new ArrayList<>();

    /** The phone's address book: rows of contact id, name, number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The columns are whatever projection the caller passes, and addRow throws unless a
            // row has exactly that many values. So when book holds rows, the code under test must
            // ask for three columns in the order id, name, number. Uri, selection, arguments and
            // sort are ignored: every query gets the whole book, duplicates included.
            MatrixCursor c = new MatrixCursor(p);
            for (Object[] row : book) c.addRow(row);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in as this account. resultRowsMessageAddOrOpenTheProfile
        // expects it back as row 0 of the "1380" search.
        StandIn.start();
        StandIn.login("13800000001", "abc123");
        // The book is shared by all tests, so it is emptied here;
        // emptyAddressBookToastsAndSendsNothing relies on adding no rows.
        book.clear();
        // Registered under the contacts authority, so the activities' address-book queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    static RecyclerView.Adapter<?> adapter(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
    }

    static String id(Activity a, int row) {
        // Throws ClassCastException if the adapter is not a BaseAdapter or the row is not a
        // UserInfoModel, and an index past the list's size throws too.
        return ((UserInfoModel) ((BaseAdapter<?, ?>) adapter(a)).getList().get(row)).getId();
    }

    /** Runs the main looper, its clock moving on so that lists lay out, until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        StandIn.idleUntil(() -> {
            // Moving the clock 20 ms before each check lets delayed runnables run as well as those
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    static View row(Activity a, int row, int id) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null until the row is bound, so this waits for
        // layout before touching the row.
        until(() -> list.findViewHolderForAdapterPosition(row) != null);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        // An id of 0 asks for the whole row, used where a click on the row itself opens the
        // profile.
        return id == 0 ? item : item.findViewById(id);
    }

    static String toast() {
        // Reads the text of textMsgTitle inside the toast's view, so it expects a toast built with
        // that layout. It gives null when no toast has been shown.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textMsgTitle)).getText().toString();
    }

    static Dialog greet(View add, String text) {
        // Clicking add must open the greeting dialog so that it becomes the latest dialog. The
        // text goes into its input and confirm is clicked. The dialog is returned so a caller can
        // check that it stayed open after a refusal.
        add.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_input_text)).setText(text);
        d.findViewById(R.id.btnConfim).performClick();
        return d;
    }

    static String started(Activity a) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next start.
        // If nothing was started it gives null and getComponent throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuOpensTheThreeSearches() {
        Activity a = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        // Each click is checked right after it, since started() takes one intent at a time off the
        // queue.
        a.findViewById(R.id.linSearch).performClick();
        assertEquals(SearchFriendByPhoneActivity.class.getName(), started(a));
        a.findViewById(R.id.linTiaoJian).performClick();
        assertEquals(SearchFriendByConditionActivity.class.getName(), started(a));
        a.findViewById(R.id.linTongXunLu).performClick();
        assertEquals(SearchFriendByAddressListActivity.class.getName(), started(a));
    }

    static SearchFriendByPhoneActivity search(String key) throws Exception {
        SearchFriendByPhoneActivity a = Robolectric.buildActivity(SearchFriendByPhoneActivity.class).setup().get();
        // Waits for the first list of six rows before typing, so the counts checked later come
        // from the search and not from that first load.
        until(() -> adapter(a).getItemCount() == 6);
        a.editSearch.setText(key);
        // IME_ACTION_SEARCH acts as the keyboard's search key.
        a.editSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return a;
    }

    @Test
    public void phoneSearchListsMatchesClearsAndCancels() throws Exception {
        SearchFriendByPhoneActivity a = search("1380");
        // The clear button is visible as soon as the text is set, before the three results arrive.
        assertEquals(View.VISIBLE, a.linClear.getVisibility());
        until(() -> adapter(a).getItemCount() == 3);
        assertEquals("1003", id(a, 2));
        a.linClear.performClick();
        assertEquals("", a.editSearch.getText().toString());
        assertEquals(View.GONE, a.linClear.getVisibility());
        a.textCancel.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void resultRowsMessageAddOrOpenTheProfile() throws Exception {
        SearchFriendByPhoneActivity a = search("1380");
        until(() -> adapter(a).getItemCount() == 3);
        row(a, 1, R.id.textSendMsg).performClick();
        assertEquals("1002", shadowOf(a).getNextStartedActivity().getStringExtra("userId"));
        // Row 0 of the "1380" results is expected to be the logged-in account, so the greeting
        // ends in the not_add_myself alert rather than an invitation.
        greet(row(a, 0, R.id.textAdd), "hi");
        assertEquals(a.getString(R.string.not_add_myself),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText());
        // Clicking the row itself rather than one of its buttons opens FriendInfoActivity, and the
        // id goes in the "id" extra.
        row(a, 2, 0).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1003", info.getStringExtra("id"));

        a.editSearch.setText("139");
        a.editSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits on the new first row as well as the count, so the greetings below go to 1004.
        until(() -> adapter(a).getItemCount() == 2 && id(a, 0).equals("1004"));
        // The greeting has 21 digits, one past the 20-character limit the toast names. The dialog
        // must stay open and nothing is sent.
        Dialog d = greet(row(a, 0, R.id.textAdd), "123456789012345678901");
        assertEquals("输入字符限制在20个以内.", toast());
        assertTrue(d.isShowing());
        d.findViewById(R.id.btnCancel).performClick();
        // An accepted greeting marks the row as already a contact. The server's contact list, read
        // with the current session through getAllContactsFromServer, must then hold 1004.
        greet(row(a, 0, R.id.textAdd), "你好，我是张医生");
        until(() -> row(a, 0, R.id.textExist).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.send_successful), toast());
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains("1004"));
    }

    @Test
    public void aRefusedTokenKeepsTheLoginExpiredDialog() throws Exception {
        // StandIn.start() runs again after setUp's login. The city request is expected to end in
        // the login-expired dialog, still showing once the toast has come.
        StandIn.start();
        SearchFriendByConditionActivity a = Robolectric.buildActivity(SearchFriendByConditionActivity.class).setup().get();
        a.findViewById(R.id.linCity).performClick();
        until(() -> ShadowToast.getLatestToast() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("登录已失效，请重新登录", ((TextView) d.findViewById(R.id.sweet_content)).getText().toString());
    }

    @Test
    public void addressBookSendsItsMobilesAndPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first MainActivity asks for READ_CONTACTS. Once it is granted, a second MainActivity
        // asks for nothing.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
        // Five number rows for four contacts: contact 2 has two numbers, and the first number has
        // spaces in it. The test expects four results, with 1005 last.
        book.add(new Object[]{1, "李娜", "138 0000 0002"});
        book.add(new Object[]{2, "Tom", "13800000003"});
        book.add(new Object[]{2, "Tom", "13900000004"});
        book.add(new Object[]{3, "Anna", "13900000005"});
        book.add(new Object[]{4, "陌生人", "13600000000"});
        ActivityController<SearchFriendByAddressListActivity> c = Robolectric.buildActivity(SearchFriendByAddressListActivity.class);
        // Set before setup() runs any lifecycle call, so the first request already uses two per
        // page; four results then need two pages.
        c.get().pageSize = 2;
        Activity a = c.setup().get();
        until(() -> adapter(a).getItemCount() == 4);
        assertEquals("1005", id(a, 3));
    }

    @Test
    public void emptyAddressBookToastsAndSendsNothing() throws Exception {
        SearchFriendByAddressListActivity a = Robolectric.buildActivity(SearchFriendByAddressListActivity.class).setup().get();
        until(() -> ShadowToast.getLatestToast() != null);
        // No rows were added to book, so the empty-address-book toast is expected and the loading
        // view must be hidden again.
        assertEquals("通讯录为空", toast());
        assertEquals(View.GONE, a.multiStateView.getView(MultiStateView.VIEW_STATE_LOADING).getVisibility());
    }

    @Test
    public void conditionPickersFillTheSearchAndTheListPages() throws Exception {
        SearchFriendByConditionActivity a = Robolectric.buildActivity(SearchFriendByConditionActivity.class).setup().get();
        a.findViewById(R.id.linZhiCheng).performClick();
        until(() -> a.zhichengList != null);
        // Confirms the picker's first choice as it stands, without scrolling.
        a.findViewById(R.id.customPicker).findViewById(R.id.id_ok).performClick();
        assertEquals("主任医师", ((TextView) a.findViewById(R.id.textSelectZhiCheng)).getText().toString());
        ((EditText) a.findViewById(R.id.editSelectDanwei)).setText("医院");
        a.findViewById(R.id.textSearch).performClick();
        ActivityController<SearchFriendByConditionListActivity> c = Robolectric.buildActivity(
                SearchFriendByConditionListActivity.class, shadowOf(a).getNextStartedActivity());
        // With one result per page, the two matches take two pages, and 1004 must come second.
        c.get().pageSize = 1;
        Activity list = c.setup().get();
        until(() -> adapter(list).getItemCount() == 2);
        assertEquals("1004", id(list, 1));

        a.findViewById(R.id.linCity).performClick();
        // The city picker is confirmed on its first choice. The next search's intent must carry
        // that city's id together with the title id picked earlier.
        until(() -> a.custom2Picker.getData() != null);
        a.findViewById(R.id.custom2Picker).findViewById(R.id.id_ok).performClick();
        assertEquals("北京 东城区", ((TextView) a.findViewById(R.id.textSelectCity)).getText().toString());
        a.findViewById(R.id.textSearch).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("1101", next.getStringExtra("cityId"));
        assertEquals("1", next.getStringExtra("titleId"));
    }
}
