/*
 * List adapter for a single choice among string types. setData loads the items together with a
 * parallel SparseArray of selection flags, all set to false. Tapping a row's select area sets that
 * row's flag, clears every other one, redraws the list and then reports the item text to the
 * optional listener. A row shows the selected checkbox image only when its flag is true.
 */
package com.nortetia.service.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nortetia.R;
import com.nortetia.base.ViewHolder;

import java.util.List;

public class AdviceTypeAdater extends BaseAdapter {
	Context mContext;
	private List<String> _list;
	/**
	 * Selection flag per position, indexed like _list. After any tap, exactly one flag is true.
	 */
	private SparseArray<Boolean> _sparArr;
	private OnItemClickListener _onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(String item);
	}

	public AdviceTypeAdater(Context mContext) {
		this.mContext = mContext;
	}

	public AdviceTypeAdater(Context mContext, OnItemClickListener onItemClickListener) {
		this.mContext = mContext;
		this._onItemClickListener = onItemClickListener;
	}

	/**
	 * Must run before the list is drawn: getView reads _sparArr, which exists only after this
	 * call. Each call clears the selection, and list must not be null.
	 */
	public void setData(List<String> list) {
		this._list = list;
		this._sparArr = new SparseArray<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			this._sparArr.put(i, false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (_list == null) ? 0 : _list.size();
	}

	@Override
	public String getItem(int position) {
		return (_list == null) ? null : _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final String bean = getItem(position);
		final ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_advice_type, position);
		if (bean != null) {
			holder.setText(R.id.tv_hour_name, bean);
		}
		
		final ImageView cb_select = holder.getView(R.id.cb_select);
		// Unselected rows get background 0, which clears any checkbox image a recycled row still
		// carries.
		cb_select.setBackgroundResource(this._sparArr.get(position) ? R.mipmap.rad_checbox_selected : 0);

		holder.getView(R.id.rl_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rewrites every flag rather than only the old and new ones. For example, tapping
				// row 2 of 4 leaves only index 2 true.
				for (int i = 0; i < AdviceTypeAdater.this._sparArr.size(); i++) {
					if (i == position) {
						AdviceTypeAdater.this._sparArr.put(i, true);

					} else {
						AdviceTypeAdater.this._sparArr.put(i, false);
					}
				}
				notifyDataSetChanged();
				if (_onItemClickListener != null) {
					_onItemClickListener.onItemClick(bean);
				}
			}
		});
		return holder.getConvertView();
	}
}
