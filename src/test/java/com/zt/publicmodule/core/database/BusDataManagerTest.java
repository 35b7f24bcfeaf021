/*
 * Runs BusDataManager, the line and stop DAOs and SettingPreferences under Robolectric against the
 * database that TestDatabases.bundled gives. The tests check that history counts repeats and can
 * be cleared, that favourites toggle depending on their reminder state, that settings are read and
 * written, and that stops are found by name. Several tests depend on rows already in that
 * database: line up-1路 named 1路, stop S006 named 城市广场, city 0575 and an autoSetting of 15.
 */
package com.zt.publicmodule.core.database;

import android.app.Application;

import com.fenvolin.jalrodexBus.TestDatabases;
import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.PoiInfo;
import com.zt.publicmodule.core.model.Transfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusDataManagerTest {

    private Application app;
    private DatabaseHelper helper;

    @Before
    public void openBundledDatabase() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every BusDataManager call below is passed this helper. The settings test also opens
        // DatabaseHelper.getInstance(app) and expects it to see the value written through this
        // helper.
        helper = TestDatabases.bundled(app);
    }

    /**
     * Builds an entity for city 0575 with type true, so the history test can check that the type
     * flag survives a save and a read.
     */
    private static BusEntity line(String id, String name) {
        BusEntity entity = new BusEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setCityCode("0575");
        entity.setType(true);
        return entity;
    }

    @Test
    public void searchHistoryIsSavedCountedSortedAndCleared() {
        BusDataManager.saveHistory(helper, "0575", line("up-1路", "1路"));
        BusDataManager.saveHistory(helper, "0575", line("up-8路", "8路"));
        // The third save repeats the id up-8路, and history keeps one row per id and raises its
        // queryTimes instead, so three saves give 2 rows. Because 8路 is both the most queried and
        // the latest saved, it comes first whether the sort goes by count or by time.
        BusDataManager.saveHistory(helper, "0575", line("up-8路", "8路"));

        List<BusEntity> history = BusDataManager.getSortedHistory(helper, "0575");
        assertEquals(2, history.size());
        assertEquals("up-8路", history.get(0).getId());
        assertEquals(2, history.get(0).getQueryTimes());
        assertTrue(history.get(0).isType());

        // clearHistory answers true after the saves and false on the second call, when nothing is
        // left to remove.
        assertTrue(BusDataManager.clearHistory(helper));
        assertTrue(BusDataManager.getSortedHistory(helper, "0575").isEmpty());
        assertFalse(BusDataManager.clearHistory(helper));
    }

    @Test
    public void favouriteIsAddedFoundAndRemoved() {
        BusLine line = new BusLineDao("0575").queryLine(helper, "up-1路");
        BusStop stop = new BusStopDao("0575").queryStop(helper, "S006");
        stop.setOrder(6);

        // collectLine answers with a code. It gives 1 when the line and stop were not yet
        // collected and a favourite is added, 2 when the favourite exists with its reminder on and
        // is left alone, and 3 when it exists with the reminder off and is removed, as the later
        // null from findCollected shows.
        assertEquals(1, BusDataManager.collectLine(app, helper, "0575", line, stop));
        BusLineCollected found = BusDataManager.findCollected(helper, "up-1路", "S006", "0575");
        assertNotNull(found);
        assertEquals("城市广场", found.getCurrentStopName());
        assertEquals("1路", found.getBusLine().getLineName());
        assertEquals(1, BusDataManager.getCollectedByCity(helper, "0575").size());
        // The new favourite starts with its reminder off, and isServiceOpen finds it by line id,
        // stop name and city, not by stop id.
        assertFalse(BusDataManager.isServiceOpen(helper, "up-1路", "城市广场", "0575", "0"));

        found.setOpenService(true);
        // updateCollected writes the changed openService flag back, so the next isServiceOpen
        // reads true.
        assertTrue(BusDataManager.updateCollected(helper, found));
        assertTrue(BusDataManager.isServiceOpen(helper, "up-1路", "城市广场", "0575", "0"));
        // A favourite whose reminder is running is kept.
        assertEquals(2, BusDataManager.collectLine(app, helper, "0575", line, stop));

        found.setOpenService(false);
        BusDataManager.updateCollected(helper, found);
        assertEquals(3, BusDataManager.collectLine(app, helper, "0575", line, stop));
        assertNull(BusDataManager.findCollected(helper, "up-1路", "S006", "0575"));
    }

    @Test
    public void transferAndPoiHistoryAreKeptAndCleared() {
        Transfer transfer = new Transfer();
        transfer.setStartPosition("绍兴火车站");
        transfer.setEndPosition("鲁迅故里");
        BusDataManager.saveTransfer(helper, transfer);
        BusDataManager.saveTransfer(helper, transfer);
        List<Transfer> transfers = BusDataManager.getTransfers(helper);
        assertEquals(1, transfers.size());
        assertEquals(1, transfers.get(0).getQueryTimes());
        assertTrue(BusDataManager.clearTransfers(helper));
        assertTrue(BusDataManager.getTransfers(helper).isEmpty());

        PoiInfo poi = new PoiInfo();
        poi.setName("沈园");
        poi.setAddress("越城区鲁迅中路318号");
        poi.setLat(29.995);
        poi.setLng(120.592);
        BusDataManager.saveSearchPoi(helper, poi);
        BusDataManager.saveSearchPoi(helper, poi);
        List<PoiInfo> pois = BusDataManager.getSearchPois(helper);
        assertEquals(1, pois.size());
        assertEquals("沈园", pois.get(0).getName());
        assertEquals(1, pois.get(0).getQueryTimes());
        assertEquals(120.592, pois.get(0).getLng(), 1e-9);
        assertTrue(BusDataManager.clearSearchPois(helper));
    }

    @Test
    public void settingsAreReadFromTheBundledTable() {
        SettingPreferences settings = new SettingPreferences(helper);
        assertEquals("0575", settings.getCity());
        assertEquals(15, settings.getAutoSetting());
        assertNull(settings.getBackground());
        assertEquals("", settings.getUser().getPhone());

        settings.setAutoSetting(10);
        // A second SettingPreferences over DatabaseHelper.getInstance(app) reads 10, so
        // setAutoSetting stores the value at once rather than only in this object.
        assertEquals(10, new SettingPreferences(DatabaseHelper.getInstance(app)).getAutoSetting());
    }

    @Test
    public void stopsAreFoundByName() {
        List<BusEntity> stops = BusDataManager.searchStops(helper, "0575", "广场");
        assertEquals(1, stops.size());
        assertEquals("S006", stops.get(0).getId());
        assertEquals("城市广场", stops.get(0).getName());
        assertTrue(BusDataManager.searchStops(helper, "0575", "不存在").isEmpty());
        // A keyword that matches no stop gives an empty list, but a null keyword gives null, so
        // callers have to check for both.
        assertNull(BusDataManager.searchStops(helper, "0575", null));
    }
}
