package com.nortetia.adapter;

import android.content.Context;

/**
 * Rows of the type filter (全部 / 合租 / 整租); getItem gives the label of a row.
 */
public class HourzujinAdater extends HourxiezilouAdater {

    public HourzujinAdater(Context context, String[] items) {
        super(context, items);
    }
}
