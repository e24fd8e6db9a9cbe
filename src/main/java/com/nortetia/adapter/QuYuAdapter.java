package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetia.R;
import com.nortetia.base.BasicAdapter;
import com.nortetia.widget.citypicker.CityBean;

import java.util.List;

/**
 * Rows of districts (one name each). The list (an ArrayList) is shared with the caller, which fills
 * it and then calls notifyDataSetChanged.
 */
public class QuYuAdapter extends BasicAdapter<List<CityBean>> {

    public QuYuAdapter(Context context, List<CityBean> list) {
        super(context, list);
    }

    @Override
    public CityBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_filter_text, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(list.get(position).getName());
        return convertView;
    }
}
