/*
 * Lets the user search stops by typing, filters a list as the text changes, and returns the chosen
 * stop to the caller as an activity result. onCreate wires all listeners once. Typing feeds the
 * adapter's filter, and a tap on a row looks the stop up in the local database and hands it back
 * through returnSelectedStop. The soft keyboard is requested when the screen starts and hidden
 * before each exit and while the list is dragged. The result uses code 2, with the stop parcelled
 * under "bundleResult" inside an extra named "bundle2", which BusStopDetailActivity reads when
 * request 1 comes back.
 */
package com.fenvolin.bus.homemodule.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.bus.homemodule.R;
import com.fenvolin.bus.homemodule.adapter.BusStopSearchAdapter;
import com.zt.publicmodule.core.Constant.AppConfig;
import com.zt.publicmodule.core.util.StatusBarUtil;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.BusStopDao;
import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.ui.BaseActivity;

import java.util.List;

public class BusQueryDestinationActivity extends BaseActivity implements View.OnClickListener{


    private EditText searchEditText;
    private TextView cancelButton;
    protected BusStopSearchAdapter adapter;
    private Drawable clearIcon;
    private ListView listView;
    List<BusEntity> busEntities = null;
    /**
     * Shared by the adapter and returnSelectedStop, so filtering and the final stop lookup read
     * the same database.
     */
    private DatabaseHelper databaseHelper;
    private RelativeLayout searchLayout;
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentWithTitle(R.layout.activity_busstop_query_layout, false, false);
        databaseHelper = DatabaseHelper.getInstance(this);

        // The search bar is pushed below the status bar only in translucent mode; otherwise it
        // keeps the parameters from the layout file.
        if (AppConfig.isTranslucentEnabled()) {
            searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
            applyTopMargin(searchLayout);
        }
        searchEditText = (EditText) findViewById(R.id.bus_search);
        cancelButton = (TextView) findViewById(R.id.bus_top_cannel);
        cancelButton.setOnClickListener(BusQueryDestinationActivity.this);
        listView = (ListView) findViewById(R.id.bus_listview);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        adapter = new BusStopSearchAdapter(this, databaseHelper);
        clearIcon = getResources().getDrawable(R.drawable.clean_imput);

        listView.setAdapter(adapter);

        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int eventX = (int) event.getRawX();
                    int eventY = (int) event.getRawY();
                    Rect rect = new Rect();
                    // Both sides use screen coordinates: the raw event X/Y against the field's
                    // on-screen rect. For a field spanning x 100..700, a release at x 680 falls
                    // inside 650..700 and clears the text, while a release at x 640 does not.
                    searchEditText.getGlobalVisibleRect(rect);

                    // a touch on the rightmost 50 px (the clear icon) empties the field
                    rect.left = rect.right - 50;

                    if (rect.contains(eventX, eventY)) {
                        searchEditText.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement happen even when the text was just cleared.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the adapter filter with the whole current text, including the
                // clear above, which passes an empty sequence.
                adapter.getFilter().filter(s);
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Hides the keyboard as soon as the list is dragged; returning false keeps
                    // normal scrolling and item clicks working.
                    inputMethodManager.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click while the adapter has no rows, or on a row without an entity, does
                // nothing and the screen stays open.
                if (!adapter.isEmpty() && adapter.getBusEntity(position) != null) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    returnSelectedStop(adapter.getBusEntity(position));
                }
            }
        });

    }

    /**
     * Looks up the full BusStop for the entity's id and finishes with it as the result. The caller
     * must read the nested bundle, not a top-level extra. The result goes back to whichever
     * activity started this one for a result, regardless of the class named in the intent.
     */
    protected void returnSelectedStop(BusEntity busEntity) {
        BusStopDao busStopDao = new BusStopDao("0575");
        BusStop stop = busStopDao.queryStop(databaseHelper, busEntity.getId());
        Intent intent = new Intent(BusQueryDestinationActivity.this, BusStopDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleResult", stop);
        intent.putExtra("bundle2", bundle);
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so both the cancel button and a selection leave with the same
        // slide-and-fade transition.
        overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests the keyboard each time the activity becomes visible, including when it returns
        // from another screen.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Sets the hidden state before leaving so the keyboard does not stay over the previous
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bus_top_cannel) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            finish();
        }
    }

    /**
     * Replaces the view's layout params with LinearLayout ones whose top margin equals the status
     * bar height, so the view's parent is expected to be a LinearLayout. Width and height become
     * match-parent and wrap-content, overriding the values from the layout file.
     */
    private void applyTopMargin(View layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = StatusBarUtil.getStatusBarHeight(this);
        layout.setLayoutParams(params);
    }
}
