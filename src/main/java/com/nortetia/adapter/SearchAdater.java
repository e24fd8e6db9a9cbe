/*
 * Shows search history keywords from the list passed at construction, one activity_search_item row
 * each. Background and divider depend on a row's position relative to the end of the list. Rows
 * read the list directly by position rather than through getItem.
 */
package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetia.Entity.SearchHistoryModol;
import com.nortetia.R;

import java.util.ArrayList;
import java.util.Objects;

public class SearchAdater extends BaseAdapter {
    /**
     * Public and held by reference, so outside changes show only after notifyDataSetChanged.
     */
    public ArrayList<SearchHistoryModol> searchHistoryModols = new ArrayList<SearchHistoryModol>();

    public SearchAdater(Context context, ArrayList<SearchHistoryModol> _searchHistoryModols) {
        mContext = context;
        searchHistoryModols = _searchHistoryModols;
    }

    Context mContext;

    @Override
    public int getCount() {
        return searchHistoryModols.size();
    }


    @Override
    public Objects getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ViewHolder viewHolder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.activity_search_item, null);
            viewHolder.search_lin = (RelativeLayout) convertView.findViewById(R.id.search_lin);
            viewHolder.tvline = (TextView) convertView.findViewById(R.id.tvline);
            viewHolder.name_servh = (TextView) convertView.findViewById(R.id.name_servh);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The last row gets ssx_06 and all others ssx_05, e.g. with 5 entries only position 4
        // differs.
        if (position == searchHistoryModols.size() - 1) {
            viewHolder.search_lin.setBackgroundResource(R.mipmap.ssx_06);
        } else {
            viewHolder.search_lin.setBackgroundResource(R.mipmap.ssx_05);
        }
        // The divider is hidden on the last two rows, e.g. positions 3 and 4 of 5. With a single
        // entry only position 0 matches, since size minus 2 is -1. Both branches set visibility,
        // so reused rows never keep a stale divider.
        if (position == searchHistoryModols.size() - 1 || position == searchHistoryModols.size() - 2) {
            viewHolder.tvline.setVisibility(View.GONE);
        } else {
            viewHolder.tvline.setVisibility(View.VISIBLE);
        }
        viewHolder.name_servh.setText(searchHistoryModols.get(position).getKeyword());
        return convertView;
    }

    class ViewHolder {
        RelativeLayout search_lin;
        TextView tvline, name_servh;
    }
}
