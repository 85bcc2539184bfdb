/*
 * Tests of the network layer against a local HttpServer that echoes back the form field "data" of
 * each POST. When the static HttpComponent.flagAES is on, the server first decrypts that field, so
 * an echo equal to the input proves the AES round trip; @After turns the flag off again.
 * HttpComponent.post answers asynchronously through a handler, and `post` polls for that answer
 * while running the main looper. postSynchronous returns its result directly. The file also tests
 * ResultParser, ResultData and AES256Encryption.appDecrypt.
 */
package com.torsarex.app.frameworklib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torsarex.app.frameworklib.net.data.ResultData;
import com.torsarex.app.frameworklib.net.data.ResultParser;
import com.torsarex.app.frameworklib.net.encrypt.AES256Encryption;
import com.torsarex.app.frameworklib.net.encrypt.Base64Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

    HttpServer server;
    String url;
    final List<String> got = new ArrayList<>();

    /** The server answers with the request's data field, decrypted when the AES flag is on. */
    @Before
    public void start() throws Exception {
        // A static key shared by every test, set before anything is encrypted or decrypted.
        AES256Encryption.key = "0123456789abcdef0123456789abcdef";
        // Port 0 lets the system choose a free port, read back below for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Takes everything after "data=" and URL-decodes it, so the data field must come last
            // in the body.
            String data = URLDecoder.decode(body.substring(body.indexOf("data=") + 5), "UTF-8");
            byte[] out;
            try {
                // An encrypted field is Base64 of the ciphertext. A decryption failure sends
                // "undecryptable", so the test shows a mismatch instead of a server error.
                out = HttpComponent.flagAES ? AES256Encryption.decrypt(Base64Util.decode(data)) : data.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                out = "undecryptable".getBytes();
            }
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The context "/" matches any path, so the action path in the URL only matters to the
        // client.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/user!request.action";
    }

    @After
    public void stop() {
        // The flag is static, so it is cleared here to keep later tests in plain mode.
        HttpComponent.flagAES = false;
        server.stop(0);
    }

    private void post(String u, String data) throws Exception {
        // Cleared first so got.get(0) is the answer to this request.
        got.clear();
        HttpComponent.post(u, data, new HttpResponseHandler() {
            public void onSuccess(String content) { got.add(content); }
            public void onFailure(int errCode) { got.add("fail " + errCode); }
        });
        // Polls at most 250 times 20 ms, about 5 s, running the main looper where the handler's
        // callback is delivered. If nothing arrives, got stays empty and got.get(0) throws.
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postSendsDataPlainAndEncrypted() throws Exception {
        String data = "{\"method\":\"login\",\"params\":{\"phone\":\"13800000000\"}}";
        post(url, data);
        assertEquals(data, got.get(0));
        HttpComponent.flagAES = true;
        post(url, data);
        assertEquals(data, got.get(0));
    }

    @Test
    public void postSynchronousSendsDataPlainAndEncrypted() {
        // Non-ASCII text checks that the body keeps its UTF-8 encoding in both directions.
        HttpComponent.SynchronousData res = HttpComponent.postSynchronous(url, "中文 data");
        assertTrue(res.isSuccessful());
        assertEquals("中文 data", res.getResultData());
        HttpComponent.flagAES = true;
        assertEquals("中文 data", HttpComponent.postSynchronous(url, "中文 data").getResultData());
    }

    @Test
    public void closedPortFailsWithMinusOne() throws Exception {
        // With the port closed, the async handler reports -1 and the synchronous result reports
        // response code -1.
        server.stop(0);
        post(url, "{}");
        assertEquals("fail -1", got.get(0));
        HttpComponent.SynchronousData res = HttpComponent.postSynchronous(url, "{}");
        assertFalse(res.isSuccessful());
        assertEquals(-1, res.getResponseCode());
    }

    private List<String> parse(String json) {
        final List<String> calls = new ArrayList<>();
        // ResultParser calls back from its constructor, so the unused instance only fills `calls`.
        new ResultParser(json) {
            public void onSuccess(String data) { calls.add("success " + data); }
            public void onFail(int code, String msg) { calls.add("fail " + code + " " + msg); }
            public void onTokenFail() { calls.add("token"); }
        };
        return calls;
    }

    @Test
    public void resultParserBranches() {
        assertEquals("[success {\"id\":\"1\"}]", parse("{\"status\":{\"code\":200,\"message\":\"ok\"},\"result\":{\"id\":\"1\"}}").toString());
        assertEquals("[fail 1001 密码错误]", parse("{\"status\":{\"code\":1001,\"message\":\"密码错误\"},\"result\":\"\"}").toString());
        // Code 1107 calls onTokenFail and then onFail, in that order.
        assertEquals("[token, fail 1107 过期]", parse("{\"status\":{\"code\":1107,\"message\":\"过期\"},\"result\":\"\"}").toString());
        // Text that is not JSON gives code -100 with the message "error_format".
        assertEquals("[fail -100 error_format]", parse("not json").toString());
    }

    @Test
    public void resultDataReadsStatusAndResult() throws Exception {
        // Code 200 counts as success, and getResult returns the "result" value as JSON text.
        ResultData ok = new ResultData(null, new JSONObject("{\"status\":{\"code\":200},\"result\":[1]}"));
        assertTrue(ok.isSuccess());
        assertEquals("[1]", ok.getResult());
        ResultData err = new ResultData(null, new JSONObject("{\"status\":{\"code\":500,\"message\":\"服务器错误\"}}"));
        assertFalse(err.isSuccess());
        assertEquals("服务器错误", err.getMsg());
    }

    @Test
    public void aesRoundTripThroughAppDecrypt() throws Exception {
        String sent = "{" + Base64Util.encode(AES256Encryption.encrypt("'method':'getCode'".getBytes())) + "}";
        // The expected value shows that appDecrypt keeps the outer braces and decrypts the Base64
        // text between them. It also turns the single quotes into double quotes.
        assertEquals("{\"method\":\"getCode\"}", AES256Encryption.appDecrypt(sent));
    }
}
