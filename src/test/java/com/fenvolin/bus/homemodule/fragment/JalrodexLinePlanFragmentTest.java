/*
 * Robolectric tests for the two line-plan pages, with the current position fixed by setUp before
 * any fragment is hosted. The first test picks a saved place in SearchPoiActivity and hands the
 * result back to JalrodexLinePlanFragment. It then checks that the plan is stored as one transfer
 * with the current position as its start, and that a new page lists that transfer. The second test
 * checks that swapping start and end on LinePlanFragment stores each name with its own
 * coordinates.
 */
package com.fenvolin.bus.homemodule.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.HomeTests;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.ui.SearchPoiActivity;
import com.amap.api.maps2d.model.LatLng;
import com.fenvolin.jalrodexBus.TestApp;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.PoiInfo;
import com.zt.publicmodule.core.model.Transfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JalrodexLinePlanFragmentTest {

    /**
     * Taken from HomeTests.setUp and used only to reach the DatabaseHelper instance, so the test
     * reads the same database the fragments write to.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = HomeTests.setUp();
        // located in 0575, as LocationService stores the fix
        AppConfig.latitude = 29.9935;
        AppConfig.longitude = 120.5818;
    }

    @Test
    public void plansFromHereToAPickedPlaceKeepsItInHistoryAndShowsTheSdksAnswer() throws Exception {
        // a place picked in an earlier search
        PoiInfo poi = new PoiInfo();
        poi.setName("鲁迅故里");
        poi.setAddress("鲁迅中路");
        poi.setLat(29.9955);
        poi.setLng(120.5880);
        // Saving the place first makes it the first row of SearchPoiActivity's list, which
        // performItemClick at position 0 then picks.
        BusDataManager.saveSearchPoi(DatabaseHelper.getInstance(app), poi);

        JalrodexLinePlanFragment plan = new JalrodexLinePlanFragment();
        FragmentActivity host = HomeTests.host(plan);
        RecyclerView list = (RecyclerView) plan.getView().findViewById(R.id.rv_line_plan);
        // Clicking the end field of the first row starts the search screen for a result, and the
        // captured request code is later passed back to onActivityResult.
        list.getChildAt(0).findViewById(R.id.downline_stopName_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        SearchPoiActivity search = Robolectric.buildActivity(SearchPoiActivity.class, pick.intent).setup().get();
        ((ListView) search.findViewById(R.id.search_poi_listview)).performItemClick(null, 0, 0);
        // The search screen must finish with 1004, the same result code both tests pass to
        // onActivityResult.
        assertEquals(1004, shadowOf(search).getResultCode());

        // the host hands the result on, as the main screen does
        plan.onActivityResult(pick.requestCode, 1004, shadowOf(search).getResultIntent());
        // The same first row is read again, so the picked name has to show up in the existing row
        // view.
        TextView end = (TextView) list.getChildAt(0).findViewById(R.id.downline_stopName_tv);
        assertEquals("鲁迅故里", end.getText().toString());
        // AMap's route server can't be reached: the SDK answers with no route
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "查询起点终点距离过短，请重新输入".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        List<Transfer> history = BusDataManager.getTransfers(DatabaseHelper.getInstance(app));
        assertEquals(1, history.size());
        assertEquals("我的位置", history.get(0).getStartPosition());
        assertEquals("鲁迅故里", history.get(0).getEndPosition());
        // The start latitude is the AppConfig value from setUp (29.9935), while the end longitude
        // is the picked place's (120.5880), so start and end come from different sources.
        assertEquals(29.9935, history.get(0).getStartLat(), 1e-9);
        assertEquals(120.5880, history.get(0).getEndLng(), 1e-9);

        // a new plan page lists it: header, the history row, the clear footer
        JalrodexLinePlanFragment again = new JalrodexLinePlanFragment();
        HomeTests.host(again);
        RecyclerView rows = (RecyclerView) again.getView().findViewById(R.id.rv_line_plan);
        // The count of 3 holds only when exactly one transfer was saved by the first page.
        assertEquals(3, rows.getAdapter().getItemCount());
        // Child 0 is the header, so child 1 is the saved history row.
        assertEquals("鲁迅故里", ((TextView) rows.getChildAt(1).findViewById(R.id.histroy_end)).getText().toString());
    }

    @Test
    public void swappingOnTheOlderPlanPageSavesEachNameWithItsPoint() throws Exception {
        LinePlanFragment plan = new LinePlanFragment();
        HomeTests.host(plan);
        // The picked point goes under "latlng" and its name under "end", with request code 0.
        Intent picked = new Intent().putExtra("latlng", new LatLng(29.9955, 120.5880)).putExtra("end", "鲁迅故里");
        plan.onActivityResult(0, 1004, picked);
        plan.getView().findViewById(R.id.line_change).performClick();

        // The loop keeps the last transfer whose start is the picked name, which is the row
        // written by the swap. If none matches, swapped stays null and the assertions below throw.
        Transfer swapped = null;
        for (Transfer transfer : BusDataManager.getTransfers(DatabaseHelper.getInstance(app))) {
            if ("鲁迅故里".equals(transfer.getStartPosition())) {
                swapped = transfer;
            }
        }
        // After the swap the start latitude is the picked place's 29.9955 and the end latitude is
        // setUp's 29.9935.
        assertEquals(29.9955, swapped.getStartLat(), 1e-9);
        assertEquals(29.9935, swapped.getEndLat(), 1e-9);
    }
}
