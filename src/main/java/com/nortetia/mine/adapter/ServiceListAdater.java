/*
 * Adapter whose ServiceBean list is supplied later through setData, which swaps the list and tells
 * attached views to redraw. Until a list is set, getCount reports zero and getItem returns null.
 * Rows come from the shared ViewHolder.get helper using the item_service_info layout.
 */
package com.nortetia.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nortetia.R;
import com.nortetia.base.ViewHolder;
import com.nortetia.mine.entity.ServiceListBean;

import java.util.ArrayList;

public class ServiceListAdater extends BaseAdapter {

    private Context mContext;
    private ArrayList<ServiceListBean.ServiceBean> _list;

    public ServiceListAdater(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list by reference; passing null empties the view.
     */
    public void setData(ArrayList<ServiceListBean.ServiceBean> list) {
        _list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _list == null ? 0 : _list.size();
    }

    @Override
    public ServiceListBean.ServiceBean getItem(int position) {
        return _list == null ? null : _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ServiceListBean.ServiceBean bean = this.getItem(position);

        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout
                .item_service_info, position);

        return holder.getConvertView();
    }
}
