/*
 * Checks the deduction-mode screen for a logged-in user: it queries the gold-card server for
 * channels, shows trip payment as "使用中" and bank payment as "未开通", and tapping the unopened bank
 * asks in a dialog whose confirm starts the agent screen.
 */
package com.zt.paymodule.activity;

import android.widget.TextView;

import com.fenvolin.jalrodexBus.TestApp;
import com.zt.paymodule.PayTestSupport;
import com.zt.paymodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.GoldCardServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoldCardWalletTest {

    @Test
    public void deductionModeShowsTheGatewaysChannelsAndAsksToOpenTheBankFirst() throws Exception {
        PayTestSupport.login();
        final BelriFenPayModeActivity activity = PayTestSupport.start(BelriFenPayModeActivity.class);
        final TextView trip = (TextView) activity.findViewById(R.id.tv_trip_pay);
        // The labels fill in from an asynchronous reply, so the test polls the trip label before
        // reading the bank label.
        TestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "使用中".equals(trip.getText().toString());
            }
        });
        assertEquals("未开通", ((TextView) activity.findViewById(R.id.tv_bank_pay)).getText().toString());
        // The server records each requested path, tying the labels to the channel query.
        assertTrue(GoldCardServer.shared().paths().contains("/gateway/channel/getchannelandagentflg"));

        activity.findViewById(R.id.ll_bank_pay).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // next reads only the intent started last, so this checks the screen launched by the
        // confirm.
        assertEquals(BelriFenPayAgentActivity.class.getName(), PayTestSupport.next(activity));
    }
}
