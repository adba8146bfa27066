/*
 * Hosts the tab bar and one content area, and swaps in the fragment that FragmentCheck maps to the
 * checked tab id.
 */
package com.nordaza;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.nordaza.Base.BaseActivity;
import com.nordaza.fragment.FragmentCheck;

/**
 * 主页: 底部 找车位 / 发布 / 我的 三个标签切换对应的 Fragment.
 * Fragment 发起的 startActivityForResult 由 FragmentActivity 直接回传给该 Fragment.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        rg_main.setOnCheckedChangeListener(this);
        // Checked after the listener is set, so the first tab's fragment is loaded through
        // onCheckedChanged like any later switch.
        rg_main.check(R.id.rb_main_find);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment = FragmentCheck.getFragmentById(checkedId);
        // Ids with no mapped fragment leave the current content in place.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragment).commit();
        }
    }
}
