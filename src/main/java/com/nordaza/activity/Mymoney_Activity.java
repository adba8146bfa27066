/*
 * Shows the user's wallet. After finding its views and attaching click listeners, it posts a
 * getmymoney request with uid and, when the result is "0", shows the available and frozen
 * balances. Other results toast the server's note. The recharge, withdrawal and detail entries
 * open their own screens, and withdrawal passes the available balance as "balance".
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Mymoney_Activity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView base_title;
	//充值
	private TextView tv_rechargemoney;
	//提现
	private TextView tv_withdrawal;
	private LinearLayout activity_mymoney_;
	//明细
	private TextView tv_detail_money;
	private TextView tv_mymoney;//余额
	private TextView tv_djmoney;//冻结金额
	/**
	 * All three amounts keep "0" until a successful response, so tapping withdrawal before the
	 * response arrives passes "0".
	 */
	private String money = "0";
	private String wMoney = "0";
	private String djmoney = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymoney_);

		// Views must be found before initdata attaches listeners to them.
		initView();
		
		initdata();
		
		getdata();
	}

	//事件监听
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.tv_rechargemoney://充值

			startActivity(new Intent(context,Recharge_Activity.class));
			
			break;
		case R.id.tv_withdrawal://提现
			Intent intent = new Intent(context,Withdrawal_Activity.class);
			// Sends the available amount (kymoney), not the total money.
			intent.putExtra("balance", ""+wMoney);
			startActivity(intent);
			break;
		case R.id.iv_back://返回
			finish();
			break;
		case R.id.tv_detail_money://明细
			startActivity(new Intent(context,Detail_money_Activity.class));
			break;
		}
		
	}
	
	/**
	 * 获取组件
	 */
	private void initView() {
		base_title = (TextView) findViewById(R.id.base_title);
		base_title.setText("我的钱包");
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		tv_rechargemoney = (TextView) findViewById(R.id.tv_rechargemoney);
		
		tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
		
		activity_mymoney_ = (LinearLayout) findViewById(R.id.activity_mymoney_);
		
		tv_detail_money = (TextView) findViewById(R.id.tv_detail_money);
		
		tv_mymoney = (TextView) findViewById(R.id.tv_mymoney);
		
		tv_djmoney = (TextView) findViewById(R.id.tv_djmoney);
	}
	
	/**
	 * 设置点击监听
	 */
	private void initdata() {
		iv_back.setOnClickListener(this);
		
		tv_rechargemoney.setOnClickListener(this);
		
		tv_withdrawal.setOnClickListener(this);
		
		tv_detail_money.setOnClickListener(this);
	}
	
	/**
	 * 网络请求
	 */
	private void getdata() {

		Map<String, String> params = new HashMap<String, String>();
		String json = "{\"cmd\":\"getmymoney\",\"uid\":\"" + uid + "\"}";
		params.put("json", json);
		Log.i("TAG", "json=" + json);
		dialog.show();
		OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.dismiss();
				ToastUtil.showToast(context, e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				Log.i("TAG", "response=" + response);
				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(response);

					// A missing "result", "resultNote" or "money" key throws JSONException. That
					// exception is caught below, and the displayed amounts stay unchanged.
					String result = object.getString("result");
					String resultNote = object.getString("resultNote");
					if ("0".equals(result)) {
						money = object.getString("money");
						// kymoney and djmoney are optional. When either is absent or null, its
						// previous value is kept.
						if(object.has("kymoney") && !object.isNull("kymoney")){
							wMoney = object.getString("kymoney");//提现金额（当前可用余额）
						}
						if(object.has("djmoney") && !object.isNull("djmoney")) {
							djmoney = object.getString("djmoney");
						}
						
						// The balance view shows the available amount, not the total money.
						tv_mymoney.setText(""+wMoney);
						tv_djmoney.setText(""+djmoney);
					} else {
						// Any result other than "0" only shows the server's note.
						ToastUtil.showToast(context, resultNote);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
