/*
 * Turns a list of bill items into list rows. Each row shows a fee label chosen by item type, the
 * total price, a formatted creation time and a pay button. Rows are recycled through a ViewHolder
 * kept in the view's tag. Pressing pay passes the row position and item id to the billinfo
 * callback.
 */
package com.nortetia.Main.MessageModule.Adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nortetia.Entity.BillitemModol;
import com.nortetia.R;
import com.nortetia.Tool.DateUtils;
import com.nortetia.Util.billinfo;

import java.util.ArrayList;
import java.util.Objects;

public class BillAdater extends BaseAdapter {
    Context mContext;
    ViewHolder viewHolder;
    billinfo info;

    private ArrayList<BillitemModol> newlist = new ArrayList<>();

    public BillAdater(Context context, ArrayList<BillitemModol> _newlist,billinfo billinfo) {
        mContext = context;
        newlist = _newlist;
        info = billinfo;
    }

    /**
     * Stores the caller's list reference without copying it, then asks the attached list view to
     * redraw.
     */
    public void setData(ArrayList<BillitemModol> list) {
        this.newlist = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newlist.size();
    }

    @Override
    public Objects getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no recycled row, a new one is inflated and its child views are looked up once;
        // otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.activity_bill_item, null);

            viewHolder.bill_name = (TextView) convertView.findViewById(R.id.bill_name);
            viewHolder.bill_price = (TextView) convertView.findViewById(R.id.bill_price);
            viewHolder.bill_time = (TextView) convertView.findViewById(R.id.bill_time);
            viewHolder.bill_pay = (Button) convertView.findViewById(R.id.bill_pay);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (newlist != null) {
            // Type "0" and type "1" each get their own fixed label, and any other type value falls
            // back to a third label.
            if(newlist.get(position).getType().equals("0")){
                viewHolder.bill_name.setText("电费");
            }else if (newlist.get(position).getType().equals("1")){
                viewHolder.bill_name.setText("水费");
            }else{
                viewHolder.bill_name.setText("物业费");
            }
            // Appending "" turns the price into a String before it is set as text.
            viewHolder.bill_price.setText(newlist.get(position).getTotalPrice()+"");
            viewHolder.bill_time.setText(DateUtils.timedate(newlist.get(position).getCreateTime()+""));
            // The listener is replaced on every bind, so a recycled row reports its current
            // position and not the one it showed before.
            viewHolder.bill_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.billObject(position,newlist.get(position).getId());
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        TextView bill_name;
        TextView bill_price ;
        TextView bill_time;
        Button bill_pay;
    }


}
