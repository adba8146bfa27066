/*
 * Shows a grid or list of image thumbnails from Reason_Bean.Images entries; tapping one opens
 * ImagePagerActivity at that index. setImages stores the list and rebuilds a parallel list of URL
 * strings. That URL list is what the pager receives, so it must match the displayed order.
 */
package com.nordaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.R;
import com.nordaza.bean.Reason_Bean;
import com.nordaza.photo.ImagePagerActivity;
import com.nordaza.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表适配器，点击查看大图
 */
public class PhotoAdapter extends BaseAdapter {
    private List<Reason_Bean.Images> images;
    private Context context;//定义上下文
    /**
     * Rebuilt by each setImages call; it holds the img URLs in the same order as images.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * images must be non-null, because its size is read in the loop; clearing first keeps photos
     * from keeping URLs from an earlier list.
     */
    public void setImages(List<Reason_Bean.Images> images) {
        this.images = images;
        photos.clear();
        for (int i=0;i<images.size();i++){
            photos.add(images.get(i).img);
        }
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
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
        context = viewGroup.getContext();
        // Rows are held in ImageAdapter.ViewHolder, which must find iv_addimage in photo_item.
        ImageAdapter.ViewHolder holder = null;

        //加载图片
        if (view == null) {
            view = View.inflate(context, R.layout.photo_item, null);
            holder = new ImageAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ImageAdapter.ViewHolder) view.getTag();
        }

        ImageLoader.getInstance().displayImage(images.get(i).img, holder.iv_addimage, ImageLoaderUtil.DIO());


        holder.iv_addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context, ImagePagerActivity.class);
                // The whole URL list and the tapped position are sent, so the pager can open at
                // image i and page through the rest.
                intent.putExtra("image_urls",photos);
                intent.putExtra("image_index", i);
                context.startActivity(intent);
            }
        });

        return view;
    }


    public static class ViewHolder {
        public View rootView;
        public ImageView iv_addimage;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_addimage = (ImageView) rootView.findViewById(R.id.iv_addimage);
        }

    }


}
