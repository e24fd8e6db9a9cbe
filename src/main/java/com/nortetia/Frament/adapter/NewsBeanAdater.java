/*
 * Feeds a news list view from a list of NewsBean rows. setData swaps in the list and asks the view
 * to redraw. getView fills the item_news layout for one row with the title, the summary, the
 * creation date and a picture loaded by Glide. A null list reads as zero rows.
 */
package com.nortetia.Frament.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetia.R;
import com.nortetia.Util.TimeUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.ViewHolder;
import com.nortetia.service.entity.NewsListBean;

import java.util.List;

/**
 * Rows are read straight from the list given to setData, so getCount and getItem follow whatever
 * that list holds at draw time.
 */
public class NewsBeanAdater extends BaseAdapter {
    private Context mContext;
    private List<NewsListBean.NewsBean> _list;

    public NewsBeanAdater(Context context) {
        this.mContext = context;
    }

    /**
     * 设置数据集
     *
     * @param lsNews
     */
    public void setData(List<NewsListBean.NewsBean> lsNews) {
        // The caller's list is kept by reference, not copied, so rows added to it later show after
        // the next redraw.
        this._list = lsNews;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _list == null ? 0 : _list.size();
    }

    @Override
    public NewsListBean.NewsBean getItem(int position) {
        return _list == null ? null : _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns null only when no list is set, and getCount is then zero.
        NewsListBean.NewsBean bean = getItem(position);
        // The helper is given the recycled convertView and the item_news layout, and
        // getConvertView at the end returns the row to show.
        ViewHolder holder = ViewHolder.get(mContext, convertView,
                parent, R.layout.item_news, position);
        holder.setText(R.id.tv_title, bean.title);
        holder.setText(R.id.tv_content, bean.summary);
        holder.setText(R.id.tv_time, TimeUtil.formatDate(bean.createTime, "yyyy.MM.dd"));
        ImageView ivPhoto = holder.getView(R.id.iv_img);
        // The picture address is the download prefix joined to bean.pic. The same avatar drawable
        // shows while loading and when loading fails, and centerCrop fills the ImageView.
        Glide.with(mContext).load(DSApi.IMAGE_DOWNLOAD + bean.pic)
                .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.takeplace_avatar)
                .placeholder(R.mipmap.takeplace_avatar).into(ivPhoto);
        return holder.getConvertView();
    }
}
