/*
 * Turns a list of home listing items into list rows. Each row shows the first photo, a name, a
 * description, and a price whose format depends on the item type, plus area and circle names on
 * buttons. getView reads its item through getItem, which indexes the same list that getCount
 * measures. Rows are recycled through a ViewHolder kept in the view's tag, and setData swaps the
 * list and triggers a redraw.
 */
package com.nortetia.Main.MessageModule.Adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetia.Entity.homeitemModol;
import com.nortetia.R;
import com.nortetia.base.DSApi;

import java.util.ArrayList;

public class HomeAdater extends BaseAdapter {
    Context mContext;
    ViewHolder viewHolder;
    private ArrayList<homeitemModol> housinItemModols = new ArrayList<>();

    public HomeAdater(Context context, ArrayList<homeitemModol> housinItemModols_) {
        mContext = context;
        housinItemModols = housinItemModols_;
    }

    /**
     * Swaps in the caller's list reference and triggers a redraw, so getCount and getItem read the
     * new list from then on.
     */
    public void setData(ArrayList<homeitemModol> list) {
        this.housinItemModols = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return housinItemModols.size();
    }

    @Override
    public homeitemModol getItem(int position) {
        return housinItemModols.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetches the item before any view work, so a position outside the list throws from
        // ArrayList.get here.
        homeitemModol info = getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.activity_home_item, null);

            viewHolder.hour_img = (ImageView) convertView.findViewById(R.id.hour_img);
            viewHolder.tuijin = (Button) convertView.findViewById(R.id.tuijin);
            viewHolder.tv_hour_name = (TextView) convertView.findViewById(R.id.tv_hour_name);
            viewHolder.tv_hour_price = (TextView) convertView.findViewById(R.id.tv_hour_price);
            viewHolder.allarea = (TextView) convertView.findViewById(R.id.allarea);
            viewHolder.adde_name = (Button) convertView.findViewById(R.id.adde_name);
            viewHolder.adderquan = (Button) convertView.findViewById(R.id.adderquan);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (info != null) {

            // Photos come as one comma-separated string, and only the first entry is shown. For
            // "a.jpg,b.jpg" the URL becomes DSApi.IMAGE_DOWNLOAD followed by "a.jpg", and Glide
            // caches it on disk.
            if (info.getPhotos() != null && !info.getPhotos().equals("")) {
                String[] strimg = info.getPhotos().split(",");
                Glide.with(mContext).load(DSApi.IMAGE_DOWNLOAD + strimg[0]).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.hour_img);
            } else {
                // Setting the fallback image also clears the photo a recycled row may still hold.
                viewHolder.hour_img.setImageResource(R.mipmap.huise);
            }
            viewHolder.tv_hour_name.setText(info.getName());
            viewHolder.tv_hour_price.setText(info.getDescription());
            // Type "0" shows the daily rent per square metre, so a rent of 3.5 reads "3.5元/m²·天".
            // Any other type shows the sale price in units of ten thousand yuan.
            if (info.getType().equals("0")){
                viewHolder.allarea.setText(info.getDayRent()+"元/m²·天");
            }else{
                viewHolder.allarea.setText(info.getSalePrice()+"万元");
            }
            viewHolder.adde_name.setText(info.getAreaName() );
            viewHolder.adderquan.setText(info.getCircleName() );
        }
        return convertView;
    }

    class ViewHolder {
        ImageView hour_img;
        Button tuijin;
        TextView tv_hour_name;
        TextView tv_hour_price;
        TextView allarea;
        TextView cengshu;
        Button adde_name;
        Button adderquan;
    }
}
