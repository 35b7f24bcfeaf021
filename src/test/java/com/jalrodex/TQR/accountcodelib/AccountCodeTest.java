/*
 * Checks that the account-code client posts its account-info request to a local HTTP server and
 * routes the reply by its resultCode: a "00000" reply reaches onSuccess with the parsed body, and
 * the other code tried reaches onFail. getAccountInfo turns the asynchronous call into a blocking
 * one by waiting on a latch until either callback fires. It returns the outcome in a three-slot
 * array. HttpUtils.baseUrl is pointed at the server before any call, so each request lands there.
 */
package com.jalrodex.TQR.accountcodelib;

import com.belrifen.lib.model.body.AccountInfoBody;
import com.jalrodex.TQR.LocalServer;
import com.jalrodex.TQR.accountcodelib.util.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountCodeTest {
    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private Object[] getAccountInfo() throws Exception {
        // Slot 0 holds the success code, 1 the data object and 2 the failure code; the slots of
        // the path not taken stay null, which is how the test tells the two outcomes apart.
        final Object[] result = new Object[3];
        final CountDownLatch done = new CountDownLatch(1);
        AccountCode.getInstance(RuntimeEnvironment.getApplication()).getAccountInfo("u1", new OnAccountCodeListener() {
            @Override
            public void onSuccess(String code, String msg, Object data) {
                result[0] = code;
                result[1] = data;
                done.countDown();
            }

            @Override
            public void onFail(String code, String msg) {
                result[2] = code;
                done.countDown();
            }
        });
        // Blocks until a callback counts down, since the callbacks run off the test thread and
        // reading result earlier would race them.
        LocalServer.await(done);
        return result;
    }

    @Test
    public void accountInfoReachesOnSuccessOrOnFailByTheResultCode() throws Exception {
        LocalServer.setAppKey(RuntimeEnvironment.getApplication(), "k1");
        server = new LocalServer();
        HttpUtils.baseUrl = server.url("/");

        // Replies are served in the order queued, one queued before each call.
        server.replies.add("{\"resultCode\":\"00000\",\"body\":[{\"balance\":\"12.50\",\"ecardNo\":\"E1\",\"paymentStat\":\"1\"}]}");
        Object[] ok = getAccountInfo();
        assertEquals("00000", ok[0]);
        AccountInfoBody body = (AccountInfoBody) ok[1];
        assertEquals("12.50", body.getBalance());
        assertEquals("E1", body.getEcardNo());
        String request = server.requests.get(0);
        // The body carries a single JSON field "data" of uppercase hex, so the parameters travel
        // encoded rather than as plain fields; only the shape is checked.
        assertTrue(request, request.matches("POST /gateway/cust/getaccountinfo \\{\"data\":\"[0-9A-F]+\"\\}"));

        // Same server and client; this call takes the next queued reply, and "30202" landing in
        // slot 2 shows the onFail path.
        server.replies.add("{\"resultCode\":\"30202\",\"body\":[]}");
        assertEquals("30202", getAccountInfo()[2]);
    }
}
