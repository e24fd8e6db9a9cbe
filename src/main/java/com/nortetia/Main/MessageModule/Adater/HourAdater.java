/*
 * Turns a list of housing items into list rows. Each row shows the first photo, a name, the
 * monthly rent, the total area, the floor count and the area and circle names. getView pulls its
 * item through getItem from the list that getCount measures. Rows are recycled through a
 * ViewHolder kept in the view's tag, and setData swaps the list and redraws.
 */
package com.nortetia.Main.MessageModule.Adater;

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
    Context mContext;
    ViewHolder viewHolder;
    private ArrayList<HousinItemModol> housinItemModols = new ArrayList<>();

    public HourAdater(Context context, ArrayList<HousinItemModol> housinItemModols_) {
        mContext = context;
        housinItemModols = housinItemModols_;
    }

    /**
     * Keeps the caller's list reference and notifies the list view, so both the row count and the
     * row contents follow the new list.
     */
    public void setData(ArrayList<HousinItemModol> list) {
        this.housinItemModols = list;
        notifyDataSetChanged();
    }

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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HousinItemModol info = getItem(position);
        // Inflates a row and caches its six child views only when no recycled view is offered;
        // otherwise the holder comes back from the tag.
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
        if (info != null) {

            // Only the first entry of the comma-separated photo string is passed to
            // CommonUtils.MyGlid. A null or empty string shows the fallback image, which also
            // replaces any photo left on a recycled row.
            if (info.getPhotos() != null && !info.getPhotos().equals("")) {
                String[] strimg = info.getPhotos().split(",");
                CommonUtils.MyGlid(mContext,strimg[0],viewHolder.hour_img);
            } else {
                viewHolder.hour_img.setImageResource(R.mipmap.huise);
            }
            viewHolder.tv_hour_name.setText(info.getName());
            // The rent is read from the monthRent field directly and suffixed with a per-month
            // unit, so 3000 shows as "3000元/月".
            viewHolder.tv_hour_price.setText(info.monthRent+"元/月");
            viewHolder.allarea.setText(info.getAllArea()+"平米");
            // Appending "" makes a String, so the floor number is shown as text rather than passed
            // to setText as a number.
            viewHolder.cengshu.setText(info.getFloorNum()+"");
            // Joins the area and circle names with three spaces, so "A" and "B" display as "A
            // B".
            viewHolder.adde_name.setText(info.getAreaName()+"   "+info.getCircleName());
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
