package com.zt.publicmodule.core.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.zt.publicmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen laid out as the home and pay screens do: content under the common title bar. */
    public static class TitledActivity extends BaseActivity {
        int rightActions;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            inflateContent(R.layout.load_layout, false);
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
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.titleBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
