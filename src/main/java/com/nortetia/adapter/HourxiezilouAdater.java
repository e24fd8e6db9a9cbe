/*
 * Lists the labels of a drop-down filter, one row per string in the array. The array is fixed at
 * construction. setData records which position is chosen and redraws the list. getView paints that
 * row in the title-bar colour and every other row dark grey.
 */
package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetia.R;

/**
 * Rows of a drop-down filter, one per label. setData marks the chosen row, which is drawn in the
 * title-bar colour; the others stay dark grey.
 */
public class HourxiezilouAdater extends BaseAdapter {
    private Context mContext;
    private String[] items;
    /**
     * -1 matches no position, so no row is highlighted until setData is called.
     */
    private int selected = -1;

    public HourxiezilouAdater(Context context, String[] items) {
        mContext = context;
        this.items = items;
    }

    /**
     * Example: setData(2) highlights the third label; a value outside 0..count-1 clears the
     * highlight.
     */
    public void setData(int selectedPosition) {
        selected = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old text and colour, so both are set again below on every call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_filter_text, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_item_name);
        name.setText(items[position]);
        // The colour is chosen on every call, so a row scrolled back into view never keeps a stale
        // highlight.
        name.setTextColor(mContext.getResources().getColor(position == selected ? R.color.TopBarColor : R.color.gray3));
        return convertView;
    }
}
