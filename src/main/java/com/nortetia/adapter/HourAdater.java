/*
 * Shows housing listings, one activity_hour_item row each, with the first photo or a placeholder,
 * name, monthly rent, total area, floor, and area plus circle name. The list comes from the
 * constructor and can be swapped with setData. Rows use the inner ViewHolder, which is created on
 * first inflation and stored as the view's tag, so a reused view skips the findViewById lookups.
 */
package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.Entity.HousinItemModol;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;

import java.util.ArrayList;

public class HourAdater extends BaseAdapter {
    /**
     * The constructor and setData both replace this list, so getCount and getItem work on
     * whichever list was handed in last; it must not be null, because getCount calls size on it.
     */
    private ArrayList<HousinItemModol> housinItemModols = new ArrayList<HousinItemModol>();

    public HourAdater(Context context, ArrayList<HousinItemModol> housinItemModols_) {
        mContext = context;
        housinItemModols = housinItemModols_;
    }

    public void setData(ArrayList<HousinItemModol> list) {
        housinItemModols = list;
        notifyDataSetChanged();
    }
    Context mContext;
    @Override
    public int getCount() {
        return housinItemModols.size();
    }

    @Override
    public HousinItemModol getItem(int position) {
        return housinItemModols.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared across calls; it only points at the holder of the row currently being bound.
     */
    ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HousinItemModol info = getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.activity_hour_item, null);
            viewHolder.hour_img = (ImageView) convertView.findViewById(R.id.hour_img);
            viewHolder.tv_hour_name = (TextView) convertView.findViewById(R.id.tv_hour_name);
            viewHolder.tv_hour_price = (TextView) convertView.findViewById(R.id.tv_hour_price);
            viewHolder.allarea = (TextView) convertView.findViewById(R.id.allarea);
            viewHolder.cengshu = (TextView) convertView.findViewById(R.id.cengshu);
            viewHolder.adde_name = (TextView) convertView.findViewById(R.id.adde_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, so a reused row keeps showing its previous contents.
        if (info != null) {
            // Null or empty photos fall back to the huise placeholder; otherwise the first
            // comma-separated entry loads, e.g. "a.jpg,b.jpg" loads a.jpg. Setting the placeholder
            // explicitly also replaces any image a reused row still shows.
            if (info.getPhotos() != null && !info.getPhotos().equals("")) {
                String[] strimg = info.getPhotos().split(",");
                CommonUtils.MyGlid(mContext,strimg[0],viewHolder.hour_img);
            } else {
                viewHolder.hour_img.setImageResource(R.mipmap.huise);
            }
            viewHolder.tv_hour_name.setText(info.getName());
            viewHolder.tv_hour_price.setText(info.monthRent + "元/月");
            viewHolder.allarea.setText(info.getAllArea() + "平米");
            // Appending "" turns the floor value into a string, so setText shows it as text
            // whatever its type.
            viewHolder.cengshu.setText(info.getFloorNum() + "");
            viewHolder.adde_name.setText(info.getAreaName() + "   " + info.getCircleName());
        }


        return convertView;
    }

    class ViewHolder {
        ImageView hour_img;
        TextView tv_hour_name;
        TextView tv_hour_price;
        TextView allarea;
        TextView cengshu;
        TextView adde_name;

    }
}
