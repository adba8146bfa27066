/*
 * Binds a user's lease and order entries into order_item rows and lets the user withdraw or delete
 * entries through the server. The value from setCode decides how every row is drawn and what its
 * lower button does. Mode 0 withdraws after confirmation, 1 hides the button, 2 deletes by orderId
 * at once, and 3 deletes by fabuId after confirmation. delete and cancel post a JSON command in a
 * "json" form field to the URL in R.string.url, showing the loading dialog until a reply arrives.
 * On success they remove the bound row from lease and redraw, and tapping the row body opens
 * Parkingdetails_Activity.
 */
package com.nordaza.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.R;
import com.nordaza.activity.Parkingdetails_Activity;
import com.nordaza.bean.Mylease_Bean;
import com.nordaza.utils.ImageLoaderUtil;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.ProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Order_Adapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Kept by reference from setLease; delete and cancel remove entries from this same list, so
     * the caller's list shrinks too.
     */
    private List<Mylease_Bean.Leaselist> lease;
    private Context context;
    private String uid;
    /**
     * Values 0 to 3 select a layout mode in getView; any other value leaves the state and button
     * views as inflated or as a previous bind left them.
     */
    private int code;
    private Dialog dialog;

    public void setLease(List<Mylease_Bean.Leaselist> lease) {
        this.lease = lease;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return lease == null ? 0 : lease.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Context, uid and the loading dialog are reassigned on every bind and shared by all rows.
        // Request callbacks use whichever context and uid were set last.
        context = viewGroup.getContext();
        uid = SharedPreferencesUtil.getSharePreStr(context, "uid");
        // A new loading dialog is created per bind. delete and cancel show the most recently
        // created one and dismiss that same one, whatever is bound meanwhile.
        dialog = ProgressDialog.createLoadingDialog(context, "加载中.....");
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.order_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The item and position i are captured as finals, so the listeners below act on this
        // bind's data even after the view is recycled.
        final Mylease_Bean.Leaselist leaselist = lease.get(i);

        if (code == 0) {
            holder.rl_order_state.setVisibility(View.VISIBLE);
            holder.rl_order_button.setVisibility(View.VISIBLE);
            // INVISIBLE hides the order number but keeps its space in the layout.
            holder.tv_order_num.setVisibility(View.INVISIBLE);
            // The state block below overwrites this text whenever state is "0" to "6"; the same
            // holds for the text set in mode 2.
            holder.tv_order_state.setText("未出租");
            holder.tv_parking_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Of the two buttons, only the second runs cancel. The first closes the alert
                    // without a request.
                    StyledDialog.init(context);
                    StyledDialog.buildIosAlert("是否取消？", "", new MyDialogListener() {
                        @Override
                        public void onFirst() {

                        }

                        @Override
                        public void onSecond() {
                            cancel(leaselist.fabuId, i);
                        }
                    }).setBtnText("取消", "确定").show();

                }
            });

        } else if (code == 1) {
            holder.rl_order_state.setVisibility(View.VISIBLE);
            holder.rl_order_button.setVisibility(View.GONE);
        } else if (code == 2) {
            holder.rl_order_state.setVisibility(View.VISIBLE);
            holder.tv_order_state.setText("已完成");
            holder.rl_order_button.setVisibility(View.VISIBLE);
            // Mode 2 deletes by orderId with type "0" and no confirmation; mode 3 deletes by
            // fabuId with type "1" after the alert.
            holder.tv_parking_cancle.setText("删除订单");
            holder.tv_parking_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(leaselist.orderId, "0", i);

                }
            });

        } else if (code == 3) {
            holder.rl_order_state.setVisibility(View.GONE);
            holder.rl_order_button.setVisibility(View.VISIBLE);
            holder.tv_parking_cancle.setText("删除订单");
            holder.tv_parking_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StyledDialog.init(context);
                    StyledDialog.buildIosAlert("是否删除？", "", new MyDialogListener() {
                        @Override
                        public void onFirst() {

                        }

                        @Override
                        public void onSecond() {
                            delete(leaselist.fabuId, "1", i);
                        }
                    }).setBtnText("取消", "确定").show();

                }
            });
        }


        holder.tv_order_num.setText(leaselist.orderId);
        // state must be non-null because equals is called on it; a value outside "0" to "6" leaves
        // whatever text the mode block or a previous bind set.
        if (leaselist.state.equals("0")) {
            holder.tv_order_state.setText("未出租");

        } else if (leaselist.state.equals("1")) {
            holder.tv_order_state.setText("出租中");

        } else if (leaselist.state.equals("2")) {
            holder.tv_order_state.setText("退款中");

        } else if (leaselist.state.equals("3")) {
            holder.tv_order_state.setText("退款拒绝");

        } else if (leaselist.state.equals("4")) {
            holder.tv_order_state.setText("退款成功");

        } else if (leaselist.state.equals("5")) {
            holder.tv_order_state.setText("已完成");

        } else if (leaselist.state.equals("6")) {
            holder.tv_order_state.setText("已失效");

        }

        // Display options come from ImageLoaderUtil.DIO().
        ImageLoader.getInstance().displayImage(leaselist.partImg, holder.iv_parking_icon, ImageLoaderUtil.DIO());
        holder.tv_parking_title.setText(leaselist.partLotName);
        // The period shows on two lines, the start time, then "至" and the end time.
        holder.tv_parking_address.setText(leaselist.startTime + "\n至" + leaselist.endTime);
        holder.tv_parking_station.setText("车位号：" + leaselist.partNum);
        holder.tv_parking_money.setText(leaselist.moneyy);
        holder.ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Parkingdetails_Activity.class);
                intent.putExtra("code", code);
                // States "0" and "6" send fabuId under the key orderId; any other state, for
                // example "1", sends the real orderId.
                if (leaselist.state.equals("0") || leaselist.state.equals("6")) {
                    intent.putExtra("orderId", leaselist.fabuId);
                    intent.putExtra("state", leaselist.state);
                } else {
                    intent.putExtra("orderId", leaselist.orderId);
                    intent.putExtra("state", leaselist.state);
                }

                // The whole item goes along as an extra; this compiles only because Leaselist is
                // Serializable or Parcelable.
                intent.putExtra("content", leaselist);  //进入详情页所需要参数

                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Posts cmd getmyleasedelete with uid, type and messageId; the id is an orderId when type is
     * "0" and a fabuId when type is "1".
     */
    private void delete(String messageId, String type, final int i) {
        Map<String, String> params = new HashMap<>();
        // Values are inserted verbatim; for uid u1, type 1 and id 88 the field reads
        // {"cmd":"getmyleasedelete","uid":"u1","type":"1","messageId":"88"}.
        String json = "{\"cmd\":\"getmyleasedelete\",\"uid\":\"" + uid + "\",\"type\":\"" + type + "\",\"messageId\":\"" + messageId + "\"}";
        params.put("json", json);
        final Dialog dialog = this.dialog;
        dialog.show();
        OkHttpUtils.post().url(context.getString(R.string.url))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the exception message is shown and the list is left
                        // unchanged.
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws JSONException if result or resultNote is missing;
                            // that case is only printed, with the dialog already dismissed and no
                            // toast.
                            String result = object.getString("result");
                            String resultNote = object.getString("resultNote");
                            // result "1" means the server refused, and its resultNote is shown;
                            // any other result counts as success.
                            if ("1".equals(result)) {
                                ToastUtil.showToast(context, resultNote);
                            } else {
                                ToastUtil.showToast(context, "删除车位成功");
                                // Removes the entry at the position captured at bind time, then
                                // redraws every row.
                                lease.remove(i);
                                notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Withdraws a published listing by fabuId using cmd getmyleasenotdelete. The success path
     * matches delete.
     */
    private void cancel(String fabuId, final int i) {
        Map<String, String> params = new HashMap<>();
        // For uid u1 and fabuId 7 the field reads
        // {"cmd":"getmyleasenotdelete","uid":"u1","fabuId":"7"}.
        String json = "{\"cmd\":\"getmyleasenotdelete\",\"uid\":\"" + uid + "\",\"fabuId\":\"" + fabuId + "\"}";
        params.put("json", json);
        final Dialog dialog = this.dialog;
        dialog.show();
        OkHttpUtils.post().url(context.getString(R.string.url))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String result = object.getString("result");
                            String resultNote = object.getString("resultNote");
                            // Same rule as in delete: "1" shows the server's note, anything else
                            // removes row i.
                            if ("1".equals(result)) {
                                ToastUtil.showToast(context, resultNote);
                            } else {
                                ToastUtil.showToast(context, "取消发布成功");
                                lease.remove(i);
                                notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Caches the row's child views once per inflated layout so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public View rootView;

        public TextView tv_order_num;
        public TextView tv_order_state;
        public RelativeLayout rl_order_state;
        public ImageView iv_parking_icon;
        public TextView tv_parking_title;
        public TextView tv_parking_address;
        public TextView tv_parking_station;
        public LinearLayout ll_message;
        public TextView tv_parking_cancle;
        public RelativeLayout rl_order_button;
        public TextView tv_parking_money;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_order_num = (TextView) rootView.findViewById(R.id.tv_order_num);
            this.tv_order_state = (TextView) rootView.findViewById(R.id.tv_order_state);
            this.rl_order_state = (RelativeLayout) rootView.findViewById(R.id.rl_order_state);
            this.iv_parking_icon = (ImageView) rootView.findViewById(R.id.iv_parking_icon);
            this.tv_parking_title = (TextView) rootView.findViewById(R.id.tv_parking_title);
            this.tv_parking_address = (TextView) rootView.findViewById(R.id.tv_parking_address);
            this.tv_parking_station = (TextView) rootView.findViewById(R.id.tv_parking_station);
            this.ll_message = (LinearLayout) rootView.findViewById(R.id.ll_message);
            this.tv_parking_cancle = (TextView) rootView.findViewById(R.id.tv_parking_cancle);
            this.rl_order_button = (RelativeLayout) rootView.findViewById(R.id.rl_order_button);
            this.tv_parking_money = (TextView) rootView.findViewById(R.id.tv_parking_money);
        }

    }
}
