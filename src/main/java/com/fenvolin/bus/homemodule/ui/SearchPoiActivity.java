/*
 * Picks a start or end point for a trip and returns it to the caller as a result intent. The
 * caller's "titleFlag" extra sets the mode. "0" returns code 1003 with a "start" name, and any
 * other value returns 1004 with an "end" name; every path also puts "lat", "lng" and "latlng". The
 * point can be the current AppConfig position, a point chosen in SelectMapPointActivity (request
 * 1008, reply 1009), or a POI from a city-limited AMap keyword search. The list shows saved
 * history, reloaded in onResume, until a search result arrives, and picking a POI saves it to that
 * history.
 */
package com.fenvolin.bus.homemodule.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.PoiSearchAdapter;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.LocationUtil;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.model.PoiInfo;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.widget.DialogWaiting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 搜索输入界面
 */
public class SearchPoiActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {


    /**
     * Obtained in onCreate before initViews, which registers the focus listener that uses it.
     */
    private InputMethodManager inputMethodManager;

    private EditText searchInput;
    private ListView resultList;
    private TextView clearHistoryText;
    private ProgressBar progressBar;
    /**
     * Shows either saved history or live search results, both as PoiItem lists.
     */
    protected PoiSearchAdapter poiAdapter;
    private View footerView;
    // 对话框
    private DialogWaiting waitingDialog;
    private LinearLayout searchLayout;
    /**
     * 查询对象
     */
    private PoiSearch.Query poiQuery;

    private PoiSearch poiSearch;
    private String pickMode;//选择起点或者终点模式

    private List<PoiInfo> historyPois = null;

    /**
     * Replaces the layout's params with match-parent width, wrap-content height and a top margin
     * equal to the status bar height, so the search bar sits below a translucent status bar; other
     * margins from XML are dropped.
     */
    private void applyTopMargin(View layout) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = LocationUtil.getStatusBarHeight(this);
        layout.setLayoutParams(layoutParams);
    }

    public void initViews() {
        if (AppConfig.isTranslucentEnabled()) {
            searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
            applyTopMargin(searchLayout);
        }

        searchInput = (EditText) findViewById(R.id.search_key);
        progressBar = (ProgressBar) findViewById(R.id.search_bar);

        findViewById(R.id.my_location_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnMyLocation();
            }
        });

        findViewById(R.id.map_location_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1008 is the one onActivityResult checks for.
                startActivityForResult(new Intent(SearchPoiActivity.this, SelectMapPointActivity.class), 1008);
            }
        });

        resultList = (ListView) findViewById(R.id.search_poi_listview);
        poiAdapter = new PoiSearchAdapter(this, progressBar, null, dbHelper);

        footerView = getLayoutInflater().inflate(
                R.layout.foot_trans_history, null);
        clearHistoryText = (TextView) footerView.findViewById(R.id.clean_history);

        // The toast appears before clearing; the list is emptied and the label changed only if the
        // database clear reports success.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SearchPoiActivity.this, "清除数据", Toast.LENGTH_SHORT).show();
                if (BusDataManager.clearSearchPois(dbHelper)) {
                    poiAdapter.clear();
                    clearHistoryText.setText("暂无历史记录");
                }
            }
        });
        // The footer is added before setAdapter because older ListView versions accept footers
        // only before an adapter is set.
        resultList.addFooterView(footerView);
        resultList.setAdapter(poiAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit starts a new asynchronous search. Clearing the box starts
                // none and leaves the current list as it is.
                if (!TextUtils.isEmpty(s.toString())) {
                    // Searches by keyword with no type filter inside the city named by
                    // app_city_name, up to 100 results per page, limited to that city. Replacing
                    // poiQuery on each edit lets onPoiSearched drop replies to older queries.
                    poiQuery = new PoiSearch.
                            Query(s.toString(), "", getString(R.string.app_city_name));

                    poiQuery.setPageSize(100);
                    poiQuery.setCityLimit(true);

                    poiSearch = new PoiSearch(SearchPoiActivity
                            .this, poiQuery);
                    poiSearch.setOnPoiSearchListener(SearchPoiActivity.this);
                    poiSearch.searchPOIAsyn();
                }
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the keyboard open on focus and hides it on blur.
                if (hasFocus) {
                    inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Falls back to the shared database helper if the base activity has none.
                if (dbHelper == null) {
                    dbHelper = DatabaseHelper.getInstance(SearchPoiActivity.this);
                }
                Intent resultIntent = new Intent();
                PoiItem poiItem = poiAdapter.getPoi(position);
                // A null item returns nothing, and the screen stays open.
                if (poiItem != null) {
                    resultIntent.putExtra("lat", poiItem.getLatLonPoint().getLatitude());
                    resultIntent.putExtra("lng", poiItem.getLatLonPoint().getLongitude());
                    resultIntent.putExtra("latlng", new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
                    // Mode "0" answers with 1003 and a "start" title, and any other mode with 1004
                    // and an "end" title.
                    if (pickMode.equals("0")) {
                        resultIntent.putExtra("start", poiItem.getTitle());
                        setResult(1003, resultIntent);
                    } else {
                        resultIntent.putExtra("end", poiItem.getTitle());
                        setResult(1004, resultIntent);
                    }
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.setName(poiItem.getTitle());
                    poiInfo.setId(poiItem.getPoiId());
                    poiInfo.setAddress(poiItem.getSnippet());
                    // Storing the pick time is what lets the adapter order history when onResume
                    // reloads it.
                    poiInfo.setLastQueryTime(new Date().toString());
                    poiInfo.setLat(poiItem.getLatLonPoint().getLatitude());
                    poiInfo.setLng(poiItem.getLatLonPoint().getLongitude());
                    BusDataManager.saveSearchPoi(dbHelper, poiInfo);
                    finish();
                }

            }
        });

        // 把光标置于输入框的最后
        Editable etext = searchInput.getText();
        if (etext instanceof Spannable) {
            // Places the cursor after any existing text in the search box.
            Selection.setSelection(etext, etext.length());
        }
    }

    /**
     * 返回值为当前位置的点坐标
     */
    public void returnMyLocation() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("lat", AppConfig.latitude);
        resultIntent.putExtra("lng", AppConfig.longitude);
        resultIntent.putExtra("latlng", new LatLng(AppConfig.latitude, AppConfig.longitude));
        int result = 0;
        if (pickMode.equals("0")) {
            result = 1003;
            resultIntent.putExtra("start", "我的位置");
        } else {
            result = 1004;
            resultIntent.putExtra("end", "我的位置");
        }
        setResult(result, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only reply 1009 to request 1008 is forwarded; any other reply, such as backing out of
        // the map screen, leaves this screen open. Missing coordinates default to 0.
        if (requestCode == 1008 && resultCode == 1009) {
            int result = 0;
            String name = data.getStringExtra("name");
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("lat", lat);
            resultIntent.putExtra("lng", lng);
            resultIntent.putExtra("latlng", new LatLng(lat, lng));
            if (pickMode.equals("0")) {
                result = 1003;
                resultIntent.putExtra("start", name);
            } else {
                result = 1004;
                resultIntent.putExtra("end", name);
            }
            setResult(result, resultIntent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_trans_search, false, false);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard to stay visible whenever this window has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // pickMode has to be read before initViews, because the click handlers and
        // onActivityResult compare it with "0".
        pickMode = getIntent().getStringExtra("titleFlag");
        initViews();
        waitingDialog = DialogWaiting.build(this);

        findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int errorId) {
        // Replies for any query other than the latest are ignored. The error code is not checked,
        // and an empty result leaves the previous list on screen.
        if (result != null && result.getQuery() != null && result.getQuery().equals(poiQuery)) {
            List<PoiItem> poiItems = result.getPois();// 取得第一页的
            // Only the first page of the response is shown, up to the page size of 100.
            if (result.getPois() != null && result.getPois().size() > 0) {
                poiAdapter.setPoiItems(result.getPois());
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the map picker, so history replaces
        // whatever results were on screen.
        List<PoiInfo> savedPois = BusDataManager.getSearchPois(this.dbHelper);
        if (savedPois != null && savedPois.size() > 0) {
            savedPois = poiAdapter.sortByQueryTimes(savedPois);
            ArrayList<PoiItem> result = new ArrayList<>();
            for (PoiInfo info : savedPois) {
                // History items are rebuilt with an empty POI id, so picking one saves it back
                // with an empty id.
                PoiItem item = new PoiItem("", new LatLonPoint(info.getLat(), info.getLng()), info.getName(), info.getAddress());
                result.add(item);
            }
            poiAdapter.setPoiItems(result);
            footerView.setVisibility(View.VISIBLE);
        } else {
            // With no history, only the footer label changes, and the footer's visibility stays as
            // it was.
            clearHistoryText.setText("暂无历史记录");
        }
    }

}
