/*
 * Shows the parking spaces of a lot as rows with a tappable selector, price text, space number,
 * time window and lock label. Tapping a selector stores its position in the public flag and
 * reports it through SendTotleClick. It then redraws everything, so only the row whose index
 * equals flag shows the selected image. The price text depends on the item's type string ("0" to
 * "3"). The total TextView and the price interface are only stored here.
 */
package com.nordaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.R;
import com.nordaza.bean.Partdetai_Bean;
import com.nordaza.inter.SenderPriceInterface;
import com.nordaza.interfaces.SendTotleClick;

import java.util.List;

/**
 * 车位选择页面适配器
 */
public class Position_Adapter extends BaseAdapter {
    private List<Partdetai_Bean.Partdetai.Partlist> partlist;//数据集合
    /**
     * Index of the selected row; -1 means none selected. Public, so callers can read or reset it.
     */
    public int flag = -1;//标记哪个item
    private Context context;//上下文
    /**
     * Shared field holding the holder of the row bound most recently.
     */
    private ViewHolder holder = null;
    private TextView total;//价格总计
    private SenderPriceInterface senderPriceInterface;
    private SendTotleClick sendTotleClick;//回调点击的position

    public Position_Adapter(TextView total) {
        this.total = total;
    }

    public void setSenderPriceInterface(SenderPriceInterface senderPriceInterface) {
        this.senderPriceInterface = senderPriceInterface;
    }

    public void setPartlist(List<Partdetai_Bean.Partdetai.Partlist> partlist) {
        this.partlist = partlist;
    }

    @Override
    public int getCount() {
        return partlist == null ? 0 : partlist.size();
    }

    public void setOnclickMoney(SendTotleClick sendTotleClick) {
        this.sendTotleClick = sendTotleClick;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row's position serves as its id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        context = viewGroup.getContext();
        if (view == null) {
            view = View.inflate(context, R.layout.position_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //如果选中
        if (flag == i) {
            holder.id_cb_select_child.setBackgroundResource(R.mipmap.fukuan05);
        } else {
            holder.id_cb_select_child.setBackgroundResource(R.mipmap.fukuan06);
            holder.lin_number.setVisibility(View.GONE);
        }
        //当选项改变则返回当前位置
        holder.id_cb_select_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the selection before calling back, so the receiver can read flag;
                // notifyDataSetChanged then swaps the old row back to the unselected image.
                flag = i;
                if (sendTotleClick != null) {
                    sendTotleClick.setOnclickMoney(i);
                }
                notifyDataSetChanged();
            }
        });
        //根据类型显示价格
        if (partlist.get(i).type.equals("0")) {
            holder.tv_item_price.setText("免费");
            holder.lin_number.setVisibility(View.GONE);
        } else if (partlist.get(i).type.equals("1")) {
            holder.tv_item_price.setText("￥" + partlist.get(i).money + "元/次");
            holder.lin_number.setVisibility(View.GONE);
        } else if (partlist.get(i).type.equals("2")) {
            holder.tv_item_price.setText("￥" + partlist.get(i).money + "元/时");
            holder.lin_number.setVisibility(View.GONE);
        } else if(partlist.get(i).type.equals("3")) {
            holder.tv_item_price.setText("￥" + partlist.get(i).money + "元/月");
            holder.lin_number.setVisibility(View.GONE);
        }
        //显示车位号
        holder.tv_item_title.setText("车位号：" + partlist.get(i).partNum);
        //显示车位使用时间
        holder.tv_item_time.setText(partlist.get(i).tingStartTime + "至" + partlist.get(i).tingEndTime);
        //是否使用锁
        if (partlist.get(i).haveLock.equals("0")) {
            holder.tv_item_state.setText("有锁");
        } else {
            holder.tv_item_state.setText("无锁");
        }
        return view;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView id_cb_select_child;//check
        public TextView tv_item_title;//标题
        public TextView tv_item_state;//地锁状态
        public TextView tv_item_time;//时间
        public TextView tv_item_price;//价格
        public LinearLayout lin_number;
        public ImageView iv_add;
        public ImageView iv_reduce;
        public TextView tv_number;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.id_cb_select_child = (TextView) rootView.findViewById(R.id.id_cb_select_child);
            this.tv_item_title = (TextView) rootView.findViewById(R.id.tv_item_title);
            this.tv_item_state = (TextView) rootView.findViewById(R.id.tv_item_state);
            this.tv_item_time = (TextView) rootView.findViewById(R.id.tv_item_time);
            this.tv_item_price = (TextView) rootView.findViewById(R.id.tv_item_price);
            this.lin_number = (LinearLayout) rootView.findViewById(R.id.lin_number);
            this.tv_number = (TextView) rootView.findViewById(R.id.tv_qianggou_xiangqing_nub);
            this.iv_add = (ImageView) rootView.findViewById(R.id.iv_qianggou_xiangqing_add);
            this.iv_reduce = (ImageView) rootView.findViewById(R.id.iv_qianggou_xiangqing_reduce);
        }
    }
}
