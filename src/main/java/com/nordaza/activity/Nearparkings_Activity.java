/*
 * Takes the Parking_Bean and the city name from the intent, sets up a Nearparking_adapter in type
 * 1 with the bean's partlist, and shows it in a list. The back arrow closes the screen.
 */
package com.nordaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.Nearparking_adapter;
import com.nordaza.bean.Parking_Bean;

/**
 * Nearby lots sent by Find_fragment as "parkingbean", with navigation and the way on to
 * SendOrder_Activity through Nearparking_adapter.
 */
public class Nearparkings_Activity extends BaseActivity implements View.OnClickListener {

    private TextView base_title;
    private ImageView iv_back;
    private ListView lv_nearparking;
    private Nearparking_adapter nearparking_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearparkings_);
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("附近停车场");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // The extras must hold a Parking_Bean under "parkingbean". It is read once, and only its
        // partlist is used.
        Parking_Bean bean = (Parking_Bean) getIntent().getExtras().getSerializable("parkingbean");
        // The adapter gets the city name from the same intent as the bean.
        nearparking_adapter = new Nearparking_adapter(context, getIntent().getStringExtra("cityname"));
        // Any type but 0 shows the navigation area and the month row.
        nearparking_adapter.setType(1);
        // The list is set before the adapter is attached, so the first layout already shows every
        // lot.
        nearparking_adapter.setPartlist(bean.partlist);
        lv_nearparking = (ListView) findViewById(R.id.lv_nearparking);
        lv_nearparking.setAdapter(nearparking_adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
