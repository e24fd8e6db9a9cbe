/*
 * Builds every HTTP endpoint URL from one host string, read once from the system property
 * dsapi.host with a fixed default. Static fields initialise in textual order, so HOST feeds
 * SERVER, and SERVER feeds HEAD_URL, SERVER_HAEDER and the endpoint constants; with host H,
 * URL_LOGIN becomes H/app/api/user/login.do. The final URLs are fixed when the class loads, so the
 * property must be set before DSApi is first used, and later assignments to HOST or SERVER leave
 * them unchanged. IMAGE_DOWNLOAD uses its own fixed base unless the property is set, in which case
 * images come from H/app/images/.
 */
package com.nortetia.base;

/**
 * DSapi 配置 http 端口地址
 */
public class DSApi {

	/**
	 * 服务器地址类型：0测试，1预发布，2发布
	 */
	public static final int SERVER_TYPE_TEST = 0;
	/**
	 * These codes are plain ints from 0 to 2; the host used depends only on dsapi.host, not on
	 * them.
	 */
	public static final int SERVER_TYPE_PRE_RELEASE = 1;
	public static final int SERVER_TYPE_RELEASE = 2;
	/** 服务器主机：系统属性 dsapi.host 可改指（测试与启动指向本机） */
	public static String HOST = System.getProperty("dsapi.host", "https://203.0.113.10:8280");
	/**
	 * 服务器地址
	 */
	public static String SERVER = HOST + "/app/api/";
	/** 图片下载地址（设了 dsapi.host 时在同一主机上） */
	public static String IMAGE_DOWNLOAD = System.getProperty("dsapi.host") == null ? "http://assets.example/" : HOST + "/app/images/";
	/** 关于我们 */
	public static String SERVER_AOUBT_US = HOST + "/app/about.html";

	/** 头 */
	public static final String HEAD_URL = "" + SERVER;
	/** 注册 */
	public static final String URL_REGIST = HEAD_URL + "user/register.do";
	/** 登录 */
	public static final String URL_LOGIN = HEAD_URL + "user/login.do";
	/** 获取验证码 */
	public static final String URL_GET_VER_CODE = HEAD_URL + "?method=sendcode";
	/** 修改密码 */
	public static final String URL_RESET_PWD = HEAD_URL + "?method=forgetpwd";
	/** 服务 */
	public static final String SERVER_HAEDER = "" + SERVER + "service/";
	/** 发布需求 */
	public static final String SERVER_COMMIT = SERVER_HAEDER + "create";
	/** 找房租房 */
	public static final String SERVER_LIST = SERVER_HAEDER + "list";
	/** 找房租房详情 */
	public static final String SERVER_GET = SERVER_HAEDER + "get";
	/** 房东占房 */
	public static final String SERVER_LANDLORD = SERVER_HAEDER + "wantToOwner";
	/** 消息列表 */
	public static final String SERVER_MESSAGE_LIST = "" + SERVER + "news/list";

	/** 我 */
	public static final String URL_MINE = "" + SERVER;
	/** 用户信息 */
	public static final String URL_MINE_USERINFO = "" + SERVER + "user/get";
	/** 修改用户信息 */
	public static final String URL_MINE_USERINFO_UPDATE = "" + SERVER + "user/update";
	/** 客服 */
	public static final String URL_MINE_CUSTOMER_SERV = "" + SERVER + "index/customerService";
	/** 日程 */
	public static final String URL_MINE_SCHEDULE = "" + SERVER + "appointment/list";
	/** 收藏 */
	public static final String URL_MINE_COLLECTION = "" + SERVER + "favorites/list";
    /** 取消收藏 */
    public static final String URL_MINE_COLLECTION_CANCLE = "" + SERVER + "house/collect";
	/** 账单 */
	public static final String URL_MINE_BILL = "" + SERVER + "index/billList";
	/** 账单详情 */
	public static final String URL_MINE_BILL_DETAIL = "" + SERVER + "index/billDetail";
	/** 支付账单 */
	public static final String URL_MINE_BILL_PAY = "" + SERVER + "pay/alipay";
	/** 所有区域 */
	public static final String URL_MINE_AREA = "" + SERVER + "base/area";
	/** 签约 */
	public static final String URL_MINE_SIGN_LIST = "" + SERVER + "sign/list";
	/** 签约 */
	public static final String URL_MINE_SIGN_DETAIL = "" + SERVER + "sign/employeeList";
}
