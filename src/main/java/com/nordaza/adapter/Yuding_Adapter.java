/*
 * Binds a list of order records to list rows and lets each row start follow-up actions: opening
 * details, unlocking, refunding, ending or deleting the order. The caller supplies the records
 * with setLease and a display mode with setCode, and getView reads both on every bind. Row actions
 * either start another activity with extras taken from the record, or post a JSON command to the
 * URL in the string resources through OkHttpUtils. A successful end or delete removes the record
 * from the shared list by index and calls notifyDataSetChanged, so the row disappears without a
 * reload.
 */
package com.nordaza.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.R;
import com.nordaza.activity.Applyrefund_Activity;
import com.nordaza.activity.Kefu_Activity;
import com.nordaza.activity.Mylock_Activity;
import com.nordaza.activity.Yudingdetails_Activity;
import com.nordaza.bean.Yudingload_Bean;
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

public class Yuding_Adapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The caller's own list, not a copy, so the remove calls in the request callbacks shrink the
     * list the caller holds as well.
     */
    private List<Yudingload_Bean.Leaselist> lease;
    private Context context;
    /**
     * User id read from shared preferences on each bind and inserted into every request body.
     */
    private String uid;
    private Dialog dialog;
    /**
     * Display mode chosen by the caller. getView handles 0, 1 and 2, and any other value leaves
     * those views as the inflated or recycled row had them.
     */
    private int code;

    /**
     * Only stores the reference and calls nothing else, so the caller must call
     * notifyDataSetChanged for a new list to show.
     */
    public void setLease(List<Yudingload_Bean.Leaselist> lease) {
        this.lease = lease;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be attached before any data has arrived.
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
        // Context, uid and the loading dialog are refreshed on every bind, and the request methods
        // below read these fields, so they use whatever values the most recent getView call
        // stored. Each request keeps the dialog it showed, to dismiss that one.
        context = viewGroup.getContext();
        uid = SharedPreferencesUtil.getSharePreStr(context, "uid");
        // A new loading dialog is created on every bind, even when no request follows.
        dialog = ProgressDialog.createLoadingDialog(context, "加载中.....");
        final ViewHolder holder;
        // Rows are recycled. A new row is inflated and its views are looked up once into a
        // ViewHolder kept as the tag, while a reused row gets its holder back from the tag.
        // Because of reuse, every view whose visibility or text depends on the record must be set
        // again on each bind.
        if (view == null) {
            view = View.inflate(context, R.layout.yuding_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Mode 0 hides the button row and the delete icon and shows the state area. Modes 1 and 2
        // hide the state area, show the icon and relabel the cancel text as a delete action.
        if (code == 0) {
            holder.rl_order_button.setVisibility(View.GONE);
            holder.lin_state.setVisibility(View.VISIBLE);
            holder.iv_delete.setVisibility(View.GONE);
            holder.tv_order_state.setText("已预订");
        } else if (code == 1) {
            holder.lin_state.setVisibility(View.GONE);
            holder.tv_parking_cancle.setText("删除订单");
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.tv_order_state.setText("已完成");
        } else if (code == 2) {
            holder.lin_state.setVisibility(View.GONE);
            holder.tv_parking_cancle.setText("删除订单");
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.tv_order_state.setText("已退款");
        }
        // Rows read the record straight from lease by position; getItem returns null for every
        // position.
        final Yudingload_Bean.Leaselist leaselist = lease.get(i);
        holder.tv_order_nub.setText("订单号：" + leaselist.orderId);
        ImageLoader.getInstance().displayImage(leaselist.partImg, holder.iv_parking_icon,
                ImageLoaderUtil.DIO());
        holder.tv_parking_title.setText(leaselist.partLotName);
        holder.tv_parking_address.setText(leaselist.startTime + "至" + leaselist.endTime);
        holder.tv_parking_station.setText("车位号：" + leaselist.partNum);
        // Appending an empty string hands setText text whatever type the amount has. An int passed
        // alone would be taken as a resource id.
        holder.tv_parking_money.setText(leaselist.moneyy + "");
        // This runs after the code branch above, so for state "1", "2" or "3" the state text
        // replaces the label set from code. State "3" labels the refund button as the
        // customer-service entry, and any other state hides it, as a reused row may show it.
        if (leaselist.state.equals("1")) {
            holder.tv_order_state.setText("已预订");
            holder.tv_refund.setVisibility(View.VISIBLE);
            holder.tv_refund.setText("申请退款");
        } else if (leaselist.state.equals("2")) {
            holder.tv_order_state.setText("退款中");
            holder.tv_refund.setVisibility(View.VISIBLE);
            holder.tv_refund.setText("申请退款");
        } else if (leaselist.state.equals("3")) {
            holder.tv_order_state.setText("拒绝退款");
            holder.tv_refund.setVisibility(View.VISIBLE);
            holder.tv_refund.setText("客服中心");
        } else {
            holder.tv_refund.setVisibility(View.GONE);
        }

        // The listeners capture this row's record and position i, so a later delete removes index
        // i from lease as it stood when the row was bound.
        holder.tv_parking_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StyledDialog.init(context);
                // onSecond runs for the second button text given to setBtnText, and only it starts
                // the delete. onFirst closes the alert without a request.
                StyledDialog.buildIosAlert("是否删除？", "", new MyDialogListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {
                        delete(leaselist.orderId, i);
                    }
                }).setBtnText("取消", "确定").show();
            }
        });


        // The detail screen gets the adapter's mode together with the record's type, state and
        // order id.
        holder.ll_order_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Yudingdetails_Activity.class);
                intent.putExtra("code", code);
                intent.putExtra("type", leaselist.type);
                intent.putExtra("state", leaselist.state);
                intent.putExtra("orderId", leaselist.orderId);
                context.startActivity(intent);
            }
        });
        // Same confirmation and delete as the cancel text above, bound to the icon that modes 1
        // and 2 show.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StyledDialog.init(context);
                StyledDialog.buildIosAlert("是否删除？", "", new MyDialogListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {
                        delete(leaselist.orderId, i);
                    }
                }).setBtnText("取消", "确定").show();
            }
        });

        // INVISIBLE rather than GONE keeps the lock text's space, so rows with and without a lock
        // number keep the same layout.
        if (leaselist.locknub != null && !leaselist.locknub.equals("")) {
            holder.tv_lock_state.setVisibility(View.VISIBLE);
        } else {
            holder.tv_lock_state.setVisibility(View.INVISIBLE);
        }
        holder.tv_lock_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlocking needs button equal to "0"; a null or any other value only shows a
                // toast. Each extra is built by appending to an empty string, so a null field
                // arrives as the text "null" rather than as a missing extra.
                if (leaselist.button != null && leaselist.button.equals("0")) {
                    Intent intent = new Intent(context, Mylock_Activity.class);
                    intent.putExtra("locknub", "" + leaselist.locknub);
                    intent.putExtra("userpass", "" + leaselist.userpass);
                    intent.putExtra("partNum", "" + leaselist.partNum);
                    intent.putExtra("id", "" + leaselist.orderId);
                    intent.putExtra("type", 0);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "不可开锁", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.tv_end_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ending needs both iswan and isEndOrder to be "0". A null in either, or any other
                // value, gives the same toast and sends no request.
                if (leaselist.iswan != null) {
                    if (leaselist.iswan.equals("0") && leaselist.isEndOrder != null && leaselist.isEndOrder.equals("0")) {
                        endOrder(leaselist.orderId, i);
                    } else {
                        Toast.makeText(context, "暂时无法结束订单", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "暂时无法结束订单", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.tv_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tv_refund is visible only for states "1", "2" and "3", so the last branch is
                // reached from state "1" and opens the refund form with the record's details.
                // State "2" only shows a toast, and state "3" opens the customer service screen.
                if (leaselist.state.equals("2")) {
                    Toast.makeText(context, "退款中", Toast.LENGTH_SHORT).show();
                } else if (leaselist.state.equals("3")) {
                    Intent intent = new Intent(context, Kefu_Activity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Applyrefund_Activity.class);
                    intent.putExtra("orderId", leaselist.orderId);
                    intent.putExtra("carImg", leaselist.partImg);
                    intent.putExtra("partLotName", leaselist.partLotName);
                    intent.putExtra("partName", leaselist.partName);
                    intent.putExtra("partNum", leaselist.partNum);
                    intent.putExtra("money", leaselist.moneyy);
                    intent.putExtra("type", leaselist.type);
                    intent.putExtra("month", leaselist.month);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * First step of ending an order. It asks the server for the amount due and, if the answer has
     * result "0", shows that amount in a confirmation alert whose second button calls
     * completeOrder with the same order id and position.
     */
    private void endOrder(final String orderid, final int i) {
        Map<String, String> param = new HashMap<String, String>();
        // The body is a JSON string built by concatenation and sent as the single form field named
        // json.
        String json = "{\"cmd\":\"getallmoney\",\"uid\":\"" + uid + "\",\"orderId\":\"" + orderid + "\"}";
        param.put("json", json);
        Log.i("TAG", "json=" + json);
        final Dialog dialog = this.dialog;
        dialog.show();
        OkHttpUtils.post()
                .url(context.getString(R.string.url))
                .params(param)
                .build()
                .execute(new StringCallback() {

                    // On a failed request the dialog is closed and the exception message is shown
                    // as a toast, and no row changes.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG", "response=" + response);
                        dialog.dismiss();
                        // These defaults make a missing or null result, or a response that fails
                        // to parse, count as failure. For example, {"result":"0"} with no money
                        // field shows an amount of 0, while {"money":"12"} alone shows the failure
                        // toast.
                        String result = "1";
                        String money = "0";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                                result = jsonObject.getString("result");
                            }
                            if (jsonObject.has("money") && !jsonObject.isNull("money")) {
                                money = jsonObject.getString("money");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (result.equals("0")) {
                            StyledDialog.init(context);
                            StyledDialog.buildIosAlert("所需金额：" + money, "是否结束订单", new MyDialogListener() {
                                @Override
                                public void onFirst() {

                                }

                                @Override
                                public void onSecond() {
                                    completeOrder(orderid, i);
                                }
                            }).setBtnText("取消", "确定").show();
                        } else {
                            Toast.makeText(context, "不能结束订单", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Second step of ending an order, reached only from the confirmation in endOrder. It sends the
     * endorder command and removes the row on result "0"; the same defaulting as in endOrder
     * treats a missing result as failure.
     */
    private void completeOrder(final String orderId, final int i) {
        Map<String, String> param = new HashMap<String, String>();
        String json = "{\"cmd\":\"endorder\",\"uid\":\"" + uid + "\",\"orderId\":\"" + orderId + "\"}";
        param.put("json", json);
        Log.i("TAG", "json=" + json);
        final Dialog dialog = this.dialog;
        dialog.show();
        OkHttpUtils.post()
                .url(context.getString(R.string.url))
                .params(param)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG", "response=" + response);
                        dialog.dismiss();
                        String result = "1";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                                result = jsonObject.getString("result");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (result.equals("0")) {
                            // Removes by the index captured at bind time. After removal the rows
                            // below shift up one place, and notifyDataSetChanged rebinds them with
                            // new positions.
                            lease.remove(i);
                            notifyDataSetChanged();
                            Toast.makeText(context, "订单已结束", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "不能结束订单", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * Sends the delete command for one order and, unless the server reports failure, removes the
     * row at position from lease.
     */
    private void delete(String id, final int position) {
        Map<String, String> param = new HashMap<String, String>();
        String json = "{\"cmd\":\"getyudingdelete\",\"uid\":\"" + uid + "\",\"orderId\":\"" + id + "\"}";
        param.put("json", json);
        final Dialog dialog = this.dialog;
        dialog.show();
        OkHttpUtils.post()
                .url(context.getString(R.string.url))
                .params(param)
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
                            JSONObject jsonObject = new JSONObject(response);
                            // Unlike the other two requests, these reads use getString, which
                            // throws if result or resultNote is missing. The catch then only
                            // prints the trace, so no toast appears and the row stays.
                            String result = jsonObject.getString("result");
                            String resultNote = jsonObject.getString("resultNote");
                            // Only result "1" counts as failure and shows the server's note. Any
                            // other value, such as "0", is treated as success and removes the row.
                            if ("1".equals(result)) {
                                ToastUtil.showToast(context, resultNote);
                            } else {
                                ToastUtil.showToast(context, "删除订单成功");
                                lease.remove(position);
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Nothing in this class registers the adapter as a click listener; each row attaches its own
     * anonymous listeners in getView.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups. getView
     * creates one per inflated row and stores it as that view's tag.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_order_nub;
        public TextView tv_order_state;
        public ImageView iv_parking_icon;
        public TextView tv_parking_title;
        public TextView tv_parking_station;
        public TextView tv_parking_address;
        public TextView tv_parking_money;
        public LinearLayout ll_order_message;
        public TextView tv_parking_cancle;
        public RelativeLayout rl_order_button;
        public LinearLayout lin_state;
        public TextView tv_lock_state;
        public TextView tv_end_order;
        public TextView tv_refund;
        public ImageView iv_delete;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_order_nub = (TextView) rootView.findViewById(R.id.tv_order_nub);
            this.tv_order_state = (TextView) rootView.findViewById(R.id.tv_order_state);
            this.iv_parking_icon = (ImageView) rootView.findViewById(R.id.iv_parking_icon);
            this.tv_parking_title = (TextView) rootView.findViewById(R.id.tv_parking_title);
            this.tv_parking_address = (TextView) rootView.findViewById(R.id.tv_parking_address);
            this.tv_parking_station = (TextView) rootView.findViewById(R.id.tv_parking_station);
            this.ll_order_message = (LinearLayout) rootView.findViewById(R.id.ll_order_message);
            this.tv_parking_cancle = rootView.findViewById(R.id.tv_parking_cancle);
            this.rl_order_button = rootView.findViewById(R.id.rl_order_button);
            this.lin_state = rootView.findViewById(R.id.lin_state);
            this.tv_lock_state = rootView.findViewById(R.id.tv_lock_state);
            this.tv_end_order = rootView.findViewById(R.id.tv_end_order);
            this.tv_refund = rootView.findViewById(R.id.tv_refund);
            this.iv_delete = rootView.findViewById(R.id.iv_delete);
            this.tv_parking_money = rootView.findViewById(R.id.tv_parking_money);
        }
    }
}
