/*
 * Shows collected listings as rows, one per CollectionBean, with name, monthly rent, floor area,
 * floor and first photo. The listener given at construction decides what cancelling does. Each
 * row's tv_abort view reports that row's bean to it. setData replaces the list and redraws, and a
 * null list gives zero rows.
 */
package com.nortetia.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.base.ViewHolder;
import com.nortetia.mine.entity.CollectionListBean;

import java.util.List;

public class CollectionAdater extends BaseAdapter {
    private OnCancleClickListener _onCancleClickListener;
    private Context mContext;
    private List<CollectionListBean.CollectionBean> _list;

    public CollectionAdater(Context context, OnCancleClickListener onCancleClickListener) {
        mContext = context;
        _onCancleClickListener = onCancleClickListener;
    }

    public void setData(List<CollectionListBean.CollectionBean> list) {
        _list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _list == null ? 0 : _list.size();
    }

    @Override
    public CollectionListBean.CollectionBean getItem(int position) {
        return _list == null ? null : _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CollectionListBean.CollectionBean bean = getItem(position);
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_collection, position);
        holder.setImgOnClick(R.id.tv_abort, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is final and captured per bind, so a tap reports the item this row showed
                // when it was last bound, even after the view is recycled.
                _onCancleClickListener.onCancleClickListener(bean);
            }
        });
        holder.setText(R.id.tv_hour_name, bean.name);
        holder.setText(R.id.tv_hour_price, bean.monthRent+ "元/月");
        holder.setText(R.id.tv_acreage, bean.allArea + "平米");
        holder.setText(R.id.tv_floor, bean.floorNum);
        // photos holds comma-separated paths that may be wrapped in quotes. Quotes are stripped
        // and the first entry is used, so "a.jpg","b.jpg" becomes a.jpg,b.jpg and then a.jpg.
        CommonUtils.MyGlid(mContext, bean.photos.replace("\"", "").split(",")[0], holder.getView(R.id.iv_photo));


        return holder.getConvertView();
    }


    /**
     * Implemented by the owner of the list to act on a cancel tap for one collected item.
     */
    public interface OnCancleClickListener {
        void onCancleClickListener(CollectionListBean.CollectionBean bean);
    }
}
