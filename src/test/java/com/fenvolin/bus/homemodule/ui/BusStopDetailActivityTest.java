/*
 * Drives the stop detail screen end to end under Robolectric, against the data that HomeTests sets
 * up. The test opens the screen with a BusStop extra and waits for the line list to reach three
 * rows. It then checks the line order and the next stations. Finally it opens the destination
 * picker for a result, searches, picks the single match and feeds the picker's result back to
 * check the destination name.
 */
package com.fenvolin.bus.homemodule.ui;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.HomeTests;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.BusStopSearchAdapter;
import com.fenvolin.bus.homemodule.adapter.BusStationAdapter;
import com.zt.publicmodule.core.model.BusStationDetail;
import com.fenvolin.jalrodexBus.TestApp;
import com.zt.publicmodule.core.model.BusStop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusStopDetailActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts from HomeTests.setUp, whose returned application builds the intents,
        // and ends with HomeTests.tearDown.
        app = HomeTests.setUp();
        HomeTests.busesAt(8, 0);
    }

    @After
    public void tearDown() throws Exception {
        HomeTests.tearDown();
    }

    @Test
    public void listsTheLinesAtTheStopAndTakesADestination() throws Exception {
        // as a nearby stop row opens it
        BusStop stop = new BusStop();
        stop.setStopId("S006");
        stop.setStopName("城市广场");
        stop.setJingdu(120.5815);
        stop.setWeidu(29.9930);
        // The extra key "busStop" is the key this test puts the stop under.
        Intent intent = new Intent(app, BusStopDetailActivity.class).putExtra("busStop", stop);
        BusStopDetailActivity activity = Robolectric.buildActivity(BusStopDetailActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.stop_listview);
        final BusStationAdapter adapter = (BusStationAdapter) list.getAdapter();
        // Lines arrive asynchronously, so the test polls until the adapter holds exactly three
        // rows before reading any of them.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() == 3;
            }
        });
        // Rows come in the order 1路, 8路, 22路, and the checks on getItem(1) and getItem(2) depend
        // on that order.
        BusStationDetail line1 = (BusStationDetail) adapter.getItem(0);
        assertEquals("1路", line1.getLineName());
        assertEquals("2", line1.getType());
        assertEquals("up-1路", line1.getUpLineId());
        assertEquals("鲁迅故里", line1.getUpLineNextStationName());
        // at 08:00 the 07:52 bus of 1路 is on its way to stop 4, 3 stops to go to 城市广场 (stop 6)
        assertEquals(3, line1.getUpLineDistance());
        assertEquals("府山公园", line1.getDownLineNextStationName());
        assertEquals("8路", ((BusStationDetail) adapter.getItem(1)).getLineName());
        assertEquals("22路", ((BusStationDetail) adapter.getItem(2)).getLineName());

        // Tapping the search area starts the destination screen for a result. The recorded intent
        // is used both to build that screen and to route its result back.
        activity.findViewById(R.id.title_middle_search_rl).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        BusQueryDestinationActivity destination = Robolectric.buildActivity(BusQueryDestinationActivity.class, pick.intent).setup().get();
        ((EditText) destination.findViewById(R.id.bus_search)).setText("东湖");
        ListView stops = (ListView) destination.findViewById(R.id.bus_listview);
        final BusStopSearchAdapter found = (BusStopSearchAdapter) stops.getAdapter();
        // Search results also load asynchronously, and exactly one stop must match the text.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getCount() == 1;
            }
        });
        // Clicking row 0 sets the picker's result. receiveResult hands it to the detail screen, as
        // onActivityResult would.
        stops.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(destination).getResultCode(), shadowOf(destination).getResultIntent());
        assertEquals("东湖", ((TextView) activity.findViewById(R.id.end_stop_name_tv)).getText().toString());
    }
}
