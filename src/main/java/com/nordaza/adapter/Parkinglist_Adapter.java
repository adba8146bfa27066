/*
 * Binds the user's own parking spaces to list rows, each showing the first photo, lot name,
 * address, space number and a lock label. Each row has three actions. Edit sends the item to
 * AddParking_Activity. Lock management opens Mylock_Activity, but only when type is not 0. Delete
 * asks for confirmation, then posts a "deletemycarpart" command to the server URL from resources.
 * A non-"1" reply counts as success: that row is removed from the list passed to setPart and the
 * adapter refreshes. setPart must be called before rows can appear, since a null list gives zero
 * rows.
 */
package com.nordaza.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.R;
import com.nordaza.activity.AddParking_Activity;
import com.nordaza.activity.Mylock_Activity;
import com.nordaza.bean.CarportBean;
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

public class Parkinglist_Adapter extends BaseAdapter {
    /**
     * Held by reference from setPart, so a successful delete also removes the entry from the
     * caller's list.
     */
    private List<CarportBean.Partlist> part;
    private Context context;//定义上下文对象
    private String uid;
    private Dialog dialog;//进度框
    /**
     * Defaults to 1; only the value 0 stops the lock-state label from getting a click listener in
     * getView.
     */
    private int type = 1;//区别使用界面

    public Parkinglist_Adapter() {
    }

    public void setPart(List<CarportBean.Partlist> part) {
        this.part = part;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView never indexes part before setPart is called.
        return part == null ? 0 : part.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // context, uid and dialog are reassigned on every bind, so delete() runs with whatever the
        // most recent getView call left in them; it keeps the dialog it shows until its reply.
        context = viewGroup.getContext();
        uid = SharedPreferencesUtil.getSharePreStr(context, "uid");
        dialog = ProgressDialog.createLoadingDialog(context, "加载中.....");
        ViewHolder holder = null;
        //加载数据
        if (view == null) {
            view = View.inflate(context, R.layout.parkinglist_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CarportBean.Partlist partlist = part.get(i);
        // carimg must be non-null. When it is empty the image view is cleared; otherwise only the
        // first image is shown.
        if (partlist.carimg.size() > 0) {
            String img = partlist.carimg.get(0).img;
            //加载图片
            ImageLoader.getInstance().displayImage(img, holder.iv_parking_icon, ImageLoaderUtil.DIO());
        } else {
            // No image: a recycled row drops the picture (or pending load) of its previous space.
            ImageLoader.getInstance().displayImage(null, holder.iv_parking_icon, ImageLoaderUtil.DIO());
        }
        holder.tv_parking_title.setText(partlist.partLotName);
        holder.tv_parking_address.setText(partlist.partName);
        // For example, partNum 12 is shown as "12号停车位".
        holder.tv_parking_station.setText(partlist.partNum + "号停车位");

        // Only the exact string "0" gets the "有锁" label and shows the lock-state entry; null or
        // any other value gets "无锁" and hides it.
        if (partlist.haveLock != null && partlist.haveLock.equals("0")) {
            holder.tv_suo_state.setText("有锁");
            holder.tv_parking_lockstate.setVisibility(View.VISIBLE);
        } else {
            holder.tv_suo_state.setText("无锁");
            holder.tv_parking_lockstate.setVisibility(View.GONE);
        }

        // Listeners are set on every bind so a recycled row acts on its current position i, not
        // the one it was first created for.
        holder.iv_parking_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddParking_Activity.class);
                Bundle bundle = new Bundle();
                // Reads the item again at click time and sends it as a Serializable extra under
                // "partlist".
                CarportBean.Partlist partlist = part.get(i);
                bundle.putSerializable("partlist", partlist);
                intent.putExtras(bundle);
                // The "code" extra of 0 is passed along for AddParking_Activity to read.
                intent.putExtra("code", 0);
                context.startActivity(intent);
            }
        });
        //类型不为0时，点击地锁状态进入地锁管理页面
        if (type != 0) {
            holder.tv_parking_lockstate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Mylock_Activity.class);
                    // Appending "" turns each field into a String, so a null field arrives as the
                    // text "null".
                    intent.putExtra("locknub", part.get(i).locknub + "");
                    intent.putExtra("userpass", part.get(i).userpass + "");
                    intent.putExtra("partNum", part.get(i).partNum + "");
                    intent.putExtra("id", part.get(i).partId + "");
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });
        }
        //删除车位图标
        holder.iv_delate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Initialised with the row's context before building the alert, which shows cancel
                // and confirm buttons in that order.
                StyledDialog.init(context);
                StyledDialog.buildIosAlert("是否删除？", "", new MyDialogListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {
                        // Passes the bound position so that delete can remove the same index once
                        // the server replies.
                        delete(part.get(i).partId, i);
                    }
                }).setBtnText("取消", "确定").show();
            }
        });
        return view;
    }

    /**
     * 删除车位
     *
     * @param partId
     */
    private void delete(String partId, final int i) {
        final Dialog dialog = this.dialog;
        Map<String, String> params = new HashMap<>();
        // Built by string concatenation. For example, uid "7" and partId "15" give
        // {"cmd":"deletemycarpart","uid":"7","partId":"15"}, which is sent as the form field
        // "json".
        String json = "{\"cmd\":\"deletemycarpart\",\"uid\":\"" + uid + "\",\"partId\":\"" + partId + "\"}";
        params.put("json", json);
        dialog.show();
        OkHttpUtils.post()
                .url(context.getString(R.string.url))
                .params(params)//拼装参数
                .build()//构造请求
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only closes the progress dialog; no message is shown
                        // and the list is unchanged.
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("result");
                            String resultNote = jsonObject.getString("resultNote");
                            // A result of "1" means the server refused, and its resultNote is
                            // shown; any other result is treated as success.
                            if ("1".equals(result)) {
                                ToastUtil.showToast(context, resultNote);
                            } else {
                                ToastUtil.showToast(context, "删除车位成功");
                                // Removes by the position captured when the row was bound, then
                                // redraws so later rows shift up.
                                part.remove(i);
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }


    /**
     * Caches the row's child views in the row's tag so a recycled row skips repeated findViewById
     * lookups.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_parking_icon;
        public TextView tv_parking_title;
        public TextView tv_suo_state;
        public TextView tv_parking_address;
        public TextView tv_parking_station;
        public ImageView iv_delate;
        public TextView iv_parking_bianji;
        public TextView tv_parking_lockstate;
        public RelativeLayout rl_lockstate;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_parking_icon = (ImageView) rootView.findViewById(R.id.iv_parking_icon);
            this.tv_parking_title = (TextView) rootView.findViewById(R.id.tv_parking_title);
            this.tv_suo_state = (TextView) rootView.findViewById(R.id.tv_suo_state);
            this.tv_parking_address = (TextView) rootView.findViewById(R.id.tv_parking_address);
            this.tv_parking_station = (TextView) rootView.findViewById(R.id.tv_parking_station);
            this.iv_delate = (ImageView) rootView.findViewById(R.id.iv_delate);
            this.iv_parking_bianji = (TextView) rootView.findViewById(R.id.iv_parking_bianji);
            this.tv_parking_lockstate = (TextView) rootView.findViewById(R.id.tv_parking_lockstate);
            this.rl_lockstate = (RelativeLayout) rootView.findViewById(R.id.rl_lockstate);
        }


    }
}
