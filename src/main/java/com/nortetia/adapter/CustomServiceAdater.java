/*
 * Lists customer service contacts from setData as item_my_self_actionsheet rows showing user name
 * and phone. Tapping a row's iv_tel passes that row's phone string to the
 * OnCustomServiceClickListener supplied at construction. The adapter itself starts no call; the
 * listener decides what happens with the number.
 */
package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nortetia.Entity.CustomServiceBean;
import com.nortetia.R;
import com.nortetia.base.ViewHolder;

import java.util.List;

public class CustomServiceAdater extends BaseAdapter {
    Context mContext;
    List<CustomServiceBean> _list;
    CustomServiceAdater.OnCustomServiceClickListener onCustomServiceClickListener;

    public CustomServiceAdater(Context context, CustomServiceAdater.OnCustomServiceClickListener _onCustomServiceClickListener) {
        mContext = context;
        onCustomServiceClickListener = _onCustomServiceClickListener;
    }

    public void setData(List<CustomServiceBean> list) {
        // Replaces the list by reference and asks the attached view to redraw; passing null makes
        // getCount report zero rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CustomServiceBean bean = getItem(position);
        ViewHolder vh = ViewHolder.get(
                mContext, convertView, parent, R.layout.item_my_self_actionsheet,
                position);
        // bean is final, so each bind installs a fresh listener that captures the entry bound at
        // that moment rather than one from an earlier use of the view.
        vh.setImgOnClick(R.id.iv_tel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCustomServiceClickListener.onCustomServiceClick(bean.phone);
            }
        });
        vh.setText(R.id.tv_name,bean.userName);
        vh.setText(R.id.tv_phone,bean.phone);
        return vh.getConvertView();
    }

    public interface OnCustomServiceClickListener {
          void onCustomServiceClick(String phone);
      }
}
