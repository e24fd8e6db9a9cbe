/*
 * Generic holder for list rows. get inflates a layout only when no reusable row is given and tags
 * the new row with its holder. getView caches each child view by id, so findViewById runs at most
 * once per id. The setters return the holder so that calls can be chained.
 */
package com.nortetia.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用的列表项 ViewHolder：布局只加载一次，控件按 id 缓存
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is what lets get find this holder again when the row is recycled.
		mConvertView.setTag(this);
	}

	/**
	 * convertView 为空时加载 layoutId，否则复用它带的 ViewHolder
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A recycled view whose tag is missing or of another type is not reused, and a new row is
		// inflated instead.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			return (ViewHolder) convertView.getTag();
		}
		return new ViewHolder(context, parent, layoutId);
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A cached view is found by id. The first lookup goes through findViewById, and later
		// calls use the SparseArray.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * Returns this, so several setText and setImgOnClick calls can be chained.
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setImgOnClick(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
