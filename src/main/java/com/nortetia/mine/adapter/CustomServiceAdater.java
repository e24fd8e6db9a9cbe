/*
 * Lists customer-service contacts, one row per CustomServiceBean, showing name and phone. The
 * row's iv_tel view hands that row's phone number to the listener passed to the constructor, which
 * does the dialling. setData replaces the list and redraws, and a null list yields no rows.
 */
package com.nortetia.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nortetia.R;
import com.nortetia.base.ViewHolder;
import com.nortetia.mine.entity.CustomServiceBean;

import java.util.List;

public class CustomServiceAdater extends BaseAdapter {
    Context mContext;
    OnCustomServiceClickListener onCustomServiceClickListener;
    List<CustomServiceBean> _list;

    public CustomServiceAdater(Context context, OnCustomServiceClickListener mListener) {
        mContext = context;
        onCustomServiceClickListener = mListener;
    }

    public void setData(List<CustomServiceBean> list) {
        _list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _list == null ? 0 : _list.size();
    }

    @Override
    public CustomServiceBean getItem(int position) {
        return _list == null ? null : _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CustomServiceBean bean = getItem(position);
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_my_self_actionsheet, position);
        holder.setImgOnClick(R.id.iv_tel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone string goes to the listener, not the whole bean, so the listener
                // cannot tell which row was tapped.
                onCustomServiceClickListener.onCustomServiceClick(bean.phone);
            }
        });
        holder.setText(R.id.tv_name, bean.userName);
        holder.setText(R.id.tv_phone, bean.phone);
        return holder.getConvertView();
    }

    /**
     * Receives the phone number of the contact whose phone icon was tapped.
     */
    public interface OnCustomServiceClickListener {
        void onCustomServiceClick(String phone);
    }
}
