/*
 * Builds the fixed menu of the mine page: five rows, each pairing an icon resource with the label
 * at the same index in the mine string array. getCount follows the icon array, so the string array
 * needs at least five entries. getItem simply returns the position.
 */
package com.nortetia.mine.adapter;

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
    Context mContext;
    private int[] icons;
    private String[] texts;


    public MineAdater(Context context) {
        mContext = context;
        icons = new int[]{R.mipmap.mine_user_info, R.mipmap.wd_07 ,R.mipmap.mine_collection ,R.mipmap.wd_15  ,R.mipmap.wd_19 };
        texts = context.getResources().getStringArray(R.array.mine);
    }

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_mine, position);
        holder.setText(R.id.tv_text, texts[position]);
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        // Glide loads a local resource id here rather than a URL, and caches the result on disk
        // like a remote image.
        Glide.with(mContext).load(icons[position]).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivIcon);
        return holder.getConvertView();
    }
}
