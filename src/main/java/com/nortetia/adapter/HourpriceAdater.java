package com.nortetia.adapter;

import android.widget.BaseAdapter;

/**
 * Rent-bracket rows. HousingActivity only declares a field of this type and never builds one, so
 * it has no members of its own.
 */
public abstract class HourpriceAdater extends BaseAdapter {
}
