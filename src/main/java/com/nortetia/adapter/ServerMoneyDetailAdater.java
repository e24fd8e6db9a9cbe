/*
 * Lists service fee records passed to the constructor as item_server_money_detail rows: record id,
 * creation date, fee with a unit suffix, and remark. A ViewHolder stored as the view tag holds the
 * four text views. mmToDate formats the epoch-millisecond creation time as yyyy-MM-dd.
 */
package com.nortetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetia.Entity.ServerMoneyDetailInnerEntity;
import com.nortetia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ServerMoneyDetailAdater extends BaseAdapter {
    private ArrayList<ServerMoneyDetailInnerEntity> data;
    private Context context;

    public ServerMoneyDetailAdater(Context mcontext, ArrayList<ServerMoneyDetailInnerEntity> mdata) {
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
     * Shared field, reassigned on each getView call.
     */
    private ViewHolder vh;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_server_money_detail, null);
            vh.tv_bianHao = (TextView) convertView.findViewById(R.id.tv_bianHaoContent);
            vh.tv_creatTime = (TextView) convertView.findViewById(R.id.tv_creatTime);
            vh.tv_TotalMoney = (TextView) convertView.findViewById(R.id.tv_TotalMoney);
            vh.tv_zuQiTitle = (TextView) convertView.findViewById(R.id.tv_zuQiTitle);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_bianHao.setText(data.get(position).id);
        // createTime goes through its string form before parsing, so a field of any integral type
        // works. Text that is not a whole number, such as "null", makes Long.parseLong throw
        // NumberFormatException.
        vh.tv_creatTime.setText(mmToDate(data.get(position).createTime+""));
        vh.tv_TotalMoney.setText(data.get(position).fee + "元");
        vh.tv_zuQiTitle.setText(data.get(position).remark );
        return convertView;
    }

    /**
     * Uses the device's default time zone, so the same timestamp can show as different days in
     * different zones.
     */
    private String mmToDate(String times) {
        long temp = Long.parseLong(times);
        Date d = new Date(temp);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d);
    }

    private class ViewHolder {
        TextView tv_bianHao, tv_creatTime, tv_TotalMoney,tv_zuQiTitle;
    }
}
