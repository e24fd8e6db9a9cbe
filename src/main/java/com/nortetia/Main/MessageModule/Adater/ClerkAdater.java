/*
 * Turns a list of clerk message items into list rows. Each row shows a title, content and a
 * creation time split into a date part and a time part. Rows are recycled through a ViewHolder
 * kept in the view's tag, and setData swaps the whole list and triggers a redraw. Unlike the bill
 * rows, these rows have no click handling.
 */
package com.nortetia.Main.MessageModule.Adater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nortetia.Entity.ClerkitemModol;
import com.nortetia.R;
import com.nortetia.Tool.DateUtils;

import java.util.ArrayList;
import java.util.Objects;

public class ClerkAdater extends BaseAdapter {
    Context mContext;
    ViewHolder viewHolder;

    private ArrayList<ClerkitemModol> newlist = new ArrayList<>();

    public ClerkAdater(Context context, ArrayList<ClerkitemModol> _newlist) {
        mContext = context;
        newlist = _newlist;
    }

    /**
     * Stores the caller's list reference without copying it, then notifies the list view so it
     * rebuilds its rows.
     */
    public void setData(ArrayList<ClerkitemModol> list) {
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
        // Inflates a row and caches its four child views only when no recycled view is offered; a
        // recycled view brings its holder back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.activity_clerk_ietm, null);

            viewHolder.tv_msname = (TextView) convertView.findViewById(R.id.tv_msname);
            viewHolder.tc_context = (TextView) convertView.findViewById(R.id.tc_context);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.bt_time = (Button) convertView.findViewById(R.id.bt_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (newlist != null) {
            // Appending "" turns a null title or content into the text "null" instead of passing
            // null to setText.
            viewHolder.tv_msname.setText(newlist.get(position).getTitle()+"");
            viewHolder.tc_context.setText(newlist.get(position).getContent()+"");
            // The time views show a non-empty creation time and are emptied otherwise.
            if(newlist.get(position).getCreateTime()!=null && !newlist.get(position).getCreateTime().equals("")){
                // date part and time part of the formatted timestamp
                String[] time = DateUtils.timedate(newlist.get(position).getCreateTime()).split(" ");
                // Reading time[1] needs the formatted string to contain at least one space.
                viewHolder.tv_time.setText(time[0]);
                viewHolder.bt_time.setText(time[1]);
            } else {
                // Clearing both views matters because a recycled row would otherwise keep the time
                // of the item it showed before.
                viewHolder.tv_time.setText("");
                viewHolder.bt_time.setText("");
            }

        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_msname ;
        TextView tc_context;
        TextView tv_time;
        Button bt_time;
    }


}
