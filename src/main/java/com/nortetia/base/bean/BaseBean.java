/*
 * Generic envelope that Gson fills from each server reply; ObjectCallBack chooses T from its
 * subclass.
 */
package com.nortetia.base.bean;

import java.io.Serializable;

/**
 * 服务器返回的统一格式：code（2000 成功，4002 token 失效）、msg、data
 */
public class BaseBean<T> implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialised beans readable even if fields change.
	 */
	private static final long serialVersionUID = 1L;

	public int code;
	public String msg;
	public T data;
}
