/*
 * Binds ServerMoneyDetailInnerEntity records to list rows showing the record id, creation date,
 * fee with 元 appended, and remark. The constructor's list is kept by reference and read on each
 * call, and the position doubles as the item id. getView inflates a row only when none is
 * recycled, caching its four TextViews in a ViewHolder stored as the row's tag.
 */
package com.nortetia.mine.adapter;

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
    private ViewHolder vh;
    private Context context;

    public ServerMoneyDetailAdater(Context mcontext, ArrayList<ServerMoneyDetailInnerEntity> mdata) {
        this.context = mcontext;
        this.data = mdata;

    }

    @Override
    public int getCount() {
        // Throws if the constructor was given a null list, since the size is read without a check.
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

        // There is no row to reuse, so one is inflated and its views are looked up once.
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = View.inflate(context, R.layout.item_server_money_detail, null);
            vh.tv_bianHao = (TextView) convertView
                    .findViewById(R.id.tv_bianHaoContent);
            vh.tv_creatTime = (TextView) convertView
                    .findViewById(R.id.tv_creatTime);
            vh.tv_TotalMoney = (TextView) convertView.findViewById(R.id.tv_TotalMoney);
            vh.tv_zuQiTitle = (TextView) convertView.findViewById(R.id.tv_zuQiTitle);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        vh.tv_bianHao.setText(data.get(position).id);
        // createTime becomes a string only so that mmToDate can parse it back to a long.
        vh.tv_creatTime.setText(mmToDate(data.get(position).createTime + ""));
        vh.tv_TotalMoney.setText(data.get(position).fee + "元");
        vh.tv_zuQiTitle.setText(data.get(position).remark);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_bianHao;
        TextView tv_creatTime;
        TextView tv_TotalMoney;
        TextView tv_zuQiTitle;
    }

    /**
     * Reads the text as epoch milliseconds and formats it as year-month-day in the default time
     * zone; non-numeric text throws NumberFormatException.
     */
    private String mmToDate(String times) {
        long temp = Long.parseLong(times);
        Date d = new Date(temp);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(d);
        return date;

    }
}
