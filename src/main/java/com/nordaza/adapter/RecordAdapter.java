/*
 * Lists lock open and close records from a RecordModel. Each row shows the time, an action label
 * and a masked phone number. Every row is inflated anew rather than recycled, and each value is
 * read straight from the model's lock list.
 */
package com.nordaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.R;
import com.nordaza.bean.RecordModel;

/**
 * 开锁记录适配器
 */
public class RecordAdapter extends BaseAdapter {
    private  Context context;
    private  RecordModel model;

    public RecordAdapter(Context context,  RecordModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        // model and its lock list must be non-null; the count is read on every call rather than
        // cached.
        return model.getLocklist().size();
    }

    @Override
    public Object getItem(int position) {
        return model.getLocklist().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates and looks up a fresh row.
        View view = View.inflate(context, R.layout.item_record, null);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        //展示时间
        tv_time.setText(model.getLocklist().get(position).getAdtime()+"");
        //展示类型
        if (model.getLocklist().get(position).getType().equals("0")) {
            tv_state.setText("开锁");
        } else {
            tv_state.setText("关锁");
        }
        //展示手机号（中间四位隐藏）
        if (model.getLocklist().get(position).getPhoneNum()!=null && model.getLocklist().get(position).getPhoneNum().length()==11){
            tv_phone.setText(model.getLocklist().get(position).getPhoneNum().substring(0,3)+"****"+model.getLocklist().get(position).getPhoneNum().substring(model.getLocklist().get(position).getPhoneNum()
                    .length()-4,model.getLocklist().get(position).getPhoneNum().length()));
        }else {
            tv_phone.setText("暂无手机号");
        }
        return view;
    }
}
