/*
 * Builds a one-row city list inside the shared base layout, and tapping the row only closes the
 * screen, with no result set before finish.
 */
package com.fenvolin.bus.homemodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvolin.bus.homemodule.R;
import com.zt.publicmodule.core.ui.BaseActivity;

/**
 * 选择城市: the app serves one city (0575), so the list holds it alone and a pick closes the screen.
 */
public class SelectCityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_select_city, true);
        setTitleDefault(getString(R.string.select_city));
        ListView cityList = (ListView) findViewById(R.id.city_list);
        // The adapter's only row is the app_city_name string, so the click position is always 0
        // and the handler has no need to read it.
        cityList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.app_city_name)}));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
            }
        });
    }
}
