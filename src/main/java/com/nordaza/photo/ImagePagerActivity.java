/*
 * Shows a list of image URLs as swipeable full-screen pages. onCreate reads the URL list and the
 * start index from the launching intent and passes them, with the layout's ViewPager, to the
 * static setPager. setPager installs an adapter that builds one ImageView per page on demand. Each
 * page loads through the shared image loader, which caches in memory and on disk.
 */
package com.nordaza.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Full-screen pager over "image_urls", opened at "image_index".
 */
public class ImagePagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        setPager((ViewPager) findViewById(R.id.vp_images), getIntent().getStringArrayListExtra("image_urls"), getIntent().getIntExtra("image_index", 0));
    }

    /**
     * Shows one full-screen page per URL and opens at index. EnlargeActivity uses it too.
     */
    public static void setPager(ViewPager pager, final List<String> urls, int index) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing "image_urls" extra gives null, so the pager shows zero pages instead
                // of throwing.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key returned by instantiateItem is the ImageView itself, so an identity
                // check matches a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                ImageLoader.getInstance().displayImage(urls.get(position), imageView, ImageLoaderUtil.DIO());
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same ImageView that instantiateItem added, so pages the pager drops
                // leave the container.
                container.removeView((View) object);
            }
        });
        // Set after setAdapter, because the index only means something once the adapter supplies a
        // count.
        pager.setCurrentItem(index);
    }
}
