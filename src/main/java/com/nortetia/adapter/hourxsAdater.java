/*
 * Binds a list of XShourModol records to rows inflated from activity_hour_item, reusing recycled
 * rows through a ViewHolder kept as the view's tag. getCount, getItem and getView all read the
 * list given to the constructor or setData, and setData also asks the list view to redraw. For
 * each row, getView fills the photo and then writes the name, monthly rent, total area, floor
 * count, and area and circle names.
 */
package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetia.Entity.XShourModol;
import com.nortetia.R;
import com.nortetia.base.DSApi;

import java.util.ArrayList;

public class hourxsAdater extends BaseAdapter {
    /**
     * Reassigned on every getView call, so between calls it only refers to the holder of the row
     * bound last.
     */
    ViewHolder viewHolder;
    class ViewHolder {
        ImageView hour_img;
         TextView tv_hour_name,tv_hour_price,allarea,cengshu,adde_name;
    }
    public hourxsAdater(Context context, ArrayList<XShourModol> list) {
        mContext=context;
        _list = list;
    }
    Context mContext;
    private ArrayList<XShourModol> _list = new ArrayList<XShourModol>();

    /**
     * Keeps the given list rather than a copy; a null list makes the next getCount throw
     * NullPointerException.
     */
    public void setData(ArrayList<XShourModol> list) {
        _list = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return _list.size();
    }

    @Override
    public XShourModol getItem(int position) {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change when setData replaces or reorders the data.
        return position  ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final XShourModol info = getItem(position);
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.activity_hour_item, null);
            viewHolder.hour_img=(ImageView)convertView.findViewById(R.id.hour_img);
            viewHolder.tv_hour_name=(TextView) convertView.findViewById(R.id.tv_hour_name);
            viewHolder.tv_hour_price=(TextView) convertView.findViewById(R.id.tv_hour_price);
            viewHolder.allarea=(TextView) convertView.findViewById(R.id.allarea);
            viewHolder.cengshu=(TextView) convertView.findViewById(R.id.cengshu);
            viewHolder.adde_name=(TextView)convertView.findViewById(R.id.adde_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }

        if (info!=null){
            // Clearing first cancels any Glide load still pending for a recycled row, so an old
            // photo cannot land over the grey placeholder.
            if (info.getPhotos()==null||info.getPhotos().equals("")){
                Glide.clear(viewHolder.hour_img);
                viewHolder.hour_img.setImageResource(R.mipmap.huise);
            }else {
                // Only the first comma-separated name is shown: for "a.jpg,b.jpg" the request is
                // IMAGE_DOWNLOAD + "a.jpg".
                String[] strimg= info.getPhotos().split(",");
                Glide.with(mContext).load( DSApi.IMAGE_DOWNLOAD+strimg[0])
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.hour_img);
            }
            viewHolder.tv_hour_name.setText(info.getName());
            viewHolder.tv_hour_price.setText(info.monthRent+"元/月");

            viewHolder.allarea.setText(info.getAllArea()+"平米");
            // Appending an empty string passes text, not a number that setText would read as a
            // resource id.
            viewHolder.cengshu.setText(info.getFloorNum()+"");
            viewHolder.adde_name.setText(info.getAreaName()+"   "+info.getCircleName());
        }

        return convertView;
    }

}
