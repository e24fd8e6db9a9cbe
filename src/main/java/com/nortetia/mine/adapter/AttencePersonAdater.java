/*
 * Lists attendance records as rows, one per SignBean, each showing a name, a late count, an
 * attendance count and a round head photo. setData replaces the whole list and asks the attached
 * list view to redraw. Until data is set, getCount reports 0 rows. getView binds text through the
 * shared ViewHolder helper. It then loads the photo with Glide as a bitmap and wraps it in a
 * circular drawable before it is shown.
 */
package com.nortetia.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.nortetia.R;
import com.nortetia.Util.StringUtils;
import com.nortetia.base.DSApi;
import com.nortetia.base.ViewHolder;
import com.nortetia.mine.entity.SignBean;

import java.util.List;

public class AttencePersonAdater extends BaseAdapter {
    private Context mContext;
    private List<SignBean> _list;


    public AttencePersonAdater(Context context) {
        mContext = context;
    }

    public void setData(List<SignBean> list) {
        _list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list means data has not been set yet, so the list view shows no rows instead of
        // reading a missing list.
        return _list == null ? 0 : _list.size();
    }

    @Override
    public SignBean getItem(int position) {
        return _list == null ? null : _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SignBean bean = getItem(position);
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_attence, position);
        holder.setText(R.id.tv_name, bean.userName);
        holder.setText(R.id.tv_late_count, StringUtils.format(R.string.late_count, bean.lateNum));
        holder.setText(R.id.tv_attence_count, StringUtils.format(R.string.attence_count, bean.attendanceNum));
        final ImageView ivPhoto = holder.getView(R.id.iv_photo);
        // The URL is the image download base joined with headPhoto. The placeholder avatar shows
        // while loading and remains if the load fails. asBitmap is needed because the target below
        // receives a Bitmap, not a Drawable.
        Glide.with(mContext).load(DSApi.IMAGE_DOWNLOAD+bean.headPhoto).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.takeplace_avatar)
                .placeholder(R.mipmap.takeplace_avatar)
                .into(new BitmapImageViewTarget(ivPhoto) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource turns the loaded bitmap into a drawable clipped
                        // to a circle before it reaches the ImageView. Without it the photo would
                        // show as a centre-cropped square.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ivPhoto.setImageDrawable(circularBitmapDrawable);
                    }
                });
        return holder.getConvertView();
    }
}
