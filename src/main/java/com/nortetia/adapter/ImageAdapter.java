package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortetia.R;

import java.util.ArrayList;

/**
 * Read-only picture thumbnails (the contract attachments of HeTongDetail): one cell per url of the
 * list handed in, which the caller refills and then calls notifyDataSetChanged. No delete button.
 */
public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> urls;

    public ImageAdapter(Context context, ArrayList<String> urls) {
        mContext = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_image, null);
            convertView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
        Glide.with(mContext).load(urls.get(position)).centerCrop().error(R.mipmap.mo_ren).into(image);
        return convertView;
    }
}
