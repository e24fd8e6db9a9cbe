/*
 * Lists contract entries passed to the constructor as item_he_tong rows: number, creation date,
 * tenant name, term and owner service fee. Timestamps arrive as strings of epoch milliseconds, and
 * mmToDate turns each one into yyyy-MM-dd text. A ViewHolder kept as the view tag saves repeated
 * findViewById calls on reused rows.
 */
package com.nortetia.adapter;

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
    /**
     * With no setter, new data reaches the rows only through changes to this same list followed by
     * notifyDataSetChanged.
     */
    private List<HeTongInnerEnity> data;

    public HtTongAdater(Context mcontext, List<HeTongInnerEnity> mdata) {
        context = mcontext;
        data = mdata;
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

    /**
     * Shared field, overwritten on each getView call.
     */
    private ViewHolder vh;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
        // Start and end are shown as dates, joined by 至.
        vh.tv_zuQi.setText(mmToDate(data.get(position).startTime) + "至" + mmToDate(data.get(position).endTime));
        vh.tv_TotalMoney.setText(data.get(position).ownerServiceFee + "元");
        return convertView;
    }

    /**
     * Parses times as milliseconds since the epoch and formats them in the device's default time
     * zone. A null or non-numeric string such as "12ab" makes Long.parseLong throw
     * NumberFormatException. A new SimpleDateFormat on each call avoids sharing that class, which
     * is not thread-safe.
     */
    private String mmToDate(String times) {
        long temp = Long.parseLong(times);
        Date d = new Date(temp);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d);
    }

    private class ViewHolder {
        TextView tv_bianHao, tv_creatTime, tv_zuHu, tv_zuQi, tv_TotalMoney;
    }
}
