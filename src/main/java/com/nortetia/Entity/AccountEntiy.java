/*
 * Serializable pair of account amounts stored as float, so fractional values can round.
 */
package com.nortetia.Entity;

import java.io.Serializable;

public class AccountEntiy implements Serializable {
    public float balance;  //余额
    public float deposit; //保证金
}
