/*
 * Calls IMRequestApi over HTTP after StandIn.start and StandIn.login have run before each test. It
 * checks both the blocking forms, which return a model or null, and the callback forms, which
 * report through a ResponseMoldel. Got keeps whichever callback fired, and await() waits through
 * StandIn.idleUntil until a result or a failure is stored. The failure cases are a server error
 * code, a refused token after the stored user info is removed, and a transport error reached by
 * pointing API_USER at a closed port.
 */
package com.torsarex.app.imlib;

import static org.junit.Assert.*;

import com.torsarex.app.StandIn;
import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.imlib.config.IMRequestConst;
import com.torsarex.app.imlib.model.ListClassModel;
import com.torsarex.app.imlib.model.ListFriendModel;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.model.ListUserInfoModel;
import com.torsarex.app.userlib.model.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Each IMRequestApi call against the stand-in server, logged in as 1001. */
@RunWith(RobolectricTestRunner.class)
public class IMRequestApiTest {

    /** Keeps what a call reports: its result, "code message" of a failure, or the token refusal. */
    static class Got<T> implements BaseRequestApi.ResponseMoldel<T> {
        /**
         * Set by onSuccess; it stays null on failure, which is how await() reports a failed call.
         */
        T res;
        /**
         * A server failure reads as code, a space, then the message, e.g. "201 班级不存在"; a transport
         * failure reads as "-1 " plus BaseRequestApi.strErrorMsg.
         */
        String fail;
        boolean token;

        public void onSuccess(T r) { res = r; }

        public void onFailure(int code, String msg) { fail = code + " " + msg; }

        public void onTokenFail() { token = true; }

        /**
         * Waits until a result or a failure is stored, then returns the result, which is null
         * after a failure.
         */
        T await() throws Exception {
            StandIn.idleUntil(() -> res != null || fail != null);
            return res;
        }
    }

    /**
     * Shared receiver for the user-list calls; JUnit builds a new test instance per test, so no
     * result carries over between tests.
     */
    final Got<ListUserInfoModel> users = new Got<>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.login("13800000001", "abc123");
    }

    static List<String> ids(ListUserInfoModel m) {
        List<String> ids = new ArrayList<>();
        for (UserInfoModel u : m.getList()) {
            ids.add(u.getId());
        }
        return ids;
    }

    @Test
    public void friendListBothForms() throws Exception {
        // The blocking form returns the model directly; the callback form below passes a different
        // id and gets a different member list.
        assertEquals(Arrays.asList("1001", "1002", "1003"), IMRequestApi.getFrendList("2001").getIdList());
        Got<ListFriendModel> got = new Got<>();
        IMRequestApi.getFrendList("2002", got);
        assertEquals(Arrays.asList("1001", "1004", "1005"), got.await().getIdList());
    }

    @Test
    public void serverFailureGoesToOnFailureAndSynchronousNull() throws Exception {
        // An id the server rejects gives null from the blocking form and code 201 through
        // onFailure.
        assertNull(IMRequestApi.getFrendList("9999"));
        Got<ListFriendModel> got = new Got<>();
        IMRequestApi.getFrendList("9999", got);
        assertNull(got.await());
        assertEquals("201 班级不存在", got.fail);
    }

    @Test
    public void refusedTokenGoesToOnTokenFail() throws Exception {
        // Removing the stored user info makes the next call end in onTokenFail instead of
        // onSuccess, as asserted.
        UserPreferences.removeUserInfo();
        Got<ListClassModel> got = new Got<>();
        IMRequestApi.getClassList(got);
        assertNull(got.await());
        assertTrue(got.token);
    }

    @Test
    public void transportFailure() throws Exception {
        String api = IMRequestConst.API_USER;
        // Binding port 0 picks a free port, and closing it at once leaves nothing listening there,
        // so requests fail on connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // API_USER is a static field shared by all tests, so the finally block restores it even if
        // an assertion fails.
        IMRequestConst.API_USER = "http://127.0.0.1:" + closed.getLocalPort() + "/user!request.action";
        try {
            assertNull(IMRequestApi.getFrendList("2001"));
            IMRequestApi.getSimpleUserInfoList(Arrays.asList("1002"), users);
            assertNull(users.await());
            assertEquals("-1 " + BaseRequestApi.strErrorMsg, users.fail);
        } finally {
            IMRequestConst.API_USER = api;
        }
    }

    @Test
    public void simpleUserInfoListBothForms() throws Exception {
        assertEquals("Lina", IMRequestApi.getSimpleUserInfoList(Arrays.asList("1002")).getList().get(0).getNickName());
        // The callback form accepts any collection of ids, here a HashSet, and the result is
        // compared as a set, so order does not matter.
        IMRequestApi.getSimpleUserInfoList(new HashSet<>(Arrays.asList("1003", "1004")), users);
        assertEquals(new HashSet<>(Arrays.asList("1003", "1004")), new HashSet<>(ids(users.await())));
    }

    @Test
    public void sendFriendList() throws Exception {
        Got<Object> got = new Got<>();
        IMRequestApi.sendFriendList(Arrays.asList("1002", "1003"), got);
        assertEquals(true, got.await());
    }

    @Test
    public void updateGroupDesc() throws Exception {
        Got<Object> got = new Got<>();
        IMRequestApi.updateGroupDesc("30001", "新的群简介", got);
        assertEquals(true, got.await());
    }

    @Test
    public void mapUserListFiltersAndPages() throws Exception {
        // With 2 and 1, one id comes back and getPageCount reports 2. The third filter 1101 with 1
        // and 10 narrows the result to a different single id.
        IMRequestApi.getMapUserList("医院", "11", null, 2, 1, users);
        assertEquals(Arrays.asList("1002"), ids(users.await()));
        assertEquals(2, users.res.getPageCount());
        Got<ListUserInfoModel> city = new Got<>();
        IMRequestApi.getMapUserList("医院", "11", "1101", 1, 10, city);
        assertEquals(Arrays.asList("1001"), ids(city.await()));
    }

    @Test
    public void nearUserListNearestFirst() throws Exception {
        // The order is asserted, not just membership: the expected list is nearest first from the
        // given coordinates.
        IMRequestApi.getNearUserList(121.45f, 31.19f, 1, 2, "1", users);
        assertEquals(Arrays.asList("1004", "1003"), ids(users.await()));
    }
}
