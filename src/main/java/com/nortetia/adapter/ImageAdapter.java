package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortetia.R;
import com.nortetia.base.BasicAdapter;

import java.util.ArrayList;

/**
 * Read-only picture thumbnails (the contract attachments of HeTongDetail): one cell per url of the
 * list handed in, which the caller refills and then calls notifyDataSetChanged. No delete button.
 */
public class ImageAdapter extends BasicAdapter<ArrayList<String>> {

    public ImageAdapter(Context context, ArrayList<String> urls) {
        super(context, urls);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_image, null);
            convertView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
        Glide.with(context).load(list.get(position)).centerCrop().error(R.mipmap.mo_ren).into(image);
        return convertView;
    }
}
