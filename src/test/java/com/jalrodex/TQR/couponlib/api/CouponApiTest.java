/*
 * Checks that CouponApi.queryCouponList sends a GET to the coupon service's userlist path with its
 * arguments as query parameters, and parses the JSON reply into a ResultData of CouponCommonBody.
 * A local server serves one queued reply and records each request line. HttpClientBase.baseUrl and
 * CouponCode's app key are set first, so the call reaches that server carrying key "k1". The
 * callback fills a one-slot array and counts down a latch, and the test blocks on the latch before
 * asserting.
 */
package com.jalrodex.TQR.couponlib.api;

import com.jalrodex.TQR.LocalServer;
import com.jalrodex.TQR.couponlib.http.HttpClientBase;
import com.jalrodex.TQR.couponlib.model.bo.ResultData;
import com.jalrodex.TQR.couponlib.model.vo.CouponCommonBody;
import com.jalrodex.TQR.couponlib.util.CouponCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CouponApiTest {
    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void couponListIsParsedIntoResultData() throws Exception {
        server = new LocalServer();
        // The "/marketing" prefix becomes part of every request path, as the startsWith check
        // below expects.
        HttpClientBase.baseUrl = server.url("/marketing");
        CouponCode.getInstance().init(RuntimeEnvironment.getApplication(), "k1");
        server.replies.add("{\"msg\":{\"code\":\"00000\",\"message\":\"成功\"},\"data\":{\"list\":[{\"groupCouponId\":\"g1\","
                + "\"templateName\":\"乘车券\",\"faceValue\":2,\"couponCount\":\"3\"}],\"page\":{\"total\":11}}}");

        // onFailed and onError leave the slot null, so a failed call surfaces as a
        // NullPointerException at data.getData() rather than as a hang.
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        new CouponApi().queryCouponList("u1", "1", "2", "10", new BodyCallBack<ResultData<CouponCommonBody>>() {
            @Override
            public void onSuccess(ResultData<CouponCommonBody> data) {
                result[0] = data;
                done.countDown();
            }

            @Override
            public void onFailed(String message) {
                done.countDown();
            }

            @Override
            public void onError(String message) {
                done.countDown();
            }
        });
        LocalServer.await(done);

        @SuppressWarnings("unchecked")
        ResultData<CouponCommonBody> data = (ResultData<CouponCommonBody>) result[0];
        // faceValue arrives as the JSON number 2 and is compared as an int; couponCount comes as
        // the string "3" and is not asserted.
        CouponCommonBody coupon = data.getData().getList().get(0);
        assertEquals("g1", coupon.getGroupCouponId());
        assertEquals(2, coupon.getFaceValue());
        assertEquals(11, data.getData().getPage().getTotal());
        String request = server.requests.get(0);
        // Only containment is checked, so parameter order does not matter; pageNo=2 ties the third
        // argument of queryCouponList to the page number.
        assertTrue(request, request.startsWith("GET /marketing/groupTemplate/userlist?")
                && request.contains("userId=u1") && request.contains("appKey=k1") && request.contains("pageNo=2"));
    }
}
