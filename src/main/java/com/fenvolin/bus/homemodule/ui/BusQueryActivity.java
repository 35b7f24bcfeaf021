/*
 * Search screen for bus lines and stops. With an empty box it lists saved history; typing starts a
 * server search, and the returned lines and stops are then narrowed locally as the text changes.
 * The first non-empty text sends one request and sets searchPending. Later edits only run
 * filterResults on allResults until the box is cleared or the request fails, either of which
 * resets the flag. Tapping a result opens the line or stop detail and saves it to history under
 * city code 0575, and loadHistory rebuilds BusLine and BusStop items from those saved entries.
 */
package com.fenvolin.bus.homemodule.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.BusLineAdapter;
import com.fenvolin.bus.homemodule.core.net.BusApiManager;
import com.fenvolin.bus.homemodule.entity.BusLine;
import com.fenvolin.bus.homemodule.entity.BusSearchResult;
import com.fenvolin.bus.homemodule.entity.BusStop;
import com.fenvolin.bus.homemodule.stop.StopUtils;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.database.BusDataManager;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.net.ApiCallback;
import com.zt.publicmodule.core.net.NetResponseError;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.ui.BaseActivity;
import com.zt.publicmodule.core.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交车线路搜索结果
 */
public class BusQueryActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancelButton;
    private EditText searchInput;
    private ListView resultListView;
    private RelativeLayout historyLayout;
    private List<BusEntity> historyEntities = null;

    /**
     * True while a search result set is requested or held; while true, text changes filter locally
     * instead of sending another request.
     */
    private boolean searchPending = false;
    private InputMethodManager inputMethodManager;
    protected BusLineAdapter adapter;
    private DatabaseHelper historyDbHelper;
    /**
     * Latest trimmed input; the response callback filters with it, so text typed while the request
     * is out still takes effect.
     */
    private String queryText = null;
    private TextView clearHistoryText;
    private View historyFooter;
    private BusSearchResult searchResult;
    private List<Object> searchResults;
    /**
     * Full server result, lines first and then stops, which filterResults searches; it stays null
     * until the first response arrives.
     */
    private List<Object> allResults;
    private RelativeLayout searchLayout;
    private Drawable clearIcon;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentWithTitle(R.layout.activity_busline_query_layout, false, false);
        historyDbHelper = DatabaseHelper.getInstance(this);
        // With a translucent status bar, the search bar gets a top margin so it is not drawn under
        // the status bar.
        if (AppConfig.isTranslucentEnabled()) {
            searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
            applyTopMargin(searchLayout);
        }
        historyLayout = (RelativeLayout) findViewById(R.id.serach_history_tag);
        searchInput = (EditText) findViewById(R.id.bus_search);
        searchInput.setHint("站点\\线路");
        cancelButton = (TextView) findViewById(R.id.bus_top_cannel);
        cancelButton.setOnClickListener(this);
        resultListView = (ListView) findViewById(R.id.bus_listview);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        adapter = new BusLineAdapter(this, historyDbHelper);
        clearIcon = getResources().getDrawable(R.drawable.clean_imput);
        historyFooter = getLayoutInflater()
                .inflate(R.layout.foot_trans_history, null);
        clearHistoryText = (TextView) historyFooter
                .findViewById(R.id.clean_history);
        // The footer doubles as the clear-history button; updateHistoryVisibility disables it when
        // there is no history.
        historyFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BusQueryActivity.this, "清除数据", Toast.LENGTH_SHORT).show();
                // The list is emptied only if the database clear reports success.
                if (BusDataManager.clearHistory(historyDbHelper)) {
                    adapter.clearItems();
                    updateHistoryVisibility(false);
                }
            }
        });
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        resultListView.addFooterView(historyFooter);
        resultListView.setAdapter(adapter);
        searchInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // 点击输入框右侧清除图标时清空输入
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                Rect rect = new Rect();
                searchInput.getGlobalVisibleRect(rect);
                // The tap zone is the rightmost 50 pixels of the box, where the clear icon is
                // drawn; raw screen coordinates are compared with the global visible rect.
                rect.left = rect.right - 50;
                if (rect.contains(x, y)) {
                    searchInput.setText("");
                    searchPending = false;
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // behave as usual.
                return false;
            }
        });
        setNoSpaceFilter(searchInput);
        // 输入框文字改变监听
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
                queryText = s.toString().trim();
                // Empty text ends the current search and shows history again, so the next typed
                // text sends a fresh request.
                if (TextUtils.isEmpty(s)) {
                    searchPending = false;
                    loadHistory();
                    return;
                }
                // Old items are cleared before either filtering or requesting.
                hideResults();
                if (searchPending) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        filterResults(s.toString());
                        return;
                    }
                } else {
                    // Set before the request so that further keystrokes filter instead of sending
                    // more requests; the error callbacks clear it.
                    searchPending = true;
                    ApiCallback busRequestHandler = new ApiCallback(BusQueryActivity.this,true) {
                        @Override
                        public void onError(NetResponseError responseError) {
                            // Resetting the flag on error lets the next keystroke retry the
                            // search.
                            searchPending = false;
                            super.onError(responseError);
                        }

                        @Override
                        protected void onErrorDetail(NetResponseError error, String errorMessage) {
                            searchPending = false;
                            super.onErrorDetail(error, errorMessage);
                        }

                        @Override
                        protected void onSuccess(NetResponseResult result) {
                            // The JSON is parsed with Gson into BusSearchResult, and lines and
                            // stops are merged into one mixed list, lines first.
                            searchResult = new GsonBuilder().create().fromJson(result.getJson(), BusSearchResult.class);
                            searchResults = new ArrayList<>();
                            allResults = new ArrayList<>();
                            for (BusLine busLine : searchResult.getData().getLines()) {
                                searchResults.add(busLine);
                                allResults.add(busLine);
                            }
                            for (BusStop busStop : searchResult.getData().getStops()) {
                                searchResults.add(busStop);
                                allResults.add(busStop);
                            }
                            // Filters with the current text rather than the sent text: if "1" was
                            // sent and the box now holds "12", only entries containing "12" are
                            // shown.
                            if (!TextUtils.isEmpty(queryText))
                                filterResults(queryText);
                        }

                        @Override
                        public void onResult(NetResponseResult result) {
                            super.onResult(result);
                        }
                    };
                    // The request carries the text present when the flag was off, such as the
                    // first character typed into an empty box.
                    BusApiManager.getInstance().requestSearch(s.toString(), busRequestHandler);

                    // Shows the clear icon that the touch listener above reacts to.
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            clearIcon, null);
                }
            }
        });

        resultListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging the list hides the soft keyboard; returning false keeps scrolling
                // working.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    inputMethodManager.hideSoftInputFromWindow(
                            resultListView.getWindowToken(), 0);
                }
                return false;
            }
        });

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view,
                                    final int position, long id) {
                if (adapter.isEmpty())
                    return;
                // Items are read from the adapter, so a tap acts on whichever list is on screen,
                // history or filtered results.
                final Object item = adapter.getItems().get(position);
                if (item == null)
                    return;
                // The keyboard is hidden before moving on to a detail screen.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                handleResultClick(item);
            }
        });

        findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadHistory();
    }

    /**
     * Sets the top margin to the status bar height using new LinearLayout params, which replace
     * any margins from the layout file.
     */
    private void applyTopMargin(View layout){
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin= LocationUtil.getStatusBarHeight(this);
        layout.setLayoutParams(layoutParams);
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit through finish plays the slide and fade animations.
        overridePendingTransition(R.anim.slide_alpha_in,
                R.anim.slide_alpha_out);
    }

    @Override
    public void onBackPressed() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bus_top_cannel) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            finish();
        }
    }

    /**
     * 输入框无法输入空格
     */
    public void setNoSpaceFilter(EditText editText) {
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Only input that is exactly one space is dropped, by returning an empty string;
                // returning null keeps the source, so longer inserted text is kept whole.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        }};
        // setFilters replaces any filters already set on the field.
        editText.setFilters(filters);
    }

    /**
     * 过滤搜索结果
     */
    private void filterResults(String keyword) {
        List<Object> filterResults = new ArrayList<Object>();

        // With no server result yet, the list is left as it is.
        if (allResults != null && allResults.size() > 0) {
            historyLayout.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.GONE);
            for (int i = 0; i < allResults.size(); i++) {
                if (allResults.get(i) instanceof BusLine) {
                    BusLine busLine = (BusLine) allResults.get(i);
                    // Matching is a case-insensitive substring test: lines match on line name and
                    // stops on the sn field, so "k1" matches a line named "K12".
                    if (busLine.getLineName().toUpperCase()
                            .contains(keyword.toUpperCase()))
                        filterResults.add(busLine);
                } else if (allResults.get(i) instanceof BusStop) {
                    BusStop busStop = (BusStop) allResults.get(i);
                    if (busStop.getSn().toUpperCase().contains(keyword.toUpperCase()))
                        filterResults.add(busStop);
                }
            }
            adapter.clearItems();
            adapter.setItems(filterResults);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and hides the history header and clear text before results are shown.
     */
    void hideResults() {
        adapter.clearItems();
        historyLayout.setVisibility(View.GONE);
        clearHistoryText.setVisibility(View.GONE);
    }

    /**
     * 更新历史记录
     */
    private void updateHistoryVisibility(boolean historyFound) {
        if (clearHistoryText == null)
            return;
        // With text in the box, the footer is made invisible rather than gone, and the history
        // header and text are left unchanged.
        if (!searchInput.getText().toString().trim().equals("")) {
            // 如果有文字查询
            historyFooter.setVisibility(View.INVISIBLE);
            return;
        }

        historyFooter.setVisibility(View.VISIBLE);

        if (historyFound) {
            historyLayout.setVisibility(View.VISIBLE);
            clearHistoryText.setVisibility(View.VISIBLE);
            clearHistoryText.setText("清除历史记录");
            // The footer is enabled only when there is history to clear.
            historyFooter.setEnabled(true);
        } else {
            historyLayout.setVisibility(View.GONE);
            clearHistoryText.setText("暂无历史记录");
            historyFooter.setEnabled(false);
        }
    }

    void loadHistory() {

        adapter.clearItems();
        // History is read for city code 0575, the same code that handleResultClick saves under.
        List<BusEntity> sortedHistoryBuslines = BusDataManager.getSortedHistory(historyDbHelper, "0575");
        if (sortedHistoryBuslines != null && sortedHistoryBuslines.size() > 0) {
            List<Object> items = new ArrayList<>();
            for (BusEntity busEntity : sortedHistoryBuslines) {
                // A true type() marks a saved line, whose name fills the line name and number
                // fields; otherwise the entry is a stop whose start and end names hold the ln and
                // la values saved by handleResultClick.
                if (busEntity.type()) {
                    BusLine busLine = new BusLine();
                    busLine.setId(busEntity.getId());
                    busLine.setEs(busEntity.getEndName());
                    busLine.setSn(busEntity.getStartName());
                    busLine.setNm(busEntity.getName());
                    busLine.setNo(busEntity.getName());
                    busLine.setLineName(busEntity.getName());
                    items.add(busLine);
                } else {
                    BusStop busStop = new BusStop();
                    busStop.setId(busEntity.getId());
                    busStop.setSn(busEntity.getName());
                    busStop.setLn(busEntity.getStartName());
                    busStop.setLa(busEntity.getEndName());
                    items.add(busStop);
                }
            }
            adapter.setItems(items);
        }

        // Only an empty box shows the history state; with text, updateHistoryVisibility returns
        // early after hiding the footer, and the clear icon stays.
        if (searchInput.getText().toString().trim().equals("")) {
            if (sortedHistoryBuslines != null
                    && sortedHistoryBuslines.size() > 0) {
                updateHistoryVisibility(true);
            } else {
                updateHistoryVisibility(false);
            }
            searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        } else {
            searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    clearIcon, null);
            updateHistoryVisibility(true);
        }
    }

    protected void handleResultClick(final Object item) {
        // Takes the helper from the base activity before saving history.
        historyDbHelper = getDatabaseHelper();
        if (item instanceof BusLine) {
            BusLine bus = (BusLine) item;
            // Opens the line detail with an empty string and zero coordinates, then records the
            // line in history with a query count of 0.
            StopUtils.openLineDetail(BusQueryActivity.this, bus.getId(), "", 0.0, 0.0,
                    historyDbHelper);
            BusEntity busEntity = new BusEntity();
            busEntity.setCityCode("0575");
            busEntity.setEndName(bus.getEs());
            busEntity.setId(bus.getId());
            busEntity.setQueryTimes(0);
            busEntity.setType(true);
            busEntity.setName(bus.getLineName());
            busEntity.setLineName(bus.getLineName());
            busEntity.setStartName(bus.getSs());
            busEntity.setDirection(bus.getDt());

            BusDataManager.saveHistory(historyDbHelper,
                    "0575", busEntity);

        } else if (item instanceof BusStop) {
            BusStop busStop = (BusStop) item;

            com.zt.publicmodule.core.model.BusStop busStopRequest;
            busStopRequest = new com.zt.publicmodule.core.model.BusStop();
            // ln and la are parsed with Double.valueOf, which throws NumberFormatException for
            // non-numeric text. They are also saved as the entry's start and end names so that
            // loadHistory can rebuild the stop.
            busStopRequest.setJingdu(Double.valueOf(busStop.getLn()));
            busStopRequest.setWeidu(Double.valueOf(busStop.getLa()));
            busStopRequest.setStopName(busStop.getSn());
            busStopRequest.setStopId(busStop.getId());
            BusEntity busStopEntity = new BusEntity();
            busStopEntity.setCityCode("0575");
            busStopEntity.setId(busStop.getId());
            busStopEntity.setQueryTimes(0);
            busStopEntity.setType(false);
            busStopEntity.setName(busStop.getSn());
            busStopEntity.setStartName(busStop.getLn());
            busStopEntity.setEndName(busStop.getLa());
            BusDataManager.saveHistory(historyDbHelper,
                    "0575", busStopEntity);
            // The core-model stop is passed to BusStopDetailActivity as the busStop extra, after
            // the history entry has been saved.
            Intent intent = new Intent(this, BusStopDetailActivity.class);
            intent.putExtra("busStop", busStopRequest);
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start asks for the keyboard to be shown; back, cancel and item taps set it back to
        // hidden.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
