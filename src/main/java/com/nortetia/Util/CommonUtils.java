/*
 * Static helpers for the screens: a login check reads the saved token, network and permission
 * checks wrap the framework, image helpers load or download server pictures, and openMap starts an
 * external map app. getFileAddr and saveDrawableToFile do blocking work and must run off the main
 * thread; getFileAddr downloads through one lazily created OkHttpClient.
 */
package com.nortetia.Util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 常用工具：登录判断、手机号、网络、权限、图片
 */
public class CommonUtils {

	/** 分页时每页条数 */
	public static final String NUMBER_SIZE = "10";

	/** 按类名启动，免得工具类依赖登录页 */
	private static final String LOGIN_ACTIVITY = "com.nortetia.Main.Login.LoginActivity";

	private static OkHttpClient client;

	/**
	 * 未登录（没有保存 token）时打开登录页并返回 true；已登录返回 false
	 */
	public static boolean goLogin(Context context) {
		// Login is decided only by a non-empty saved token; whether the token is still valid is
		// not checked here.
		if (!TextUtils.isEmpty(SpUtil.getInstance(context).getString(SystemConsts.USER_TOKEN, ""))) {
			return false;
		}
		openLogin(context);
		return true;
	}

	/** 打开登录页 */
	public static void openLogin(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, LOGIN_ACTIVITY);
		// Android requires NEW_TASK when an activity is started from a context that is not an
		// Activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 手机号格式，规则同 BaseAtivity.isMobileNum */
	public static boolean isMobileNO(String mobiles) {
		return BaseAtivity.isMobileNum(mobiles);
	}

	/** 是否有网络连接 */
	public static boolean checkNetChange(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Both no active network and a network that is not connected return false.
		return info != null && info.isConnected();
	}

	/**
	 * 已有权限返回 true；没有则申请（requestCode 1，BaseAtivity 处理结果）并返回 false
	 */
	public static boolean checkPersiomion(Activity activity, String permission) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// A false return means the request is still pending; the caller should act on the
		// permission result rather than treat false as a denial.
		ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
		return false;
	}

	/** 加载服务器上的图片（文件名前加 DSApi.IMAGE_DOWNLOAD） */
	public static void MyGlid(Context context, String url, ImageView imageView) {
		// url is a file name joined to the server prefix; the disk cache keeps every form of the
		// image.
		Glide.with(context).load(DSApi.IMAGE_DOWNLOAD + url).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}

	/**
	 * 把 url 的图片下载到缓存目录，返回本地路径；下载不了返回 url 本身。需在子线程调用
	 */
	public static String getFileAddr(String url, Context context) {
		// The name is the text after the last slash, or the whole url if it has no slash; a url
		// ending in a slash falls back to its hashCode.
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (TextUtils.isEmpty(name)) {
			name = String.valueOf(url.hashCode());
		}
		File dir = new File(SystemConsts.Cach_Directory);
		dir.mkdirs();
		// An existing file with the same name is overwritten, so two urls that end in the same
		// name share one cache file.
		File file = new File(dir, name);
		Response response = null;
		try {
			response = httpClient().newCall(new Request.Builder().url(url).build()).execute();
			if (!response.isSuccessful()) {
				// A non-2xx status returns the url unchanged, so callers must accept either a
				// local path or a url.
				return url;
			}
			InputStream in = response.body().byteStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			file.delete();
			return url;
		} finally {
			if (response != null) {
				// Closing the response also releases the body stream that was read above.
				response.close();
			}
		}
	}

	/** 用地图应用打开坐标位置 */
	public static void openMap(Activity activity, String lat, String lng, String name) {
		String label = name == null ? "" : Uri.encode(name);
		// For example, lat 30.5, lng 114.3 and name Home give geo:30.5,114.3?q=30.5,114.3(Home).
		Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + label + ")");
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(activity, "请先安装地图应用！");
		}
	}

	/** 把应用图标存到缓存目录（已存在则跳过），供分享等使用。需在子线程调用 */
	public static void saveDrawableToFile(Context context) {
		File file = new File(SystemConsts.Cach_Directory, "ic_launcher.png");
		// An existing file is kept as it is, even if the icon resource later changes.
		if (file.exists()) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		if (bitmap == null) {
			return;
		}
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static synchronized OkHttpClient httpClient() {
		if (client == null) {
			// Built once and reused; 15 seconds to connect and 30 seconds to read bound each
			// download.
			client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).build();
		}
		return client;
	}
}
