/*
 * Screen for entering or editing one vehicle's plate number, type and color and saving it to the
 * server. When the starting intent carries code 0, the Cars_Bean.Carlist extra fills the fields
 * and supplies carId; otherwise carId stays empty. The plate comes from an on-screen plate
 * keyboard, the type from Modifyusername started for a result, and the color from a list dialog.
 * Saving reads the three TextViews back, treats their prompt texts as missing values, and posts
 * one JSON command; a result other than "1" returns RESULT_OK and closes the screen.
 */
package com.nordaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lanvetix.keyboard.OnKeyActionListener;
import com.github.lanvetix.keyboard.VehiclePlateKeyboard;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bean.Cars_Bean;
import com.nordaza.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车辆
 */
public class Addcars_Activity extends BaseActivity implements View.OnClickListener {


    private TextView tv_car_number;
    private RelativeLayout rl_information_name;
    private TextView tv_car_class;
    private RelativeLayout rl_information_sex;
    private TextView tv_car_color;
    private RelativeLayout rl_information_phone;
    private TextView tv_car_save;
    private TextView base_title;
    private ImageView iv_back;
    /**
     * Empty unless the screen was opened with code 0. It is sent as-is in the save request, so a
     * new car goes out with an empty carId.
     */
    private String carId="";
    /**
     * Values of the car being edited, filled by setdata. carType is also passed to the type picker
     * as its starting text. submit and addcar use locals of the same names read from the views,
     * not these fields.
     */
    private String carNum="";
    private String carType="";
    private String carColor="";
    private LinearLayout activity_addcars_;
    /**
     * Mode flag from the intent extra "code", -1 when absent. Only 0 is acted on, and it means an
     * existing car is being edited.
     */
    private int code;
    /**
     * Set only in edit mode and null otherwise, so setdata must not run without it.
     */
    private Cars_Bean.Carlist carlist;
    /**
     * Parallel arrays for the color dialog: entry i of names goes with drawable i of imageIds.
     * Both are filled in onClick just before the dialog is built.
     */
    private String[] names;
    private int[] imageIds;
    /**
     * Last color picked in the dialog. Only its copy in tv_car_color is read on save.
     */
    private String color;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_addcars_);
        code = getIntent ().getIntExtra ("code", -1);
        if (code == 0) {
            // Edit mode requires a serializable "carlist" extra; if it is missing, carlist is null
            // and reading carId throws.
            carlist = (Cars_Bean.Carlist) getIntent().getExtras().getSerializable("carlist");
            carId=carlist.carId;
        }
        // initView runs after carlist is set because in edit mode it calls setdata.
        initView ();
    }

    @Override
    public void onClick (View view) {
        switch (view.getId ()) {
            case R.id.tv_car_number:
                //车牌号
                VehiclePlateKeyboard keyboard = new VehiclePlateKeyboard (context, new OnKeyActionListener () {
                    @Override
                    public void onFinish (String input) {
                        tv_car_number.setText (input);
                    }

                    @Override
                    public void onProcess (String input) {
                        tv_car_number.setText (input);
                    }
                });

                keyboard.show (getWindow ().getDecorView ().getRootView ());

            break;
            case R.id.tv_car_class:
                //车辆类型
                Intent intent = new Intent(context, Modifyusername.class);
                intent.putExtra("usertext", carType);
                intent.putExtra("code", "4");
                // Request code 5 brings the picked type back through onActivityResult. The "code"
                // extra here is the string "4", not an int.
                startActivityForResult(intent, 5);

            break;
            case R.id.tv_car_color:
                //车辆颜色
                names = new String[] {"火焰红", "珍珠白", "钛空金", "月光银", "碧玉黑", "深空灰", "深海蓝", "其他"};
                imageIds = new int[] { R.drawable.color1, R.drawable.color2,R.drawable.color3,R.drawable.color4,R.drawable.color5,
                        R.drawable.color6,R.drawable.color7,R.drawable.color8};

                setdialog ().show ();

            break;
            case R.id.tv_car_save:
                submit ();
            break;
            case R.id.iv_back:
                // Back reports result code 12 and closes without saving.
                setResult (12);
                finish ();
            break;
        }
    }

    /**
     * Builds a list dialog in which each row is a map: SimpleAdapter binds "CDname" to R.id.name
     * and the drawable id "CDs" to R.id.header. It returns the dialog without showing it, and the
     * caller calls show().
     */
    private Dialog setdialog () {

        AlertDialog.Builder builder = new AlertDialog.Builder (this);
        List<Map<String, Object>> listItems;
        listItems = new ArrayList<Map<String, Object>> ();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object> ();
            listItem.put ("CDs", imageIds[i]);
            listItem.put ("CDname", names[i]);
            listItems.add (listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter (this, listItems,
            R.layout.dialog_item, new String[] { "CDname", "CDs" }, new int[] { R.id.name, R.id.header });
        builder.setAdapter (simpleAdapter, new DialogInterface.OnClickListener () {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                // The cases follow the order of names, so which maps to names[which]. For example,
                // tapping the third row (which 2) gives "钛空金". An index outside 0 to 7 leaves
                // color at its previous value.
                switch (which) {
                    case 0:
                        color = "火焰红";
                        break;
                    case 1:
                        color = "珍珠白";
                        break;
                    case 2:
                        color = "钛空金";
                        break;
                    case 3:
                        color = "月光银";
                        break;
                    case 4:
                        color = "碧玉黑";
                        break;
                    case 5:
                        color = "深空灰";
                        break;
                    case 6:
                        color = "深海蓝";
                        break;
                    case 7:
                        color = "其他";
                        break;
                }
                // The chosen text goes straight into tv_car_color, which is what submit checks and
                // sends.
                tv_car_color.setText (color);
            }
        });
        return builder.create ();
    }

    /**
     * Binds views and click handlers; the three RelativeLayouts and the root LinearLayout are only
     * looked up. In edit mode it ends by filling the fields from carlist.
     */
    private void initView () {
        base_title = (TextView) findViewById (R.id.base_title);
        base_title.setText ("管理车辆");
        iv_back = (ImageView) findViewById (R.id.iv_back);
        iv_back.setOnClickListener (this);
        tv_car_number = (TextView) findViewById (R.id.tv_car_number);
        tv_car_number.setOnClickListener (this);
        rl_information_name = (RelativeLayout) findViewById (R.id.rl_information_name);
        tv_car_class = (TextView) findViewById (R.id.tv_car_class);
        tv_car_class.setOnClickListener(this);
        rl_information_sex = (RelativeLayout) findViewById (R.id.rl_information_sex);
        tv_car_color = (TextView) findViewById (R.id.tv_car_color);
        tv_car_color.setOnClickListener (this);
        rl_information_phone = (RelativeLayout) findViewById (R.id.rl_information_phone);
        tv_car_save = (TextView) findViewById (R.id.tv_car_save);
        tv_car_save.setOnClickListener (this);
        activity_addcars_ = (LinearLayout) findViewById (R.id.activity_addcars_);
        if (code == 0) {
            setdata ();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        if (requestCode == 3) {
            tv_car_number.setText (data.getStringExtra ("carNum"));
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // For the type picker (request 5), the view changes only on RESULT_OK, so a cancelled
            // pick keeps the old text.
            tv_car_class.setText(data.getStringExtra("carColor"));
        } else if (requestCode == 4) {
            tv_car_color.setText(data.getStringExtra("carType"));
        }
    }

    /**
     * Copies the edited car's values into the fields and shows them in place of the prompt texts,
     * so submit's checks pass without more input.
     */
    private void setdata () {
        carNum = carlist.carNum;
        carType = carlist.carType;
        carColor = carlist.carColor;
        tv_car_number.setText (carNum);
        tv_car_class.setText (carType);
        tv_car_color.setText (carColor);
    }

    /**
     * Checks plate, type and color in that order and stops at the first one still showing its
     * prompt: "请输入" for plate and type, "请选择" for color. Only the exact prompt counts as missing,
     * and the text is trimmed before the comparison.
     */
    private void submit () {
        String carNum = tv_car_number.getText ().toString ().trim ();
        if (carNum.equals ("请输入")) {
            Toast.makeText (this, "车牌号不能为空", Toast.LENGTH_SHORT).show ();
        } else {
            String carType = tv_car_class.getText ().toString ().trim ();
            if (carType.equals ("请输入")) {
                Toast.makeText (this, "车辆类型不能为空", Toast.LENGTH_SHORT).show ();
            } else {
                final String carColor = tv_car_color.getText ().toString ().trim ();
                if (carColor.equals ("请选择")) {
                    Toast.makeText (this, "车辆颜色不能为空", Toast.LENGTH_SHORT).show ();
                } else {
                    // The argument order is number, color, type, which matches addcar's signature.
                    addcar (carNum, carColor, carType);
                }
            }
        }
    }

    /**
     * Wraps the fields in a JSON object with cmd "updatemycar" and the inherited uid, then posts
     * it as the single form field "json" to R.string.url. Every value goes through String.valueOf,
     * so all are sent as strings.
     */
    private void addcar (String carNum, String carColor, String carType) {
        Map<String, String> params = new HashMap<> ();
        JSONObject request = new JSONObject ();
        try {
            request.put ("cmd", "updatemycar");
            request.put ("uid", String.valueOf (uid));
            request.put ("carId", String.valueOf (carId));
            request.put ("carNum", String.valueOf (carNum));
            request.put ("carColor", String.valueOf (carColor));
            request.put ("carType", String.valueOf (carType));
        } catch (JSONException e) {
            // On a JSONException the partly built object is still sent.
            e.printStackTrace ();
        }
        String json = request.toString ();
        params.put ("json", json);
        // The inherited progress dialog stays up until one of the two callbacks dismisses it.
        dialog.show ();
        OkHttpUtils.post ()
            .url (getString (R.string.url))
            .params (params)
            .build ()
            .execute (new StringCallback () {
                @Override
                public void onError (Call call, Exception e, int id) {
                    // On a transport error the dialog closes and the exception message is shown.
                    // The screen stays open for another try.
                    dialog.dismiss ();
                    ToastUtil.showToast (context, e.getMessage ());
                }

                @Override
                public void onResponse (String response, int id) {
                    dialog.dismiss ();
                    try {
                        JSONObject object = new JSONObject (response);
                        // getString throws if "result" or "resultNote" is absent. That lands in
                        // the catch below, which shows the message and leaves the screen open.
                        String result = object.getString ("result");
                        String resultNote = object.getString ("resultNote");
                        // Result "1" is a refusal from the server, shown with resultNote. Any
                        // other value is taken as success.
                        if ("1".equals (result)) {
                            ToastUtil.showToast (context, resultNote);
                        } else {
                            ToastUtil.showToast (context, "添加车辆成功");
                            // The caller sees a successful save.
                            setResult (RESULT_OK);
                            finish ();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace ();
                        ToastUtil.showToast (context, e.getMessage ());
                    }

                }
            });
    }
}
