/*
 * Network callback for OkHttpUtils. It parses the reply body into a BaseBean whose data type is
 * taken from the type argument given by the subclass. Every parsed reply reaches onSuccessed,
 * including replies with error codes, so subclasses must check code themselves. When a Context is
 * given, code 4002 also opens the login page and a failed request shows a network toast. onError
 * always hands on to onFailed.
 */
package com.nortetia.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调：把返回的 JSON 解析成 BaseBean&lt;T&gt;（T 为子类写明的类型，未写即原始 BaseBean），
 * 每个解析出的结果都交给 onSuccessed（由子类判断 code），失败交给 onFailed。
 * 传入 Context 时：code 4002（token 失效）打开登录页，请求失败提示“网络连接失败！”。
 */
public abstract class ObjectCallBack<T> extends Callback<BaseBean<T>> {

	/** token 失效 */
	private static final int CODE_TOKEN_INVALID = 4002;

	/**
	 * When this is null, both the 4002 login jump and the failure toast are skipped.
	 */
	private Context mContext;

	public ObjectCallBack() {
	}

	public ObjectCallBack(Context context) {
		mContext = context;
	}

	protected abstract void onSuccessed(BaseBean<T> response, int id);

	protected abstract void onFailed(Call call, Exception e, int id);

	@Override
	public BaseBean<T> parseNetworkResponse(Response response, int id) throws Exception {
		// The body can be read only once. Gson returns null for an empty body, and throwing here
		// keeps onResponse from ever receiving a null bean.
		BaseBean<T> bean = new Gson().fromJson(response.body().string(), beanType());
		if (bean == null) {
			throw new IOException("服务器没有返回数据");
		}
		return bean;
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		if (mContext != null) {
			ToastUtil.show(mContext, "网络连接失败！");
		}
		onFailed(call, e, id);
	}

	@Override
	public void onResponse(BaseBean<T> response, int id) {
		// The login page is opened, but onSuccessed still runs afterwards, so subclasses see code
		// 4002 too.
		if (response.code == CODE_TOKEN_INVALID && mContext != null) {
			// token 失效：重新登录
			CommonUtils.openLogin(mContext);
		}
		onSuccessed(response, id);
	}

	/** BaseBean&lt;T&gt;，T 取自子类继承 ObjectCallBack 时写的类型参数 */
	private Type beanType() {
		Class<?> clazz = getClass();
		// This walks up to the class that directly extends ObjectCallBack. For new
		// ObjectCallBack<String>(ctx){...} that is the anonymous class itself, so the loop does
		// not run.
		while (clazz.getSuperclass() != ObjectCallBack.class) {
			clazz = clazz.getSuperclass();
		}
		Type superType = clazz.getGenericSuperclass();
		if (superType instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
			// Example: ObjectCallBack<CollectionListBean> gives BaseBean<CollectionListBean>. A
			// type variable gives raw BaseBean, and data is then left in Gson's default map or
			// list form.
			if (arg instanceof Class || arg instanceof ParameterizedType) {
				return TypeToken.getParameterized(BaseBean.class, arg).getType();
			}
		}
		return BaseBean.class;
	}
}
