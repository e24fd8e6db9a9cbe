/*
 * Shows search-history keywords in a list, one activity_search_item row each. The last row gets
 * its own background, and the divider line is hidden on the last two rows. A new row is inflated
 * once and its views are kept in a holder stored as the view tag. Recycled rows take that holder
 * back instead of looking the views up again.
 */
package com.nortetia.Main.HousingModule.Adater;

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
    Context mContext;
    /**
     * Holds only the holder of the row being bound, and each getView call overwrites it.
     */
    ViewHolder viewHolder;
    public ArrayList<SearchHistoryModol> searchHistoryModols = new ArrayList<SearchHistoryModol>();

    public SearchAdater(Context mContext, ArrayList<SearchHistoryModol> _searchHistoryModols) {
        this.mContext = mContext;
        // The passed list replaces the default empty one and is shared with the caller, and
        // getCount reads its size live.
        this.searchHistoryModols = _searchHistoryModols;
    }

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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and searched for its three views. A recycled row reuses the
        // holder tagged on it.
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
        // Example: with 5 keywords, row 4 gets ssx_06 and rows 0 to 3 get ssx_05. With one
        // keyword, row 0 is the last row and gets ssx_06.
        if (position == searchHistoryModols.size() - 1) {
            viewHolder.search_lin.setBackgroundResource(R.mipmap.ssx_06);
        } else {
            viewHolder.search_lin.setBackgroundResource(R.mipmap.ssx_05);
        }
        // Example: with 5 keywords, rows 3 and 4 hide tvline. With one keyword only row 0 hides
        // it, since size minus 2 is -1 and matches no row.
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
        TextView name_servh, tvline;
    }
}
