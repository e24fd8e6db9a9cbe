package com.nortetia.Util;

import android.content.Context;

/**
 * 与 ToastUtil 同用，交给 ToastUtil
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		ToastUtil.show(context, msg);
	}
}
