/*
 * Shows the lines that serve one stop, loaded from the network, and opens a line's detail screen
 * when a row or one of its directions is tapped. onCreate reads the stop from the launching intent
 * and stops early if it is missing. Otherwise it wires the title refresh button, the destination
 * search and the list, then triggers the first load. loadStationDetails turns the reply into
 * BusStationDetail rows, tags each row as type "2" or "1" by which direction ids are present, and
 * replaces the adapter's contents. The destination search runs BusQueryDestinationActivity as
 * request 1, and its result only updates the destination label. An ad banner for the stop starts
 * after the first load is requested and is terminated in onDestroy.
 */
package com.fenvolin.bus.homemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.BusStationAdapter;
import com.fenvolin.bus.homemodule.stop.StopUtils;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.zt.publicmodule.core.util.LineIdValidator;
import com.zt.publicmodule.core.model.BusStationDetail;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.widget.AdBannerManager;
import com.zt.publicmodule.core.widget.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStopDetailActivity extends BaseActivity {

    private ListView stopListView;
    private BusStationAdapter adapter;
    /**
     * Copied from the stop once in onCreate and sent with every station request, including
     * refreshes.
     */
    private String stopId;
    private BusStop busStop;
    private TextView endStopNameView;
    private AdBannerManager adBannerManager;
    private RelativeLayout titleSearchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_bus_station_info, false);

        busStop = getIntent().getParcelableExtra("busStop");
        // Without a "busStop" extra the layout stays inflated, but no listeners are wired, nothing
        // is loaded and no ad banner is created.
        if (busStop == null) {
            return;
        }
        stopId = busStop.getStopId();
        endStopNameView = (TextView) findViewById(R.id.end_stop_name_tv);
        // Placeholder label kept until a destination is chosen; onRightAction restores it.
        endStopNameView.setText("请输入目的站");

        setTitleWithIcon(busStop.getStopName(), R.drawable.right_button_refrsh);
        // The title's right button, given the refresh icon above, spins and reloads the station
        // list.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefreshAnimation();
                loadStationDetails();
            }
        });

        titleSearchLayout = (RelativeLayout) findViewById(R.id.title_middle_search_rl);
        titleSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSearch = new Intent(getApplicationContext(), BusQueryDestinationActivity.class);
                // onActivityResult acts only when request code 1 comes back together with result
                // code 2.
                startActivityForResult(intentSearch, 1);
            }
        });

        stopListView = (ListView) findViewById(R.id.stop_listview);
        adapter = new BusStationAdapter(this, new BusStationAdapter.BusStationListener() {
            @Override
            public void onOnItemClick(BusStationDetail item) {
                dbHelper = getDatabaseHelper();
                StopUtils.openLineDetail(BusStopDetailActivity.this, item.getUpLineId(),
                        busStop.getStopName(), busStop.getJingdu(), busStop.getWeidu(), dbHelper);
            }

            @Override
            public void onOffItemClick(BusStationDetail item) {
                // A direction click opens that direction's own line id directly, without the
                // fallback used for whole-row clicks.
                StopUtils.openLineDetail(BusStopDetailActivity.this, item.getDownLineId(),
                        busStop.getStopName(), busStop.getJingdu(), busStop.getWeidu(), dbHelper);
            }
        });
        stopListView.setAdapter(adapter);
        stopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dbHelper = getDatabaseHelper();
                BusStationDetail item = (BusStationDetail) adapter.getItem(position);
                if (item == null) {
                    return;
                }

                // Both types take the up-line id when it is non-empty and fall back to the
                // down-line id. Rows of any other type are ignored. For example, a row with an
                // empty up id and a down id of "X" opens "X".
                if (item.getType().equals("2")) {
                    String lineId;
                    if (LineIdValidator.isNotEmpty(item.getUpLineId())) {
                        lineId = item.getUpLineId();
                    } else {
                        lineId = item.getDownLineId();
                    }
                    StopUtils.openLineDetail(BusStopDetailActivity.this, lineId,
                            busStop.getStopName(), busStop.getJingdu(), busStop.getWeidu(),dbHelper);
                    return;
                } else if (item.getType().equals("1")) {
                    if (LineIdValidator.isNotEmpty(item.getUpLineId())) {
                        StopUtils.openLineDetail(BusStopDetailActivity.this, item.getUpLineId(),
                                busStop.getStopName(), busStop.getJingdu(), busStop.getWeidu(),dbHelper);
                    } else {
                        StopUtils.openLineDetail(BusStopDetailActivity.this, item.getDownLineId(),
                                busStop.getStopName(), busStop.getJingdu(), busStop.getWeidu(),dbHelper);
                    }
                    return;
                }
            }
        });

        loadStationDetails();

        adBannerManager = new AdBannerManager(this, "3", busStop.getStopName());
        adBannerManager.startAd();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed selection (result 2 for request 1) changes the screen; a cancel or back
        // press leaves the label as it was. The stop read here is the chosen destination, not the
        // field busStop.
        if (requestCode == 1 && resultCode == 2) {
            Bundle extras = data.getBundleExtra("bundle2");
            BusStop busStop = extras.getParcelable("bundleResult");
            String stopName = busStop.getStopName();
            endStopNameView.setText(stopName);
            String stopID = busStop.getStopId();
            setTitleText(stopID);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setTitleText(String title) {
    }

    /**
     * Requests station data for stopId and rebuilds the list in the callback. Each successful
     * reply with a list replaces the rows rather than appending to them, so repeated refreshes do
     * not duplicate entries.
     */
    private void loadStationDetails() {

        ApiCallback callback = new ApiCallback(this) {
            @Override
            protected void onErrorDetail(NetResponseError error, String errorMessage) {
                super.onErrorDetail(error, errorMessage);
                // A toast appears only for a non-empty message, after the base callback has
                // handled the error.
                if (errorMessage != null && !errorMessage.equals("")) {
                    Toast.makeText(BusStopDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(NetResponseResult result) {
                // A missing or non-array "l" field leaves list null. This returns early, so the
                // adapter keeps whatever rows it showed before. An empty array clears the rows.
                JSONArray list = null;
                try {
                    list = result.getDataObject().getJSONArray("l");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (list == null) {
                    return;
                }
                // An empty array clears the list and shows a notice that this stop has no vehicle
                // data.
                if (list.length() == 0) {
                    adapter.setStations(new ArrayList<BusStationDetail>());
                    adapter.notifyDataSetChanged();
                    NoticeDialog.show(getContext(), "该站点无车辆数据");
                    return;
                }
                // Each array element becomes one row. optString and optInt yield "" and 0 for
                // absent keys, so an element carrying only "n" produces a row with both ids empty.
                List<BusStationDetail> stations = new ArrayList<>();
                try {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        BusStationDetail station = new BusStationDetail();
                        station.setLineName(object.optString("n"));
                        station.setUpLineId(object.optString("0i"));
                        station.setUpLineNextStationName(object.optString("0ns"));
                        station.setUpLineDistance(object.optInt("0nb"));
                        station.setDownLineId(object.optString("1i"));
                        station.setDownLineNextStationName(object.optString("1ns"));
                        station.setDownLineDistance(object.optInt("1nb"));
                        // "2": both directions serve this stop, "1": only one direction
                        if (LineIdValidator.isNotEmpty(station.getUpLineId()) && LineIdValidator.isNotEmpty(station.getDownLineId())) {
                            station.setType("2");
                        } else if (LineIdValidator.isEmpty(station.getUpLineId()) || LineIdValidator.isEmpty(station.getDownLineId())) {
                            station.setType("1");
                        }
                        stations.add(station);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.setStations(stations);
                adapter.notifyDataSetChanged();
                // Here the dialog covers a non-empty response that produced no rows. An empty list
                // shows it above, and a missing list returns before reaching this point.
                if (adapter.getCount() == 0) {
                    NoticeDialog.show(getContext(), "该站点无车辆数据");
                }
            }
        };
        BusApiManager.getInstance().requestStation(stopId, callback);
    }

    public void startRefreshAnimation() {
        // The linear interpolator makes the title button spin at a constant speed.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.image_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        if (animation != null) {
            saveButton.startAnimation(animation);
        }
    }

    @Override
    protected void onRightAction() {
        loadStationDetails();
        startRefreshAnimation();
        endStopNameView.setText("请输入目的站");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner exists only when onCreate got past the stop check.
        if (adBannerManager != null) {
            adBannerManager.terminate();
        }
    }
}
