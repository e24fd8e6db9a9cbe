/*
 * Lists fee orders with a type label, total price, creation date and a pay button. setData
 * supplies the list together with one status that applies to every row. The pay button shows only
 * when that status is 0, and a tap passes the order id as a string to the PayClickListener.
 */
package com.nortetia.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nortetia.R;
import com.nortetia.Util.StringUtils;
import com.nortetia.Util.TimeUtil;
import com.nortetia.base.ViewHolder;
import com.nortetia.mine.entity.OrderBean;

import java.util.List;

public class OrderAdater extends BaseAdapter {
    Context mContext;
    List<OrderBean> _list;
    int _status;
    PayClickListener _payClickListener;

    public OrderAdater(Context context) {
        mContext = context;
    }

    public OrderAdater(Context context, PayClickListener listener) {
        mContext = context;
        _payClickListener = listener;
    }

    public void setData(List<OrderBean> list, int status) {
        _list = list;
        _status = status;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _list == null ? 0 : _list.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return _list == null ? null : _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderBean bean = getItem(position);
        // Type 0 is electricity, 1 is water and 2 is property fee. Any other type, or a null bean,
        // keeps the generic 费用 label.
        String feeType = "费用";
        if (bean != null) {
            switch (bean.type) {
                case 0:
                    feeType = "电费";
                    break;
                case 1:
                    feeType = "水费";
                    break;
                case 2:
                    feeType = "物业费";
                    break;
            }
        }
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_order, position);
        holder.setText(R.id.tv_name, feeType);
        holder.setText(R.id.tv_total, StringUtils.format(R.string.price, bean.totalPrice));
        holder.setText(R.id.tv_time, StringUtils.format(R.string.time, TimeUtil.formatDate(bean.createTime, "yyyy.MM.dd")));
        // Visibility is set on every bind because a recycled row keeps whatever visibility it had
        // before. Status 0 shows the button, and any other value hides it.
        holder.getView(R.id.tv_pay).setVisibility(_status == 0 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean.id is converted with String.valueOf before it goes to the listener.
                _payClickListener.onPayClickListener(String.valueOf(bean.id));
            }
        });
        return holder.getConvertView();
    }


    public interface PayClickListener {
        void onPayClickListener(String orderid);
    }
}
