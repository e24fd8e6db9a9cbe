/*
 * Drives a fixed six-entry menu, pairing hard-coded drawable ids with labels from the string array
 * R.array.mine by position. getCount follows the icon array, so the string array needs at least
 * six entries or getView throws ArrayIndexOutOfBoundsException.
 */
package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetia.R;
import com.nortetia.base.ViewHolder;

public class MineAdater extends BaseAdapter {
    private int[] icons ;
    private String[] texts;
    Context mContext;

    public MineAdater(Context context) {
        mContext = context;
        icons = new int[]{R.mipmap.mine_user_info, R.mipmap.wd_07,
                R.mipmap.mine_collection, R.mipmap.wd_15,  R.mipmap.tui_jian,R.mipmap.wd_19};
        texts = context.getResources().getStringArray(R.array.mine);

    }

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.length;
    }

    @Override
    public Object getItem(int position) {
        // There are no backing objects, so the item is just the boxed position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(
                mContext, convertView, parent, R.layout.item_mine,
                position);
        vh.setText(R.id.tv_text,texts[position]);
        ImageView ivIcon = vh.getView(R.id.iv_icon);
        // Glide loads the drawable resource id into iv_icon with DiskCacheStrategy.ALL.
        Glide.with(mContext).load(icons[position]).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivIcon);
        return vh.getConvertView();
    }

}
