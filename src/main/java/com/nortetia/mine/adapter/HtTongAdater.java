/*
 * Shows contract entries with id, creation date, tenant name, lease period and owner service fee.
 * The list is given once in the constructor and has no setter, so it must be non-null for getCount
 * and getItem. getView inflates item_he_tong on first use and keeps the child views in a holder
 * stored in the view's tag. Recycled rows reuse that holder.
 */
package com.nortetia.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetia.Entity.HeTongInnerEnity;
import com.nortetia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HtTongAdater extends BaseAdapter {
    private Context context;
    private List<HeTongInnerEnity> data;
    /**
     * Reassigned on every getView call; it refers to the holder of the row being bound only during
     * that call.
     */
    private ViewHolder vh;
    public HtTongAdater(Context mcontext, List<HeTongInnerEnity> mdata) {
        this.context = mcontext;
        this.data = mdata;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated and its TextViews looked up only once. Recycled rows read them back
        // from the tag, which skips findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_he_tong, null);
            vh.tv_bianHao = (TextView) convertView.findViewById(R.id.tv_bianHaoContent);
            vh.tv_creatTime = (TextView) convertView.findViewById(R.id.tv_creatTime);
            vh.tv_zuHu = (TextView) convertView.findViewById(R.id.tv_zuHuContent);
            vh.tv_zuQi = (TextView) convertView.findViewById(R.id.tv_zuQiContent);
            vh.tv_TotalMoney = (TextView) convertView.findViewById(R.id.tv_TotalMoney);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_bianHao.setText(data.get(position).id);
        String time = mmToDate(data.get(position).createTime);
        vh.tv_creatTime.setText(time);
        vh.tv_zuHu.setText(data.get(position).userName);
        // Lease period is shown as startTime, then 至, then endTime.
        vh.tv_zuQi.setText(data.get(position).startTime+"至"+data.get(position).endTime);
        vh.tv_TotalMoney.setText(data.get(position).ownerServiceFee+"元");
        return convertView;
    }

    private class ViewHolder {
        TextView tv_bianHao;
        TextView tv_creatTime;
        TextView tv_zuHu;
        TextView tv_zuQi;
        TextView tv_TotalMoney;
    }

    /**
     * Reads createTime as epoch milliseconds and formats it as yyyy-MM-dd in the device's default
     * time zone. For example, 86400000 is exactly one day (24×60×60×1000 ms) after the epoch. A
     * non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    private String mmToDate(String times){
        long temp = Long.parseLong(times);
        Date d = new Date(temp);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d);
    }
}
