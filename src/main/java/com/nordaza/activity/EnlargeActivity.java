/*
 * Shows the URLs passed as "imgUrl" in the layout's ViewPager through ImagePagerActivity.setPager,
 * opening at index 0.
 */
package com.nordaza.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.photo.ImagePagerActivity;

/**
 * Full-screen pager over the banner's photos, "imgUrl", from the first one.
 */
public class EnlargeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // A missing "imgUrl" extra reaches setPager as null.
        ImagePagerActivity.setPager((ViewPager) findViewById(R.id.vp_images), getIntent().getStringArrayListExtra("imgUrl"), 0);
    }
}
