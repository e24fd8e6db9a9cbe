/*
 * A generic adapter base that keeps a Context and a list object whose runtime type decides the row
 * count. Only an ArrayList or a HashMap gives a nonzero count; any other type gives zero.
 */
package com.nortetia.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class BasicAdapter<T> extends BaseAdapter {
    protected Context context;
    protected T list;
    public BasicAdapter(Context c, T list) {
        this.list = list;
        this.context = c;
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null list fails both instanceof checks, so count stays 0.
        if (list instanceof ArrayList<?>) {
            count = (list == null) ? 0
                    : ((ArrayList<?>) list).size();
        } else if (list instanceof HashMap<?, ?>) {
            if (list != null) {
                count = ((HashMap<?, ?>) list).size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not an element of the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
