/*
 * Drives the pay module's coupon screens end to end against a local coupon server with a logged-in
 * user: the coupon tab, coupon detail, buying a pack, purchase records and refunds, and the card
 * pack. setUp logs in, rebuilds CouponManager, writes app info that enables coupons with one self
 * card, and opens that card for the user. tearDown resets the coupon server and closes the card,
 * so grants do not carry over between tests. Most helpers are conditions polled through
 * TestApp.waitFor, since screens fill in from asynchronous replies. row forces a layout so
 * RecyclerView rows exist, and follow launches the screen an activity asked for, with that same
 * intent.
 */
package com.zt.paymodule.coupon;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.jalrodexBus.TestApp;
import com.jalrodex.TQR.ridingcodelib.util.PrefUtils;
import com.zt.paymodule.PayTestSupport;
import com.zt.paymodule.R;
import com.zt.paymodule.activity.CommericalCouponListActivity;
import com.zt.paymodule.activity.InvaildCouponListActivity;
import com.zt.paymodule.activity.JalrodexCardPackActivity;
import com.zt.paymodule.activity.JalrodexCouponDetaiActivity;
import com.zt.paymodule.activity.JalrodexCouponFragment;
import com.zt.paymodule.activity.JalrodexWebActivity;
import com.zt.paymodule.activity.TakeBusCouponListActivity;
import com.zt.paymodule.activity.TakeBusNewActivity;
import com.zt.paymodule.coupon.activity.AftersaleHelpActivity;
import com.zt.paymodule.coupon.activity.ApplyRefundActivity;
import com.zt.paymodule.coupon.activity.PurchaseCenterActivity;
import com.zt.paymodule.coupon.activity.PurchaseCenterBuyActivity;
import com.zt.paymodule.coupon.activity.PurchaseCenterDetailActivity;
import com.zt.paymodule.coupon.activity.PurchaseRecordActivity;
import com.zt.paymodule.coupon.activity.PurchaseRecordDetailActivity;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.publicmodule.core.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.AccountGatewayServer;
import standin.CouponServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {
    private Application app;
    private CouponServer server;

    @Before
    public void setUp() throws Exception {
        app = PayTestSupport.login();
        server = CouponServer.shared();
        // Cleared before init so the manager is built with this test's app rather than kept from
        // an earlier test.
        TestApp.clearStatic(CouponManager.class, "instance");
        CouponManager.getInstance().init(app);
        // Coupons switched on and a card list holding one "selfCard" at index 0; written after
        // login(), which empties the app info.
        PreferenceStore.setAppInfo("{\"coupon\":\"1\",\"cardList\":[{\"cardIndex\":0,\"cardNo\":\"selfCard\"}]}");
        // Must come after login, because servers() inside it calls openSelfCard(null).
        AccountGatewayServer.shared().openSelfCard(PayTestSupport.USER);
    }

    @After
    public void tearDown() throws Exception {
        // Packs and merchant coupons granted during a test stay on the shared server until this
        // reset.
        server.reset();
        AccountGatewayServer.shared().openSelfCard(null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        TestApp.waitFor(condition);
    }

    private static Callable<Boolean> text(final View root, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                TextView view = (TextView) root.findViewById(id);
                // A view not yet inflated counts as not matching, so the condition can be polled
                // before the screen builds it.
                return view != null && text.equals(view.getText().toString());
            }
        };
    }

    private static Callable<Boolean> shown(final View view) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Visibility alone is not enough: a null drawable means the QR code has not been
                // drawn yet.
                return view.getVisibility() == View.VISIBLE && ((ImageView) view.findViewById(R.id.iv_qrcode)).getDrawable() != null;
            }
        };
    }

    private static Callable<Boolean> items(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Waits for an exact count, so a list that holds more rows never satisfies it.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        };
    }

    /** Lays the list out and returns row i. */
    private static View row(RecyclerView list, int i) {
        // Under Robolectric no children are attached without a measure and layout pass. getChildAt
        // counts attached rows from the top, which matches the adapter position only while the
        // list sits at its start, as it does here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    /** Starts the screen that activity started last, with its intent. */
    private static <T extends Activity> T follow(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails with the expected class name if some other screen was launched, and with a
        // NullPointerException if none was.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return PayTestSupport.start(type, intent);
    }

    @Test
    public void couponTabShowsTheAccountCodeWithoutCouponsAndTheCouponOnceBought() throws Exception {
        // Fetches the riding-code key data; the wait below lasts until CARD_ISSUING_INFO holds a
        // non-empty value in preferences.
        RidingCodeManager.refreshKeyData();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !"".equals(PrefUtils.get("CARD_ISSUING_INFO", "", app));
            }
        });
        // A plain FragmentActivity hosts the fragment, and commitNow attaches it synchronously so
        // its views exist on the next lines.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JalrodexCouponFragment()).commitNow();
        View tab = host.findViewById(android.R.id.content);
        waitFor(shown(tab.findViewById(R.id.ll_coupon_qrcode)));
        ViewPager pager = (ViewPager) tab.findViewById(R.id.vp_coupon_list);
        // No coupons yet: the pager is empty while the account code is still drawn.
        assertEquals(0, pager.getAdapter().getCount());

        // a bought pack: the tab reloads on the purchase event and shows the coupon with its code
        server.grantPurchase(PayTestSupport.USER, "A201");
        ((ImageView) tab.findViewById(R.id.iv_qrcode)).setImageDrawable(null);
        // The drawable was cleared just before, so the shown() wait below passes only once the tab
        // draws a code again after this event.
        RidingCodeManager.postCouponBuySucEvent();
        // The pack granted just before reports 30 left; this text appearing is how the test knows
        // the reload finished.
        waitFor(text(tab, R.id.tv_coupon_num_left, "剩余张数：30"));
        assertEquals(1, pager.getAdapter().getCount());
        waitFor(shown(tab.findViewById(R.id.ll_coupon_qrcode)));
        // The exception panel stays hidden when the code is drawn normally.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_coupon_exception).getVisibility());
    }

    @Test
    public void couponDetailShowsTheRulesAndACouponCode() throws Exception {
        String group = server.grantPurchase(PayTestSupport.USER, "A201");
        // The group id returned by grantPurchase selects the pack; the detail screen reads groupId
        // and status from the intent.
        Intent intent = new Intent(app, JalrodexCouponDetaiActivity.class).putExtra("groupId", group).putExtra("status", 12);
        JalrodexCouponDetaiActivity detail = PayTestSupport.start(JalrodexCouponDetaiActivity.class, intent);
        View root = detail.getWindow().getDecorView();
        assertEquals("明细", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.titleBack).getVisibility());
        waitFor(text(root, R.id.tv_status_coupon_num_left, "剩余张数：30"));
        // The pack's face value 2 shows as "减2.0".
        assertEquals("减2.0", ((TextView) detail.findViewById(R.id.tv_status_coupon_value)).getText().toString());
        assertEquals("使用规则：4", ((TextView) detail.findViewById(R.id.tv_condition3)).getText().toString());
        // The button asks for a coupon code, which is drawn into the QR panel once the reply
        // arrives.
        detail.findViewById(R.id.btn_status).performClick();
        waitFor(shown(detail.findViewById(R.id.ll_coupon_qrcode)));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_coupon_exception).getVisibility());
    }

    @Test
    public void packsOnSaleLeadToThePayChannelsAndAPurchaseStaysUnpaid() throws Exception {
        PurchaseCenterActivity center = PayTestSupport.start(PurchaseCenterActivity.class);
        RecyclerView packs = (RecyclerView) center.findViewById(R.id.fg_rc_pc);
        // The purchase center lists two packs on sale.
        waitFor(items(packs, 2));
        row(packs, 0).findViewById(R.id.item_coupon_cs).performClick();
        final PurchaseCenterDetailActivity detail = follow(center, PurchaseCenterDetailActivity.class);
        // The validity text comes from the pack detail reply, so it marks the screen as loaded
        // before the checkbox and button are used.
        waitFor(text(detail.getWindow().getDecorView(), R.id.tv_coupon_time, "自购买之日起30天内有效"));
        ((CheckBox) detail.findViewById(R.id.fm_coupon_ck)).setChecked(true);
        detail.findViewById(R.id.fm_coupon_bt).performClick();
        // The buy screen receives the pack through the intent the detail screen started.
        PurchaseCenterBuyActivity buy = follow(detail, PurchaseCenterBuyActivity.class);
        RecyclerView channels = (RecyclerView) buy.findViewById(R.id.rlv_pay_mode);
        // Three payment channels, with "微信支付" first.
        waitFor(items(channels, 3));
        assertEquals("微信支付", ((TextView) row(channels, 0).findViewById(R.id.channel_name)).getText().toString());

        // the order comes back with WeChat's payment parameters; no WeChat client pays it
        buy.findViewById(R.id.fm_coupon_bt).performClick();
        // Polled because the toast comes only after the order reply; String.valueOf turns a
        // missing toast into "null" instead of throwing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "没有安装微信".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        PurchaseRecordActivity records = PayTestSupport.start(PurchaseRecordActivity.class);
        // The unpaid order leaves the records list empty.
        waitFor(text(records.getWindow().getDecorView(), R.id.tv_empty, "暂无购买记录"));
    }

    @Test
    public void aPurchaseRecordLeadsToARefundRequestThatStaysPendingAndThePackTurnsInvalid() throws Exception {
        server.grantPurchase(PayTestSupport.USER, "A201");
        PurchaseRecordActivity records = PayTestSupport.start(PurchaseRecordActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.listView);
        // The record sits at adapter position 2, so at least three entries must exist before it is
        // read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() >= 3;
            }
        });
        // the list's own header row, the day, then the record
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("购买成功", ((TextView) row.findViewById(R.id.pay_result)).getText().toString());
        row.findViewById(R.id.container).performClick();
        PurchaseRecordDetailActivity detail = follow(records, PurchaseRecordDetailActivity.class);
        assertEquals("微信", ((TextView) detail.findViewById(R.id.pay_mode)).getText().toString());
        // The title bar's right button leads to after-sale help.
        detail.findViewById(R.id.titleSave).performClick();
        AftersaleHelpActivity help = follow(detail, AftersaleHelpActivity.class);
        help.findViewById(R.id.btn_apply_refund).performClick();
        final ApplyRefundActivity refund = follow(help, ApplyRefundActivity.class);
        // The refund screen shows the amount for the granted pack.
        assertEquals("¥ 45.0元", ((TextView) refund.findViewById(R.id.tv_refund_money)).getText().toString());

        refund.findViewById(R.id.btn_refund).performClick();
        // The confirm dialog appears asynchronously, so the test polls until it exists and holds
        // btn_confirm.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The status reads "退款中" as soon as the confirm is clicked.
        assertEquals("退款中", ((TextView) refund.findViewById(R.id.tv_refund_status)).getText().toString());
        refund.onBackPressed();
        // Going back from the refund screen starts the records screen again.
        assertEquals(PurchaseRecordActivity.class.getName(), PayTestSupport.next(refund));
        // A fresh records screen, so the list is reloaded and must show the refunding status at
        // position 2.
        final PurchaseRecordActivity again = PayTestSupport.start(PurchaseRecordActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView view = (ListView) again.findViewById(R.id.listView);
                return view.getAdapter().getCount() >= 3
                        && "退款中".equals(((TextView) view.getAdapter().getView(2, null, view).findViewById(R.id.pay_result)).getText().toString());
            }
        });

        // the refunding pack is listed as invalid, and its detail offers no 去使用
        TakeBusCouponListActivity coupons = PayTestSupport.start(TakeBusCouponListActivity.class);
        // On the coupon list the title bar's right button reads "已失效" and leads to the invalid
        // packs.
        assertEquals("已失效", ((TextView) coupons.findViewById(R.id.titleSave)).getText().toString());
        coupons.findViewById(R.id.titleSave).performClick();
        InvaildCouponListActivity invalid = follow(coupons, InvaildCouponListActivity.class);
        RecyclerView packs = (RecyclerView) invalid.findViewById(R.id.rv_coupon_list);
        // The pack under refund is the only invalid pack.
        waitFor(items(packs, 1));
        row(packs, 0).findViewById(R.id.back).performClick();
        Button use = (Button) follow(invalid, JalrodexCouponDetaiActivity.class).findViewById(R.id.btn_status);
        // Opened from the invalid list, the detail's button shows "已失效" and is disabled.
        assertEquals("已失效", use.getText().toString());
        assertFalse(use.isEnabled());
    }

    @Test
    public void cardPackListsTheCardTheRideCouponsAndTheMerchantCouponsAndOpensEach() throws Exception {
        server.grantPurchase(PayTestSupport.USER, "A201");
        server.grantMerchantCoupon(PayTestSupport.USER, "M301");
        JalrodexCardPackActivity pack = PayTestSupport.start(JalrodexCardPackActivity.class);
        RecyclerView list = (RecyclerView) pack.findViewById(R.id.rv_card_pack);
        // card head, the self card, ride-coupon head, the pack, merchant head, the merchant coupon
        waitFor(items(list, 6));
        // Waiting on row 5's merchant name means the last row has bound its data.
        waitFor(text(row(list, 5), R.id.tv_ticket_name, "站前咖啡满20减5"));
        // Row 3 is the granted ride pack with its 30 coupons left.
        assertEquals("剩余30张", ((TextView) row(list, 3).findViewById(R.id.tv_remain)).getText().toString());

        // Tapping a ride-pack row opens its coupon detail, and tapping a merchant coupon row opens
        // a web page.
        row(list, 3).findViewById(R.id.back).performClick();
        assertEquals(JalrodexCouponDetaiActivity.class.getName(), PayTestSupport.next(pack));
        row(list, 5).findViewById(R.id.back).performClick();
        assertEquals(JalrodexWebActivity.class.getName(), PayTestSupport.next(pack));
        // The merchant head's count opens the merchant coupon list, which shows the one granted
        // coupon.
        row(list, 4).findViewById(R.id.tv_num).performClick();
        CommericalCouponListActivity merchants = follow(pack, CommericalCouponListActivity.class);
        waitFor(items((RecyclerView) merchants.findViewById(R.id.rv_coupon_list), 1));
        // The ride-coupon head's count opens the ride coupon list, whose single row leads to the
        // coupon detail.
        row(list, 2).findViewById(R.id.tv_num).performClick();
        TakeBusCouponListActivity coupons = follow(pack, TakeBusCouponListActivity.class);
        RecyclerView couponList = (RecyclerView) coupons.findViewById(R.id.rv_coupon_list);
        waitFor(items(couponList, 1));
        row(couponList, 0).findViewById(R.id.back).performClick();
        assertEquals(JalrodexCouponDetaiActivity.class.getName(), PayTestSupport.next(coupons));
        // Tapping the self-card row starts TakeBusNewActivity and finishes the card pack.
        row(list, 1).performClick();
        assertEquals(TakeBusNewActivity.class.getName(), PayTestSupport.next(pack));
        assertTrue(pack.isFinishing());
    }
}
