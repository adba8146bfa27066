/*
 * Builds four Chuzu_fragment pages with codes 0 to 3 and hands them to a Pager_Adapter on a
 * ViewPager. It keeps the ViewPager and the RadioGroup of tabs in step in both directions, and the
 * back arrow closes the screen.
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
import com.nordaza.fragment.Chuzu_fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的出租: 四个标签页 0未出租 1出租中 2已完成 3已下架, 每页一个 Chuzu_fragment (code 即页码).
 */
public class Chuzu_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView     iv_back;
    private TextView      base_title;
    private RadioGroup    rg_chuzu;
    private ViewPager     vp_chuzu;
    private Pager_Adapter pager_adapter;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuzu_);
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
        base_title.setText("我的出租");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rg_chuzu = (RadioGroup) findViewById(R.id.rg_chuzu);
        vp_chuzu = (ViewPager) findViewById(R.id.vp_chuzu);
        // code 必须在 onCreateView 之前赋值
        for (int i = 0; i < 4; i++) {
            Chuzu_fragment fragment = Chuzu_fragment.newInstance();
            fragment.code = i;
            fragments.add(fragment);
        }
        pager_adapter = new Pager_Adapter(getSupportFragmentManager());
        pager_adapter.setFragments(fragments);
        vp_chuzu.setAdapter(pager_adapter);
        rg_chuzu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to its position among the group's children, so the
                // buttons must be direct children in page order.
                vp_chuzu.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        vp_chuzu.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // A swipe checks the tab of the new page, and that calls the RadioGroup listener,
            // which sets the same page again. ViewPager ignores a move to its current item, and an
            // already checked button fires no change, so the round trip stops there.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rg_chuzu.getChildAt(position)).setChecked(true);
            }
        });
    }
}
