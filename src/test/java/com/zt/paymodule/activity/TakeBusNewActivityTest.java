/*
 * Robolectric tests of the take-bus screen's card tabs against the account gateway that
 * PayTestSupport logs in to. The tabs follow the card list written into PreferenceStore. A
 * self-card tab shows a QR code only after the card is opened and keys are issued. An Alipay tab
 * asks for authorisation, and a gold-card tab shows its failed code and handles the flip to its
 * back. Tab views that are destroyed and made again show their state again. closeCard resets the
 * gateway's self card after each test, so a card opened in one test does not carry into the next.
 */
package com.zt.paymodule.activity;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvolin.jalrodexBus.TestApp;
import com.jalrodex.TQR.ridingcodelib.util.PrefUtils;
import com.zt.paymodule.PayTestSupport;
import com.zt.paymodule.R;
import com.zt.paymodule.fragment.BelriFenFragment;
import com.zt.paymodule.fragment.SelfGenCardTakeBusFragment;
import com.zt.paymodule.util.RidingCodeManager;
import com.zt.publicmodule.core.util.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AccountGatewayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class TakeBusNewActivityTest {

    @After
    public void closeCard() throws Exception {
        // Passing null leaves no opened self card on the shared gateway.
        AccountGatewayServer.shared().openSelfCard(null);
    }

    private static void cards(String... cards) {
        // Each card's cardIndex is its position in the arguments. For example, cards("selfCard",
        // "aliCard") writes
        // {"cardList":[{"cardIndex":0,"cardNo":"selfCard"},{"cardIndex":1,"cardNo":"aliCard"}]}.
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < cards.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"cardIndex\":").append(i).append(",\"cardNo\":\"").append(cards[i]).append("\"}");
        }
        PreferenceStore.setAppInfo("{\"cardList\":[" + list + "]}");
    }

    private static String text(TakeBusNewActivity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // A missing view gives "", so assertions compare text instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void cardTabsFollowTheConfigAndAnUnopenedSelfCardIsNotOpenedByTheApp() throws Exception {
        PayTestSupport.login();
        // Three cards give three pager pages and three indicator buttons.
        cards("selfCard", "aliCard", "goldCard");
        TakeBusNewActivity activity = PayTestSupport.start(TakeBusNewActivity.class);

        assertEquals(3, ((ViewPager) activity.findViewById(R.id.vp_take_bus)).getAdapter().getCount());
        RadioGroup indicator = (RadioGroup) activity.findViewById(R.id.rg_vp_ind);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(3, indicator.getChildCount());
        // the account gateway has no card for this user and the pay server refuses to open one
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "自有卡开卡服务暂不可用".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        // With no card opened, the QR code area stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_take_bus_qrcode).getVisibility());
    }

    @Test
    public void selfCardShowsARidingCodeOnceTheCardIsOpenedAndKeysAreIssued() throws Exception {
        final Application app = PayTestSupport.login();
        // The card is opened for the logged-in user and keys are refreshed before the screen
        // starts. The wait ends once RidingCode has stored the issuer data under
        // CARD_ISSUING_INFO.
        AccountGatewayServer.shared().openSelfCard(PayTestSupport.USER);
        RidingCodeManager.refreshKeyData();
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !"".equals(PrefUtils.get("CARD_ISSUING_INFO", "", app));
            }
        });

        final TakeBusNewActivity activity = PayTestSupport.start(TakeBusNewActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.rl_take_bus_qrcode).getVisibility() == View.VISIBLE;
            }
        });
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_take_bus_exception).getVisibility());
        // The self-card tab shows 储值 as its pay mode.
        assertEquals("储值", text(activity, R.id.tv_pay_mode));
    }

    @Test
    public void alipayCardAsksForAuthorisationWithTheServersSignParams() throws Exception {
        PayTestSupport.login();
        cards("aliCard");
        TakeBusNewActivity activity = PayTestSupport.start(TakeBusNewActivity.class);
        // The Alipay tab shows the not-authorised message right after start, with no wait.
        assertEquals("未授权支付宝", text(activity, R.id.tv_err_msg));

        activity.findViewById(R.id.btn_retry).performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The latest dialog may be null or another dialog, so the wait needs a showing
                // dialog that has a message view.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.message) != null;
            }
        });
        assertEquals("请先获取支付宝授权",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** The gold-card tab after its code failed: the library refuses the empty reserved field the page passes, on the device. */
    private static TakeBusNewActivity goldCardWithFailedCode() throws Exception {
        PayTestSupport.login();
        cards("goldCard");
        final TakeBusNewActivity activity = PayTestSupport.start(TakeBusNewActivity.class);
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "生成公交码失败，请重试".equals(text(activity, R.id.tv_err_msg));
            }
        });
        return activity;
    }

    @Test
    public void goldCardShowsTheFailedCodeAndOpensItsDeductionModeFromTheBack() throws Exception {
        TakeBusNewActivity activity = goldCardWithFailedCode();
        assertEquals("扣款模式", text(activity, R.id.tv_tab4));
        activity.findViewById(R.id.ll_tab4).performClick();
        // The deduction-mode tab on the back starts BelriFenPayModeActivity.
        assertEquals(BelriFenPayModeActivity.class.getName(), PayTestSupport.next(activity));
    }

    @Test
    public void aGoldCardCodeThatArrivesWhileTheBackShowsIsShownOnTheWayBack() throws Exception {
        TakeBusNewActivity activity = goldCardWithFailedCode();
        // The tab is taken from the pager adapter's first item so showQrCode can be called on it
        // directly.
        BelriFenFragment tab = (BelriFenFragment) ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.vp_take_bus)).getAdapter()).getItem(0);
        // Tapping flips the card to its back, and idling the main looper for 5 seconds lets the
        // flip finish.
        activity.findViewById(R.id.iv_translate_view).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The code arrives while the back is showing.
        tab.showQrCode("0123456789ABCDEF");
        activity.findViewById(R.id.iv_translate_view).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // After flipping back, the code that arrived meanwhile must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_take_bus_qrcode).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable());
    }

    @Test
    public void aTabWhoseViewIsDestroyedAndMadeAgainShowsItsPageAgain() throws Exception {
        PayTestSupport.login();
        cards("aliCard");
        TakeBusNewActivity activity = PayTestSupport.start(TakeBusNewActivity.class);
        Fragment tab = ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.vp_take_bus)).getAdapter()).getItem(0);
        View first = tab.getView();
        // the tab's view goes and comes back twice, as a pager's page let go and shown again
        for (int i = 0; i < 2; i++) {
            // commitNow makes each detach and attach happen at once, so the view is destroyed and
            // rebuilt within the loop.
            activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        }
        // A different view object shows the tab really built its view again.
        assertNotSame(first, tab.getView());
        assertEquals("未授权支付宝", text(activity, R.id.tv_err_msg));
    }

    @Test
    public void theOlderSelfCardPageLoadsItsAccountAgainWhenItsViewIsMadeAgain() throws Exception {
        PayTestSupport.login();
        // A plain FragmentActivity hosts the older self-card page on its own.
        FragmentActivity host = PayTestSupport.start(FragmentActivity.class);
        Fragment page = new SelfGenCardTakeBusFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // the account gateway has no card for this user
        final TextView message = (TextView) page.getView().findViewById(R.id.tv_err_msg);
        // The expected message is read from the app's resources, the text shown when the gateway
        // has no card for the user.
        final String noAccount = host.getString(R.string.take_bus_card_no_account_info);
        Callable<Boolean> loaded = new Callable<Boolean>() {
            public Boolean call() {
                return noAccount.equals(message.getText().toString());
            }
        };
        TestApp.waitFor(loaded);
        // Clearing the message means the second wait passes only if the rebuilt view loads the
        // account again.
        message.setText("");
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        TestApp.waitFor(loaded);
    }
}
