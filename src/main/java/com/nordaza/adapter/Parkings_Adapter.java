/*
 * Binds the user's saved (favourite) parking spaces to list rows showing a photo, lot name,
 * address and space number. Tapping a row's delete icon at once, with no confirmation, posts a
 * "deletemycollect" command with type "1" and the item's cangId to the server URL from resources.
 * On a non-"1" reply the row is removed from the list given to setCollectlist2 and the adapter
 * refreshes. On a network error the exception message is shown as a toast.
 */
package com.nordaza.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.R;
import com.nordaza.bean.Collection_Bean;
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

public class Parkings_Adapter extends BaseAdapter {
    /**
     * Held by reference from setCollectlist2, so deletes also change the caller's list; null gives
     * zero rows.
     */
    private List<Collection_Bean.Timelist.Collectlist2> collectlist2;
    private Context context;//定义上下文对象
    private String uid;
    private Dialog dialog;//进度框

    public void setCollectlist2(List<Collection_Bean.Timelist.Collectlist2> collectlist2) {
        this.collectlist2 = collectlist2;
    }

    @Override
    public int getCount() {
        return collectlist2 == null ? 0 : collectlist2.size();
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
        // context, uid and dialog are reassigned on every bind, so delete() uses the values left
        // by the most recent getView call; it keeps the dialog it shows until its reply.
        context = viewGroup.getContext();
        uid = SharedPreferencesUtil.getSharePreStr(context, "uid");
        dialog = ProgressDialog.createLoadingDialog(context, "加载中.....");
        ViewHolder holder = null;
        //加载数据
        if (view == null) {
            view = View.inflate(context, R.layout.parkings_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the delete listener below can capture this row's item and its cangId.
        final Collection_Bean.Timelist.Collectlist2 collectlist = collectlist2.get(i);

        // partImg is passed straight to the loader; a row has one image, not a list.
        ImageLoader.getInstance().displayImage(collectlist.partImg, holder.iv_parking_icon, ImageLoaderUtil.DIO());
        holder.tv_parking_title.setText(collectlist.partLotName);
        holder.tv_parking_address.setText(collectlist.partName);
        // partNum is shown as-is, without the "号停车位" suffix used in the owned-space list.
        holder.tv_parking_station.setText(collectlist.partNum);


        // Reset on each bind so a recycled row deletes its current item.
        holder.iv_parking_delate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(collectlist.cangId, i);
            }
        });


        return view;
    }

    /**
     * 删除收藏的车位
     *
     * @param cangId
     */
    private void delete(String cangId, final int i) {
        Map<String, String> params = new HashMap<>();
        // For example, uid "7" and cangId "30" give
        // {"cmd":"deletemycollect","uid":"7","type":"1","cangId":"30"}, which is sent as the form
        // field "json".
        String json = "{\"cmd\":\"deletemycollect\",\"uid\":\"" + uid + "\",\"type\":\"1\",\"cangId\":\"" + cangId + "\"}";
        params.put("json", json);
        // Captures the dialog current at call time so the callbacks dismiss the same one they
        // showed.
        final Dialog dialog = this.dialog;
        dialog.show();
        OkHttpUtils.post()
                .url(context.getString(R.string.url))
                .params(params)//拼装参数
                .build()//构造请求
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        // Shows the exception's message, which may be null, as the toast text.
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("result");
                            String resultNote = jsonObject.getString("resultNote");
                            // "1" means failure and shows the server's note; any other value
                            // removes the row at index i.
                            if ("1".equals(result)) {
                                ToastUtil.showToast(context, resultNote);
                            } else {
                                ToastUtil.showToast(context, "删除车位成功");
                                collectlist2.remove(i);
                                notifyDataSetChanged();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }


    /**
     * Caches the row's child views in the row's tag for recycling.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_parking_icon;
        public TextView tv_parking_title;
        public TextView tv_parking_address;
        public TextView tv_parking_station;
        public ImageView iv_parking_delate;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_parking_icon = (ImageView) rootView.findViewById(R.id.iv_parking_icon);
            this.tv_parking_title = (TextView) rootView.findViewById(R.id.tv_parking_title);
            this.tv_parking_address = (TextView) rootView.findViewById(R.id.tv_parking_address);
            this.tv_parking_station = (TextView) rootView.findViewById(R.id.tv_parking_station);
            this.iv_parking_delate = (ImageView) rootView.findViewById(R.id.iv_parking_delate);
        }

    }
}
