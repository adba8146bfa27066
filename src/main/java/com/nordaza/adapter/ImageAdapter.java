/*
 * Backs a photo grid whose rows come straight from the caller's urls list. getView shows each
 * entry by URL or file path with a delete button, and the extra final position is the add tile.
 * Deleting removes the entry from that shared list, reports the index through DeletePhoto and
 * refreshes, so the caller's list and the grid stay in step.
 */
package com.nordaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.R;
import com.nordaza.interfaces.DeletePhoto;
import com.nordaza.photo.ImagePickerActivity;
import com.nordaza.utils.ImageLoaderUtil;
import com.nordaza.utils.IsUrl;

import java.util.ArrayList;

/**
 * Photo grid: one tile per URL or local path, plus a last tile that opens the picker with request
 * code 0 on the hosting activity. The host reads the picks from the "result" extra.
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * The caller's own list, kept as given (not copied), so the caller's appends show here.
     */
    public ArrayList<String> urls;
    private DeletePhoto deletePhoto;

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public void setOnDelPhoto(DeletePhoto deletePhoto) {
        this.deletePhoto = deletePhoto;
    }

    @Override
    public int getCount() {
        // One more than the list size, for the add tile; with no list the grid shows only that
        // tile.
        return urls == null ? 1 : urls.size() + 1;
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
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_addimage, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The last position is always the add tile: with 3 photos, getCount is 4 and position 3 is
        // the add tile.
        if (i == getCount() - 1) {
            holder.iv_addimage.setImageResource(android.R.drawable.ic_input_add);
            holder.iv_delete.setVisibility(View.GONE);
            // The cast needs the grid's context to be an Activity, and the picks arrive in its
            // onActivityResult with request code 0.
            holder.iv_addimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) viewGroup.getContext()).startActivityForResult(new Intent(viewGroup.getContext(), ImagePickerActivity.class), 0);
                }
            });
        } else {
            String url = urls.get(i);
            ImageLoader.getInstance().displayImage(IsUrl.isTopURL(url) ? url : "file://" + url, holder.iv_addimage, ImageLoaderUtil.DIO());
            holder.iv_delete.setVisibility(View.VISIBLE);
            // Clears the add-tile listener that a recycled view may still carry.
            holder.iv_addimage.setOnClickListener(null);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // i was captured at bind time, and notifyDataSetChanged rebinds every row, so
                    // later clicks use the shifted indices.
                    urls.remove(i);
                    if (deletePhoto != null) {
                        deletePhoto.setDelPhoto(i);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    /**
     * Caches the two image views of an inflated row and is stored as that view's tag.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_addimage;
        public ImageView iv_delete;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_addimage = (ImageView) rootView.findViewById(R.id.iv_addimage);
            this.iv_delete = (ImageView) rootView.findViewById(R.id.iv_delete);
        }
    }
}
