/*
 * Drives BusQueryActivity's search box through the steps a user takes: first a line number, then a
 * stop name. Each time it waits for results, taps the first one and checks which detail screen is
 * started and with which extra. Emptying the box at the end must show both picks as history.
 * Requests go to the bus server that HomeTests sets up.
 */
package com.fenvolin.bus.homemodule.ui;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenvolin.bus.homemodule.HomeTests;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.BusLineAdapter;
import com.fenvolin.bus.homemodule.entity.BusLine;
import com.fenvolin.bus.homemodule.entity.BusStop;
import com.fenvolin.jalrodexBus.TestApp;
import com.zt.publicmodule.core.model.BusEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusQueryActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = HomeTests.setUp();
    }

    @After
    public void tearDown() throws Exception {
        HomeTests.tearDown();
    }

    /**
     * Types the key, waits for results, clicks position 0 and returns the activity that click
     * started. The ListView wraps its adapter in a HeaderViewListAdapter, so the BusLineAdapter is
     * unwrapped to read its count.
     */
    private static Intent search(final Application app, EditText input, ListView list, String key) throws Exception {
        final BusLineAdapter adapter = (BusLineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        input.setText("");
        input.setText(key);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCount() > 0;
            }
        });
        // The click reaches the list's OnItemClickListener with a null view, position 0 and id 0.
        list.performItemClick(null, 0, 0);
        // A one-element array lets the anonymous Callable pass the intent out, since captured
        // locals must be final.
        final Intent[] started = {null};
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the intent is kept from
                // the first poll that is not null.
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void findsALineByNumberAndAStopByNameAndKeepsBothInHistory() throws Exception {
        BusQueryActivity activity = Robolectric.buildActivity(BusQueryActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.bus_search);
        ListView list = (ListView) activity.findViewById(R.id.bus_listview);
        BusLineAdapter adapter = (BusLineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        Intent line = search(app, input, list, "8");
        // The adapter still holds this key's results, which here are two lines.
        assertEquals(2, adapter.getCount());
        assertEquals("越城区政府", ((BusLine) adapter.getItems().get(0)).getEs());
        assertEquals(BusLineDetailNewActivity.class.getName(), line.getComponent().getClassName());
        // The list holds this module's entity.BusLine, while the intent carries
        // core.model.BusLine; these are different classes.
        assertEquals("up-8路", ((com.zt.publicmodule.core.model.BusLine) line.getSerializableExtra("line")).getLineId());

        Intent stop = search(app, input, list, "沈园");
        assertEquals("沈园", ((BusStop) adapter.getItems().get(0)).getSn());
        assertEquals(BusStopDetailActivity.class.getName(), stop.getComponent().getClassName());
        // The stop travels as a Parcelable extra, unlike the line, which is Serializable.
        assertEquals("S008", ((com.zt.publicmodule.core.model.BusStop) stop.getParcelableExtra("busStop")).getStopId());

        // An empty box makes the adapter show the search history instead of results.
        input.setText("");
        List<String> history = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            history.add(item instanceof BusLine ? ((BusLine) item).getLineName() : ((BusStop) item).getSn());
        }
        // The list doubles as the failure message; exactly two entries means each pick was kept
        // once.
        assertTrue(history.toString(), history.contains("8路") && history.contains("沈园") && history.size() == 2);
    }
}
