/*
 * Shows short messages as toasts in several forms. There is a plain bottom toast, a centred toast,
 * and a centred custom layout with an optional icon. showToast closes a long toast after a chosen
 * delay.
 */
package com.nortetia.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetia.R;

/**
 * Toast 工具
 */
public class ToastUtil {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 屏幕中间显示，duration 为 Toast.LENGTH_SHORT / LENGTH_LONG */
	public static void showCenterToast(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 屏幕中间显示带图标的提示 */
	public static void showCustomViewToast(Context context, int iconRes, String msg, int duration) {
		// The layout is inflated without a parent because the Toast, not a view group, hosts it.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_custom_view, null);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_toast_icon);
		// Passing 0 means no icon: the image view is set to GONE, so the text alone stays centred.
		if (iconRes != 0) {
			icon.setImageResource(iconRes);
		} else {
			icon.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.tv_toast_msg)).setText(msg);
		// A Toast built with new needs both setView and setDuration before show, unlike makeText.
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 屏幕中间显示的提示（无图标） */
	public static void showCustomViewToast(Context context, String msg) {
		showCustomViewToast(context, 0, msg, Toast.LENGTH_SHORT);
	}

	/** 显示 millis 毫秒后关闭 */
	public static void showToast(Context context, String msg, int millis) {
		final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
		// cancel is posted on the main looper so it runs on the UI thread. A delay longer than
		// LENGTH_LONG has no visible effect, because the toast has already gone.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, millis);
	}
}
