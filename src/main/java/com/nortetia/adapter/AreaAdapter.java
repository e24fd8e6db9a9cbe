package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetia.R;
import com.nortetia.widget.citypicker.CityBean;

import java.util.List;

/**
 * 区域列表（CityPickerActivity）：每行显示区域名。列表由调用方持有并原地更新，再 notifyDataSetChanged。
 */
public class AreaAdapter extends BaseAdapter {
    private List<CityBean> data;
    private Context context;

    public AreaAdapter(Context mcontext, List<CityBean> mdata) {
        context = mcontext;
        data = mdata;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_area, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_area_name)).setText(data.get(position).getName());
        return convertView;
    }
}
