/*
 * Base class for fragments. onCreateView creates the loading dialog and then calls initView,
 * initData and setListener in that order, returning the view made by initView. setTopTitle and the
 * dialog helpers work on that view and dialog, so they may only be used once onCreateView has
 * started.
 */
package com.nortetia.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetia.R;
import com.nortetia.widget.HKDialogLoading;

/**
 * Fragment 基类：onCreateView 依次调用 initView、initData、setListener；
 * 提供标题、加载框（与 BaseAtivity 相同）
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected View view;
	/** 所在的 Activity */
	protected Context context;

	private HKDialogLoading dialogLoading;

	/** 加载布局并返回 */
	public abstract View initView(LayoutInflater inflater);

	/** 初始化数据，savedInstanceState 即 onCreateView 收到的 */
	public abstract void initData(Bundle savedInstanceState);

	public abstract void setListener();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The hosting activity is stored rather than the context argument, so subclasses get an
		// Activity they can use for dialogs and intents.
		this.context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog exists before initView and initData run, so subclasses may call dialog() from
		// inside them.
		dialogLoading = new HKDialogLoading(getActivity(), R.style.HKDialog);
		view = initView(inflater);
		initData(savedInstanceState);
		setListener();
		return view;
	}

	/**
	 * 布局里要有 R.id.tv_nameX；str 为空时只显示，不改文字
	 */
	public void setTopTitle(String str) {
		// This uses the view returned by initView, so that layout must contain tv_nameX.
		TextView title = (TextView) view.findViewById(R.id.tv_nameX);
		title.setVisibility(View.VISIBLE);
		if (str != null) {
			title.setText(str);
		}
	}

	public void dialog() {
		dialogLoading.show();
	}

	/** 加载框没显示时什么也不做 */
	public void dismiss() {
		// The null check makes a dismiss before onCreateView harmless; dialog(), by contrast,
		// needs the dialog to exist.
		if (dialogLoading != null && dialogLoading.isShowing()) {
			dialogLoading.dismiss();
		}
	}
}
