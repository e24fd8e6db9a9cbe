/*
 * Serializable holder for a payment request's four public String fields, with a fixed
 * serialVersionUID.
 */
package com.nortetia.payment;

import java.io.Serializable;

public class RequestPayBean implements Serializable {

	private static final long serialVersionUID = -3191832453865211237L;
	public String out_trade_no;
    public String total_fee;
    public String notify_url;
    public String body;

}
