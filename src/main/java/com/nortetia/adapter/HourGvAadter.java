package com.nortetia.adapter;

import android.widget.BaseAdapter;

/**
 * Unit-type grid of a building. HourDetailadderActivity only declares a field of this type and
 * never builds one, so it has no members of its own.
 */
public abstract class HourGvAadter extends BaseAdapter {
}
