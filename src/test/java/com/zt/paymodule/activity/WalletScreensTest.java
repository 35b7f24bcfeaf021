/*
 * Robolectric tests that walk the wallet screens (recharge, balance and withdrawal, password-free
 * pay, deduct order, wallet, ride records, bills and the web page) against the shared account
 * gateway server. Before each test the user logs in and a self card is opened for USER, and after
 * each test it is handed null again. Small helpers wrap TestApp.waitFor with conditions on toasts
 * and list sizes, and tapRow lays a RecyclerView out so its rows exist before they are clicked.
 * Some tests call stop() on the gateway to make requests fail, then call shared() again before the
 * next step and expect the gateway to answer again.
 */
package com.zt.paymodule.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.jalrodexBus.TestApp;
import com.zt.paymodule.PayTestSupport;
import com.zt.paymodule.R;
import com.zt.paymodule.model.TakeBusRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import standin.AccountGatewayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    @Before
    public void openCard() throws Exception {
        PayTestSupport.login();
        AccountGatewayServer.shared().openSelfCard(PayTestSupport.USER);
    }

    @After
    public void closeCard() throws Exception {
        AccountGatewayServer.shared().openSelfCard(null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        TestApp.waitFor(condition);
    }

    /**
     * Compares the latest toast text; String.valueOf makes a missing toast read as "null" so the
     * condition is false instead of throwing.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        };
    }

    /**
     * Polls the adapter count; getAdapter() is dereferenced without a check, so the list must
     * already have an adapter.
     */
    private static Callable<Boolean> itemCount(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    /** Lays the list out and taps row i. */
    private static void tapRow(RecyclerView list, int i) {
        // A RecyclerView creates row views only after it has been measured and laid out; a fixed
        // 480x800 size binds the rows that fit, and getChildAt(i) matches adapter position i only
        // while the list is not scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(i).findViewById(R.id.ll_item).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        // No null check: a missing view throws here instead of returning an empty string.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeListsTheChannelsAndUnpaidOrdersEndInTheResultOrCancelled() throws Exception {
        // The controller is kept because newIntent is used on it later to hand the bank page's
        // return URL back to this activity.
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        final RechargeActivity activity = controller.get();
        RecyclerView channels = (RecyclerView) activity.findViewById(R.id.rv_pay_way);
        // Waits for five pay channels, then for the loading dialog to close, before the first
        // channel is submitted.
        waitFor(itemCount(channels, 5));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !activity.waitingDialog.isShowing();
            }
        });
        // CMB: the bank's page opens, and its return URL ends in the result screen
        activity.findViewById(R.id.start).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return JalrodexWebActivity.class.getName().equals(PayTestSupport.next(activity));
            }
        });
        // The return URL is delivered as a VIEW intent to the running activity, which then starts
        // the result screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://recharge:8888/cmbpay")));
        assertEquals(RechargeResultActivity.class.getName(), PayTestSupport.next(activity));
        // Selects the second channel row and submits again; the wait below holds until the signed
        // order has come back.
        tapRow(channels, 1);
        activity.findViewById(R.id.start).performClick();
        // the order comes back signed; the CCB long pay channel never completes it
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !activity.waitingDialog.isShowing();
            }
        });
        // payByChannel(3) is called directly; the cancelled toast appears, and a null next
        // activity shows that no result screen was started.
        activity.payByChannel(3);
        waitFor(toast("支付已取消"));
        assertNull(PayTestSupport.next(activity));
    }

    @Test
    public void balanceIsEmptyAndWithdrawingAllOpensItsResult() throws Exception {
        final BalanceActivity balance = PayTestSupport.start(BalanceActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "0.00元".equals(text(balance, R.id.banlance_value));
            }
        });
        final BalanceWithDrawActivity withdraw = PayTestSupport.start(BalanceWithDrawActivity.class);
        // Submit is tapped without typing an amount; the next started activity must be the
        // withdrawal result.
        withdraw.findViewById(R.id.submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return WithDrawResultActivity.class.getName().equals(PayTestSupport.next(withdraw));
            }
        });
        WithDrawResultActivity result = PayTestSupport.start(WithDrawResultActivity.class);
        assertEquals("提现审核", text(result, R.id.titleText));
    }

    @Test
    public void withdrawBeforeTheBalanceCameAsksForTheBalanceAgain() throws Exception {
        // the balance query finds the gateway unreachable; the user taps withdraw once it is back
        AccountGatewayServer.shared().stop();
        final BalanceActivity balance = PayTestSupport.start(BalanceActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the failed balance query to finish, which the hidden dialog marks,
                // before the gateway is brought back.
                return !balance.waitingDialog.isShowing();
            }
        });
        AccountGatewayServer.shared();
        // The withdraw tap comes while no balance is shown; the balance text only turning into
        // 0.00元 afterwards shows that the tap made the page query the balance again.
        balance.findViewById(R.id.balance_withdraw).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "0.00元".equals(text(balance, R.id.banlance_value));
            }
        });
    }

    @Test
    public void passwordFreePayOpensTheSignPageAndClosesASignedAgreement() throws Exception {
        final PayWithNoPassActivity activity = PayTestSupport.start(PayWithNoPassActivity.class);
        RecyclerView channels = (RecyclerView) activity.findViewById(R.id.rv_payway_without_pass);
        waitFor(itemCount(channels, 2));
        activity.signWithhold("1", "支付宝");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent intent = shadowOf(activity).peekNextStartedActivity();
                return intent != null && Intent.ACTION_VIEW.equals(intent.getAction());
            }
        });
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("alipays://"));

        // After the gateway records the agreement as signed, a new activity instance loads the
        // list; tapping row 0 opens a dialog whose open button ends the agreement, and the toast
        // and finishing activity confirm it.
        AccountGatewayServer.shared().signWithhold();
        final PayWithNoPassActivity signed = PayTestSupport.start(PayWithNoPassActivity.class);
        final RecyclerView list = (RecyclerView) signed.findViewById(R.id.rv_payway_without_pass);
        waitFor(itemCount(list, 2));
        tapRow(list, 0);
        ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.open)).performClick();
        waitFor(toast("代扣已解约"));
        assertTrue(signed.isFinishing());
    }

    @Test
    public void aDeductOrderThatFailedToSaveLeavesTheShownOrderForTheNextTap() throws Exception {
        // Two channels, "1" and "4", are signed, so the order list shows two entries.
        AccountGatewayServer.shared().signWithhold("1");
        AccountGatewayServer.shared().signWithhold("4");
        PayOrderActivity activity = PayTestSupport.start(PayOrderActivity.class);
        // the list is the page's content, under the title bar
        final ListView list = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // CMB to the front fails to save: the gateway is unreachable
        AccountGatewayServer.shared().stop();
        // With the gateway stopped, tapping position 1 fails to save; any toast ends the wait, and
        // entry 0 must still be the channel it was before.
        list.performItemClick(null, 1, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("支付宝", list.getAdapter().getItem(0));
        // tapped again once the gateway is back, the channel shown there goes to the front
        AccountGatewayServer.shared();
        // The same tap after the gateway is back saves the order, so the tapped channel becomes
        // entry 0.
        list.performItemClick(null, 1, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "招商银行一网通".equals(list.getAdapter().getItem(0));
            }
        });
    }

    @Test
    public void walletShowsTheStoredValueAccount() throws Exception {
        final WalletActivity activity = PayTestSupport.start(WalletActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wallet shows the bare amount without the unit the balance screen adds.
                return "0.00".equals(text(activity, R.id.balance_value));
            }
        });
        assertEquals("储值", text(activity, R.id.mode_textView));
        assertEquals("储值模式", text(activity, R.id.pay_mode));
    }

    @Test
    public void rideRecordsAreListedAndARepayStaysUnpaid() throws Exception {
        final TakeBusRecordActivity records = PayTestSupport.start(TakeBusRecordActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.listView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 3;
            }
        });
        TakeBusRecord unpaid = null;
        // Keeps the last record whose status is SELF_CARD_PAY_FAIL; if none matches, unpaid stays
        // null and the detail screen gets a null extra.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TakeBusRecord && ((TakeBusRecord) item).getStatus() == TakeBusRecord.SELF_CARD_PAY_FAIL) {
                unpaid = (TakeBusRecord) item;
            }
        }
        Intent intent = new Intent().putExtra("TakeBusRecord", unpaid);
        TakeBusRecordDetailActivity detail = PayTestSupport.start(TakeBusRecordDetailActivity.class,
                intent.setClassName(records, TakeBusRecordDetailActivity.class.getName()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.re_pay).getVisibility());
        // A repay is requested and channel 3 is chosen; the payment is cancelled, so the repay
        // button stays visible.
        detail.requestAgainPay("5");
        detail.onPayWaySelected(3);
        waitFor(toast("支付已取消"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.re_pay).getVisibility());
    }

    @Test
    public void aCcbWebPayResultWithSuccessInItsParamsMarksTheRidePaid() throws Exception {
        TakeBusRecord ride = new TakeBusRecord();
        // OT0002 matches the ORDERID inside the CCBPARAM string passed to onSuccess below.
        ride.setOutTradeNo("OT0002");
        ride.setStatus(TakeBusRecord.SELF_CARD_PAY_FAIL);
        Intent intent = new Intent().putExtra("TakeBusRecord", ride);
        TakeBusRecordDetailActivity detail = PayTestSupport.start(TakeBusRecordDetailActivity.class,
                intent.setClassName("com.fenvolin.jalrodexBus", TakeBusRecordDetailActivity.class.getName()));
        // CCB's WeChat channel (a web pay); the stand-in never pays, so CCB's answer is given as
        // its SDK gives it: CCBPARAM only, no STATUS
        detail.onPayWaySelected(2);
        // The map holds only CCBPARAM, and its SUCCESS=Y is what the page must read to hide the
        // repay button and show the paid status.
        detail.onSuccess(Collections.singletonMap("CCBPARAM",
                "POSID=000000000&BRANCHID=330000000&ORDERID=OT0002&PAYMENT=2.00&CURCODE=01&SUCCESS=Y"));
        assertEquals(View.GONE, detail.findViewById(R.id.re_pay).getVisibility());
        assertEquals("支付成功", text(detail, R.id.pay_stat_tx));
    }

    @Test
    public void billsAreListedByDayAndOpenTheirDetail() throws Exception {
        final CheckListActivity activity = PayTestSupport.start(CheckListActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // At least four rows are needed because day headers and the list's own header take
                // rows between the bills.
                return list.getAdapter() != null && list.getAdapter().getCount() >= 4;
            }
        });
        // the first bill, under its day's header (adapter id 1, behind the list's own header row)
        list.performItemClick(null, 2, 1);
        assertEquals(CheckDetailActivity.class.getName(), PayTestSupport.next(activity));
        // the second day's bill, behind the first day's group and its own day's header
        list.performItemClick(null, 4, 3);
        // Checks the tranSno extra carried by the detail screen's intent.
        assertEquals("T0001", shadowOf(activity).getNextStartedActivity().getStringExtra("tranSno"));
    }

    @Test
    public void webPageCatchesTheReturnUrls() throws Exception {
        // about:blank keeps the web view from loading a real page; only the client's URL handling
        // is exercised.
        Intent intent = new Intent().putExtra("url", "about:blank").putExtra("title", "招商银行");
        JalrodexWebActivity web = PayTestSupport.start(JalrodexWebActivity.class,
                intent.setClassName("com.fenvolin.jalrodexBus", JalrodexWebActivity.class.getName()));
        WebView view = (WebView) web.findViewById(R.id.webview);
        // The client claims both return URLs: the recharge URL leads back to RechargeActivity, and
        // the password-free pay URL leads to WithHoldResultActivity.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://recharge:8888/cmbpay"));
        assertEquals(RechargeActivity.class.getName(), PayTestSupport.next(web));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://openpaywithoutpass:8888/paywithoutpass"));
        assertEquals(WithHoldResultActivity.class.getName(), PayTestSupport.next(web));
    }
}
