/*
 * Adapter for change-history rows, showing each entry's type, date and content. The list comes in
 * through setIncomedetail and is read as given.
 */
package com.nordaza.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.R;
import com.nordaza.bean.Incomedetai;

import java.util.List;

/**
 * 零钱明细列表: 每行类型 (0 收入, 1 支出)、日期和内容
 */
public class Detail_list_Adapter extends BaseAdapter {
    private List<Incomedetai.Detail> incomedetail;

    public void setIncomedetail(List<Incomedetai.Detail> incomedetail) {
        this.incomedetail = incomedetail;
    }

    @Override
    public int getCount() {
        // An unset list shows no rows instead of throwing.
        return incomedetail == null ? 0 : incomedetail.size();
    }

    @Override
    public Object getItem(int i) {
        return incomedetail.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused, but the three text views are looked up again on every bind.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_detail_list, null);
        }
        // A type of "0" shows 收入, and any other value, null included, shows 支出.
        Incomedetai.Detail detail = incomedetail.get(i);
        ((TextView) view.findViewById(R.id.tv_detail_type)).setText("0".equals(detail.type) ? "收入" : "支出");
        ((TextView) view.findViewById(R.id.tv_detail_date)).setText(detail.date);
        ((TextView) view.findViewById(R.id.tv_detail_content)).setText(detail.content);
        return view;
    }
}
