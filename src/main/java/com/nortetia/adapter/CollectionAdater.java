/*
 * Feeds a list widget with collection entries supplied through setData, one item_collection row
 * per entry. Each row shows name, monthly rent, area and floor, and loads the first photo through
 * CommonUtils.MyGlid. Tapping a row's tv_abort view hands that row's bean to the
 * OnCancleClickListener given at construction.
 */
package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nortetia.Entity.CollectionListBean;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.base.ViewHolder;

import java.util.List;

public class CollectionAdater extends BaseAdapter {
    private List<CollectionListBean.CollectionBean> _list;
    private Context mContext;
    private CollectionAdater.OnCancleClickListener _onCancleClickListener;

    public CollectionAdater(Context context, CollectionAdater.OnCancleClickListener onCancleClickListener) {
        mContext = context;
        _onCancleClickListener = onCancleClickListener;
    }

    public void setData(List<CollectionListBean.CollectionBean> list) {
        // The list is kept by reference, not copied, and notifyDataSetChanged makes the attached
        // view ask for its rows again.
        _list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, either before any setData or after setData(null), counts as empty.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CollectionListBean.CollectionBean bean = getItem(position);
        ViewHolder vh = ViewHolder.get(
                mContext, convertView, parent, R.layout.item_collection,
                position);

        vh.setImgOnClick(R.id.tv_abort, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               _onCancleClickListener.onCancleClickListener(bean);
            }
        });

        vh.setText(R.id.tv_hour_name, bean.name);
        vh.setText(R.id.tv_hour_price, bean.monthRent + "元/月");
        vh.setText(R.id.tv_acreage, bean.allArea + "平米");
        vh.setText(R.id.tv_floor, bean.floorNum);
        // Quote marks are stripped from photos and only the first comma-separated entry is loaded,
        // e.g. "\"a.jpg,b.jpg\"" gives a.jpg. An empty string yields an empty first entry rather
        // than an exception.
        CommonUtils.MyGlid(mContext, bean.photos.replace("\"","").split(",")[0], vh.getView(R.id.iv_photo));
        return vh.getConvertView();
    }

    /**
     * Callback for a tap on a row's tv_abort view; it receives the bean that row was bound to.
     */
    public interface OnCancleClickListener {
          void onCancleClickListener(CollectionListBean.CollectionBean cb);
      }

}
