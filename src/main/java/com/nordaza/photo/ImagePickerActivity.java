/*
 * Builds a multiple-choice list of the .jpg, .jpeg and .png files lying directly in the public
 * Pictures directory, then returns the full paths of the checked entries. onCreate fills two
 * parallel lists in one pass: full paths in the paths field and display names for the adapter.
 * List position i therefore maps to paths.get(i). onClick reads the ListView's checked positions
 * against that shared index, and the back arrow finishes without setting a result.
 */
package com.nordaza.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the images of the device's pictures folder; a tap toggles a pick and 确定 returns RESULT_OK
 * with the picked paths as the ArrayList<String> extra "result".
 */
public class ImagePickerActivity extends BaseActivity implements View.OnClickListener {

    private TextView base_title, tv_detail_money;
    private ImageView iv_back;
    private ListView lv_images;
    /**
     * Absolute paths in the same order as the adapter rows; this is the only state that onCreate
     * and onClick share.
     */
    private ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("选择图片");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_detail_money = (TextView) findViewById(R.id.tv_detail_money);
        tv_detail_money.setText("确定");
        tv_detail_money.setOnClickListener(this);
        ArrayList<String> names = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves both lists
        // empty; subfolders are not scanned.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-cased only for the extension test, so "IMG.JPG" matches while the shown
                // name keeps its case.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    paths.add(file.getAbsolutePath());
                    names.add(file.getName());
                }
            }
        }
        lv_images = (ListView) findViewById(R.id.lv_images);
        lv_images.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_images.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_detail_money:
                ArrayList<String> result = new ArrayList<>();
                // Positions that were checked and then unchecked can stay in this array as false,
                // and untouched positions read false, so each index is tested with get.
                SparseBooleanArray checked = lv_images.getCheckedItemPositions();
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i)) {
                        result.add(paths.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("result", result);
                // Pressing 确定 with nothing checked still returns RESULT_OK with an empty list.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
