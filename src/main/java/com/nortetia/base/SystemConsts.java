package com.nortetia.base;

import android.os.Environment;

/**
 * 全局常量：SharedPreferences 的键和缓存目录
 */
public class SystemConsts {

	/** 登录令牌（请求头 token），为空即未登录 */
	public static String USER_TOKEN = "user_token";
	/** 已设置的极光推送别名 */
	public static String SET_ALISA = "set_alisa";
	/** 登录的手机号 */
	public static String USER_PHONE = "user_phone";
	/** 是否已登录 */
	public static String IS_LOGINED = "is_logined";
	/** 头像 */
	public static String AVATAR = "avatar";
	/** 缓存目录（拍照、下载的图片等），设置页可清理 */
	public static String Cach_Directory = Environment.getExternalStorageDirectory().getPath() + "/nortetia/cache";
}
