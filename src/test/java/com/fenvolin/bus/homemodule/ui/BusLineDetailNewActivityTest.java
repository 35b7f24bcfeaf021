/*
 * Robolectric tests for the bus-line detail screen and what it drives: live buses and the stop
 * nearest a GPS fix in both directions, favourites on the newer and older favourite pages, and the
 * arrival reminder service. The helper open goes through StopUtils.openLineDetail and builds the
 * detail activity from the intent that call starts. arrivalService skips over other started
 * services to find the reminder's intent. HomeTests.busesAt sets the clock that the live-bus data
 * is worked out for. setUp clears ArrivalService's static databaseHelper so a value left by an
 * earlier test is not reused.
 */
package com.fenvolin.bus.homemodule.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.HomeTests;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.BusLineDetailNewAdapter;
import com.fenvolin.bus.homemodule.adapter.FavoriteLineAdapter;
import com.fenvolin.bus.homemodule.fragment.FavoriteFragment;
import com.fenvolin.bus.homemodule.adapter.JalrodexFavoriteNewAdapter;
import com.fenvolin.bus.homemodule.fragment.JalrodexFavoriteNewFragment;
import com.fenvolin.bus.homemodule.service.ArrivalService;
import com.fenvolin.bus.homemodule.stop.StopUtils;
import com.fenvolin.jalrodexBus.TestApp;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusLineDetailNewActivityTest {

    /**
     * Its shadow records the activities and services started during a test, which open and
     * arrivalService poll.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = HomeTests.setUp();
        TestApp.clearStatic(ArrivalService.class, "databaseHelper");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including those that start the reminder service.
        HomeTests.tearDown();
    }

    /** Opens line up-1路 as the app does (StopUtils asks the server first), at the given stop. */
    private BusLineDetailNewActivity open(String stopName) throws Exception {
        // A plain FragmentActivity is the context the line detail is opened from.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StopUtils.openLineDetail(from, "up-1路", stopName, 0, 0, DatabaseHelper.getInstance(from));
        // A one-element array lets the anonymous Callable hand the found intent back out, because
        // captured locals must be final.
        final Intent[] started = {null};
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll takes the next started activity off the queue, so the wait ends as
                // soon as openLineDetail has started one.
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // setup() takes the activity through create, start and resume, so its views and adapter
        // exist when the test reads them.
        return Robolectric.buildActivity(BusLineDetailNewActivity.class, started[0]).setup().get();
    }

    /** The next start of the reminder service (the location SDK starts its own service too). */
    private Intent arrivalService() {
        Intent intent;
        // Started services are taken off the queue in order until one names ArrivalService. If the
        // queue runs out first, the null intent makes getComponent throw and the test fails.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!ArrivalService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static String text(BusLineDetailNewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStopsAndLiveBusesAtTheNearestStopAndSwitchesDirection() throws Exception {
        // Fixes the time at 08:00, the moment the comment on the refresh below refers to.
        HomeTests.busesAt(8, 0);
        final BusLineDetailNewActivity activity = open(null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_bus_line_detail);
        final BusLineDetailNewAdapter adapter = (BusLineDetailNewAdapter) list.getAdapter();
        assertEquals(10, adapter.getItemCount());
        assertEquals("1路", text(activity, R.id.bus_line_name));

        // a GPS fix (WGS-84) that the location SDK puts on AMap's map right at 城市广场
        HomeTests.gpsFixUntil(app, 29.9956, 120.5769, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getCurrentStop() != null;
            }
        });
        assertEquals("城市广场", adapter.getCurrentStop().getStopName());
        // at 08:00 the 07:52 bus is on its way to stop 4, the 08:00 bus stands at stop 1
        activity.findViewById(R.id.line_detail_refresh_layout).performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.stop_desc).contains("3");
            }
        });
        assertEquals("最近一辆还有 3 站", text(activity, R.id.stop_desc));
        // 城市广场 is stop 6 (see the reminder test), so the bus standing at stop 1 is 5 stops away.
        assertEquals("最近一辆还有 5 站", text(activity, R.id.second_stop_desc));

        // Switching direction reloads the stops. The wait ends once the first stop is 东湖, the
        // other end of the line.
        activity.findViewById(R.id.line_detail_direction_layout).performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "东湖".equals(adapter.getmData().get(0).getStopName());
            }
        });
        assertEquals("东湖", text(activity, R.id.startStopName));
        // The current stop is kept by name across the switch and renumbered: 城市广场 is order 5 in
        // the reverse direction.
        assertEquals("城市广场", adapter.getCurrentStop().getStopName());
        assertEquals(5, adapter.getCurrentStop().getOrder());
    }

    @Test
    public void aFavouriteAddedHereIsListedAndRemoved() throws Exception {
        // Opening at 鲁迅故里 makes that the stop the favourite is saved with.
        BusLineDetailNewActivity activity = open("鲁迅故里");
        activity.findViewById(R.id.line_detail_collected_layout).performClick();
        // Favourites are read back by the city code "0575", the same code every database check in
        // this class uses.
        assertEquals(1, BusDataManager.getCollectedByCity(DatabaseHelper.getInstance(app), "0575").size());

        JalrodexFavoriteNewFragment favorites = new JalrodexFavoriteNewFragment();
        HomeTests.host(favorites);
        RecyclerView list = (RecyclerView) favorites.getView().findViewById(R.id.rv_favorite);
        final JalrodexFavoriteNewAdapter adapter = (JalrodexFavoriteNewAdapter) list.getAdapter();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both one row and a stop number other than "-4" before the row's
                // fields are asserted.
                return adapter.getmData().size() == 1 && !"-4".equals(adapter.getmData().get(0).getStopNum());
            }
        });
        BusLineCollected row = adapter.getmData().get(0);
        assertEquals("up-1路", row.getLineId());
        assertEquals("鲁迅故里", row.getCurrentStopName());
        assertEquals("鲁迅故里", ((TextView) list.getChildAt(0).findViewById(R.id.collect_stop_name)).getText().toString());

        // A long press opens the confirm dialog, and its btn_confirm comes from the public
        // module's layout.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.zt.publicmodule.R.id.btn_confirm).performClick();
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getmData().isEmpty();
            }
        });
        // The removal must reach the database, not only the adapter's list.
        assertTrue(BusDataManager.getCollectedByCity(DatabaseHelper.getInstance(app), "0575").isEmpty());
    }

    @Test
    public void deletingAFavouriteWithoutAReminderOnTheOlderPageKeepsTheReminderCount() throws Exception {
        open("鲁迅故里").findViewById(R.id.line_detail_collected_layout).performClick();
        // The reminder count is set to 2 before deleting, so the check at the end shows that
        // removing a favourite without a reminder leaves it unchanged.
        PreferenceStore.setTipNumber(2);
        FavoriteFragment favorites = new FavoriteFragment();
        HomeTests.host(favorites);
        final ListView list = (ListView) favorites.getView().findViewById(R.id.xListView);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list has a header, so the FavoriteLineAdapter sits inside a
                // HeaderViewListAdapter, and its own count excludes the header.
                return ((FavoriteLineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount() == 1;
            }
        });
        // Position 1 is the first favourite because position 0 is the header. The listener is
        // called directly with a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(com.zt.publicmodule.R.id.btn_confirm).performClick();
        assertTrue(BusDataManager.getCollectedByCity(DatabaseHelper.getInstance(app), "0575").isEmpty());
        assertEquals(2, PreferenceStore.getTipNumber());
    }

    @Test
    public void anArrivalReminderNotifiesWhenTheBusIsOnItsWayAndStops() throws Exception {
        // at 07:57 the 07:44 bus is on its way to stop 6, 城市广场
        HomeTests.busesAt(7, 57);
        // the reminder's sound, as the media player finds it on a device
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + com.zt.publicmodule.R.raw.ms), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Opening at 城市广场 makes the reminder watch that stop, which the 07:44 bus is heading for.
        BusLineDetailNewActivity activity = open("城市广场");
        // The first tap on the clock starts ArrivalService. Robolectric only records the start, so
        // the test builds the service from that intent itself.
        activity.findViewById(R.id.line_detail_clock_layout).performClick();
        Intent start = arrivalService();
        // Start id 1 here and start id 2 for the stop intent below, both sent to the same
        // controller.
        ServiceController<ArrivalService> service = Robolectric.buildService(ArrivalService.class, start).create().startCommand(0, 1);
        assertEquals(1, ArrivalService.count);

        final NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every posted notification is scanned because other notifications may be present
                // alongside the reminder's.
                for (Notification n : shadowOf(notifications).getAllNotifications()) {
                    // titled with the line's name
                    if ("城市广场站即将到站".equals(shadowOf(n).getContentText().toString())
                            && "1路".equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                        return true;
                    }
                }
                return false;
            }
        });

        // A second tap on the clock asks to cancel, and the confirm button sends the stop intent.
        activity.findViewById(R.id.line_detail_clock_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.zt.publicmodule.R.id.btn_confirm).performClick();
        Intent stop = arrivalService();
        // The stop intent goes to the same service instance, so its count, its stopSelf and the
        // stored flag can all be checked.
        service.withIntent(stop).startCommand(0, 2);
        assertEquals(0, ArrivalService.count);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Cancelling also clears the reminder flag on the favourite saved for this line and stop.
        assertFalse(BusDataManager.findCollected(DatabaseHelper.getInstance(app), "up-1路", "S006", "0575").isOpenService());
    }
}
