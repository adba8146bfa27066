/*
 * Reads the bundled city list once in onCreate and shows the names in a plain list. A tap returns
 * the chosen name to the caller and closes the screen, and the back arrow closes it with no
 * result.
 */
package com.nordaza.Cityselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bean.City_Bean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * City picker over assets/cities.json. Returns RESULT_OK with "cityname", a name without 市.
 */
public class Selector_Activity extends BaseActivity implements View.OnClickListener {

    private TextView base_title;
    private ImageView iv_back;
    private ListView lv_city;
    /**
     * Backs the ArrayAdapter directly. It is filled before the adapter is created, so no change
     * notification is needed.
     */
    private List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_);
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("选择城市");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        try {
            // Gson maps the JSON onto City_Bean, and each data entry's name is copied in file
            // order. On IOException the list stays empty and an empty picker is shown.
            City_Bean city_bean = new Gson().fromJson(new InputStreamReader(getAssets().open("cities.json"), "UTF-8"), City_Bean.class);
            for (int i = 0; i < city_bean.data.size(); i++) {
                names.add(city_bean.data.get(i).name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        lv_city = (ListView) findViewById(R.id.lv_city);
        lv_city.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Every 市 is removed, e.g. "北京市" becomes "北京". Position i indexes names because
                // the adapter shows that list unchanged.
                intent.putExtra("cityname", names.get(i).replace("市", ""));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
