/*
 * Serializable holder for payment parameters as public fields. TimeStamp is a long and the rest
 * are Strings, and serialVersionUID is fixed at 1.
 */
package com.nortetia.payment;

import java.io.Serializable;

public class WeixinPayBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String AppId;
	public String PartnerId;
	public String PrePayId;
	public String NonceStr;
	public long TimeStamp;
	public String PackageValue;
	public String Sign;
	public String SignForIos;

}
