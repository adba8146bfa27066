/*
 * Builds three Yuding_fragment pages with codes 0 to 2 in a Pager_Adapter on a ViewPager. It keeps
 * that pager and the RadioGroup of tabs in step in both directions, and the back arrow closes the
 * screen.
 */
package com.nordaza.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.Pager_Adapter;
import com.nordaza.fragment.Yuding_fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预订: 三个标签页 0预订中 1已完成 2退款, 每页一个 Yuding_fragment (code 即页码).
 */
public class Myreserve_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView     iv_back;
    private TextView      base_title;
    private RadioGroup    rg_yuding;
    private ViewPager     vp_yuding;
    private Pager_Adapter pager_adapter;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myreserve_);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("我的预订");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rg_yuding = (RadioGroup) findViewById(R.id.rg_yuding);
        vp_yuding = (ViewPager) findViewById(R.id.vp_yuding);
        // code 必须在 onCreateView 之前赋值
        for (int i = 0; i < 3; i++) {
            Yuding_fragment fragment = Yuding_fragment.newInstance();
            fragment.code = i;
            fragments.add(fragment);
        }
        // Pager_Adapter receives the list only after every code is set.
        pager_adapter = new Pager_Adapter(getSupportFragmentManager());
        pager_adapter.setFragments(fragments);
        vp_yuding.setAdapter(pager_adapter);
        rg_yuding.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's index among the group's children selects the page, so the
                // buttons must be direct children in page order.
                vp_yuding.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        vp_yuding.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // A swipe checks the matching tab, whose listener sets the same page again. ViewPager
            // ignores a move to its current item, and an already checked button fires no change,
            // so the loop ends there.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rg_yuding.getChildAt(position)).setChecked(true);
            }
        });
    }
}
