/*
 * Checks the nearby page's path from no location to a filled list. Hosting the home fragment
 * starts LocationService. A raw GPS fix through the location SDK is answered with message type 3
 * and leaves the stored coordinates untouched. A fix that carries the city code is stored in
 * AppConfig, and the adapter then lists the nearest stop and the lines through it. Answers are
 * collected from EventBus while this instance is registered, from setUp to tearDown.
 */
package com.fenvolin.bus.homemodule.service;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.fenvolin.bus.homemodule.HomeTests;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.JalrodexNearByNewAdapter;
import com.fenvolin.bus.homemodule.fragment.JalrodexHomeFragment;
import com.fenvolin.jalrodexBus.TestApp;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.model.MessageEvent;
import com.zt.publicmodule.core.model.Nearby;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
public class LocationServiceTest {

    private Application app;
    /**
     * Holds answers only, in arrival order; events.get(0) is the first answer after the fix.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        // 0 asks for a fix; 1, 2 and 3 answer
        if (event.getMsgType() != 0) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = HomeTests.setUp();
        // The server's clock is fixed at 08:00 today, so the bus data it answers with do not
        // depend on when the test runs.
        HomeTests.busesAt(8, 0);
        // Registering makes onEvent receive the MessageEvents posted on the default bus until
        // tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The default bus outlives this test instance; unregistering first stops this instance
        // from collecting events posted in later tests.
        EventBus.getDefault().unregister(this);
        HomeTests.tearDown();
    }

    @Test
    public void nearbyPageAsksForAFixThenListsTheStopsAndLinesAroundIt() throws Exception {
        JalrodexHomeFragment home = new JalrodexHomeFragment();
        HomeTests.host(home);
        // no fix yet: the page starts the location service
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run a service from a started intent by itself, so it is built here
        // from the recorded intent; startCommand passes flags 0 and start id 1.
        final LocationService service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1).get();

        // a GPS fix goes through the location SDK; without AMap's servers it has no city code,
        // so the service takes it as outside 0575
        HomeTests.gpsFixUntil(app, 29.9960, 120.5770, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        assertEquals(3, events.get(0).getMsgType());
        // A delta of 0 demands the exact 0 set by HomeTests.setUp, which proves the rejected fix
        // wrote nothing.
        assertEquals(0.0, AppConfig.latitude, 0);

        // the fix as AMap answers it on a device, with the city code, is accepted
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(29.9935);
        fix.setLongitude(120.5818);
        fix.setCityCode("0575");
        // Calling the listener field directly skips the SDK, so the fix arrives exactly as built
        // here; the field must stay visible to this package.
        service.locationListener.onLocationChanged(fix);
        // A tolerance of 1e-9 allows no real rounding, so the coordinates must be stored
        // unchanged.
        assertEquals(29.9935, AppConfig.latitude, 1e-9);
        assertEquals(120.5818, AppConfig.longitude, 1e-9);

        RecyclerView list = (RecyclerView) home.getView().findViewById(R.id.rv_nearby);
        final JalrodexNearByNewAdapter adapter = (JalrodexNearByNewAdapter) list.getAdapter();
        // The list fills only after the server answers, so the main looper runs until the adapter
        // holds rows or waitFor's 10 s limit passes.
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getmData().size() > 0;
            }
        });
        List<Nearby> rows = adapter.getmData();
        // The first row has type "1" and carries the stop's name; rows of type "3" carry line
        // names.
        assertEquals("1", rows.get(0).getType());
        assertEquals("城市广场", rows.get(0).getStopName());
        // The first row's getDistance stays under 100 for a fix this close to the stop.
        assertTrue(rows.get(0).getDistance() < 100);
        List<String> lines = new ArrayList<>();
        for (Nearby row : rows) {
            if ("3".equals(row.getType()) && "城市广场".equals(row.getStopName())) {
                lines.add(row.getLineName());
            }
        }
        // Comparing the list's string form checks both which lines appear under the stop and their
        // order.
        assertEquals("[1路, 8路, 22路]", lines.toString());
        // the page fills the space under the page tabs, so its first row lies within the window
        shadowOf(Looper.getMainLooper()).idle();
        // getGlobalVisibleRect returns false when the row is clipped entirely out of the window.
        assertTrue(list.getLayoutManager().findViewByPosition(0).getGlobalVisibleRect(new Rect()));
        // a line row shows its direction whole
        TextView direction = (TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.upline_stopName_tv);
        assertEquals("开往-鲁迅故里", direction.getText().toString());
        // The view must be at least as wide as its total padding plus the drawn width of the text,
        // so none of the text is cut off.
        assertTrue(direction.getWidth() >= direction.getTotalPaddingLeft() + direction.getTotalPaddingRight()
                + direction.getPaint().measureText("开往-鲁迅故里"));
    }
}
