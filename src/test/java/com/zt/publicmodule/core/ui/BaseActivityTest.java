/*
 * Checks BaseActivity's common title bar and its handling of a response with status code 60001.
 * TitledActivity inflates content under the title bar with a title and a right-side text. The
 * first test clicks the bar's buttons. The second passes such a response to a BaseCallback, then
 * checks three things: the upper screen finishes, a dialog shows on the one beneath, and the
 * dialog's positive button starts the phone login screen.
 */
package com.zt.publicmodule.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fenvolin.bus.memodule.ui.PhoneLoginActivity;
import com.fenvolin.jalrodexBus.TestApp;
import com.google.gson.Gson;
import com.zt.publicmodule.R;
import com.zt.publicmodule.core.activity.ActivityStack;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.net.JalrodexResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen laid out as the home and pay screens do: content under the common title bar. */
    public static class TitledActivity extends BaseActivity {
        /**
         * Counts onRightAction calls, so the test can see that the right button reached the
         * subclass hook.
         */
        int rightActions;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            inflateContent(R.layout.load_layout, false);
            // The title lands in titleText and the right text in titleSave, where the test reads
            // them.
            setTitleWithRightText("设置", "帮助");
        }

        @Override
        protected void onRightAction() {
            rightActions++;
        }
    }

    @Test
    public void titleBarShowsTheTitleRunsTheRightActionAndBackFinishes() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();

        assertEquals("设置", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertEquals("帮助", ((TextView) activity.findViewById(R.id.titleSave)).getText().toString());
        activity.findViewById(R.id.titleSave).performClick();
        assertEquals(1, activity.rightActions);
        // The right action leaves the screen open; only titleBack finishes it.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.titleBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedLogoutAsksOnTheRemainingScreenAndConfirmOpensTheLogin() throws Exception {
        // Clears ActivityStack's singleton so only the two screens built here are on its stack.
        TestApp.clearStatic(ActivityStack.class, "instance");
        TitledActivity bottom = Robolectric.buildActivity(TitledActivity.class).setup().get();
        TitledActivity above = Robolectric.buildActivity(TitledActivity.class).setup().get();
        // Parsed as the raw type, with only status.code set.
        JalrodexResponseBody<Object> body = new Gson().fromJson("{\"status\":{\"code\":\"60001\"}}",
                JalrodexResponseBody.class);
        // The callback's own hooks do nothing; onResponse handles the status code itself, and null
        // stands in place of the Call argument.
        new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(Throwable t, String errorMsg) {
            }
        }.onResponse(null, Response.success(body));

        assertTrue(above.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Context owner = dialog.getContext();
        // The dialog's context can wrap the activity, so base contexts are unwrapped until an
        // Activity is reached.
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // The dialog belongs to the bottom screen, the one left after the upper screen finishes.
        assertSame(bottom, owner);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, so the click's start of the login screen is
        // recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(bottom).getNextStartedActivity().getComponent().getClassName());
    }
}
