/*
 * Checks how HttpClient forms requests. setUp points HttpConfig.BASE_URL at a LocalServer that
 * records each request and answers every one with code 0 and data ok, and it signs in user 42 with
 * token tk. The shared handler collects the successful replies, and each test waits for them
 * before comparing what the server received, with the sign removed. One test points the base URL
 * at StandInServer instead, to check a real login followed by a call that needs its token.
 */
package com.ralrazo.yyshow.util;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.yyshow.AppTestBase;
import com.ralrazo.yyshow.DialectShowApplication;
import com.ralrazo.yyshow.LocalServer;
import com.ralrazo.yyshow.config.HttpConfig;
import com.ralrazo.yyshow.entity.User;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpClientTest extends AppTestBase {
    private LocalServer server;
    /**
     * The list is written from the HTTP callbacks and polled by the test thread, so a
     * copy-on-write list is used.
     */
    private final List<JSONObject> replies = new CopyOnWriteArrayList<>();
    private final JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            replies.add(response);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(request -> "{\"code\":0,\"msg\":\"\",\"data\":\"ok\"}");
        HttpConfig.BASE_URL = server.url();
        User user = new User();
        user.setUser_id("42");
        user.setToken("tk");
        DialectShowApplication.user = user;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSignedInUsersTokenGoesWithEveryRequestToTheStandInServer() throws Exception {
        HttpConfig.BASE_URL = StandInServer.start(0);
        // There is no user yet, so the login goes out without a token.
        DialectShowApplication.user = null;
        Map<String, String> login = new HashMap<>();
        login.put("oauthUid", "core-test");
        login.put("type", "3");
        HttpClient.post(RuntimeEnvironment.getApplication(), HttpConfig.POST_LOGIN, login, handler, true);
        waitFor(() -> !replies.isEmpty());
        // The user parsed from the login's data becomes the signed-in user, and the unbind request
        // then carries that user's token.
        DialectShowApplication.user = new Gson().fromJson(replies.get(0).getString("data"), User.class);

        HttpClient.post(RuntimeEnvironment.getApplication(), HttpConfig.POST_UNBINDMOBILE, new HashMap<String, String>(), handler, true);
        waitFor(() -> replies.size() == 2);
        // The server is stopped before the assertion so that a failure leaves no server running.
        StandInServer.stop();
        assertEquals(replies.get(1).toString(), 0, replies.get(1).getInt("code"));
    }

    @Test
    public void getSendsCallerEncodedValuesOnceWithUserAndSignToTheBaseUrl() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The value is already percent-encoded by the caller.
        params.put("date", "2016-01-02%2003:04:05");
        HttpClient.get(RuntimeEnvironment.getApplication(), HttpConfig.GET_MYMESSAGELIST, params, handler);
        waitFor(() -> !replies.isEmpty());

        assertEquals("ok", replies.get(0).getString("data"));
        // Expected: the value once, still as %20 rather than encoded again, then token tk and
        // userId 42 from the signed-in user, with keys in alphabetical order after the path.
        assertEquals("GET /" + HttpConfig.GET_MYMESSAGELIST + "&date=2016-01-02%2003:04:05&token=tk&userId=42\n", unsigned(0));
    }

    @Test
    public void postEncodesPlainValuesButSendsPreEncodedOnesAsTheyAre() throws Exception {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("content", "a b&c");
        params.put("userId", "7");
        // With true the values are encoded, so a b&c becomes a+b%26c.
        HttpClient.post(RuntimeEnvironment.getApplication(), HttpConfig.POST_REPORT, params, handler, true);
        params.put("content", "a+b%26c");
        // With false the value goes out as given, so the pre-encoded a+b%26c gives the same body
        // as the first call.
        HttpClient.post(RuntimeEnvironment.getApplication(), HttpConfig.POST_REPORT, params, handler, false);
        waitFor(() -> replies.size() == 2);

        assertTrue(unsigned(0), unsigned(0).endsWith("\ncontent=a+b%26c&token=tk&userId=7"));
        assertTrue(unsigned(1), unsigned(1).endsWith("\ncontent=a+b%26c&token=tk&userId=7"));
    }

    /** The request the server got, its sign left out. */
    private String unsigned(int i) {
        // The sign changes with the values, so it is cut out: a request ending &userId=7&sign=
        // followed by hex is compared as ending &userId=7.
        return server.requests.get(i).replaceFirst("&sign=[0-9a-f]+", "");
    }
}
