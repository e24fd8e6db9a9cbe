/*
 * Water charge holder with the same fields as HouseFeeBean; all amounts are ints, so fractions
 * cannot be stored.
 */
package com.nortetia.mine.entity;

public class WaterFeeBean {

    public int id;
    public int type;
    public int status;
    public int month;
    public int year;
    public int oldNum;
    public int curNum;
    public int dosage;
    public int price;
    public int totalPrice;
    public long payTime;
    public long createTime;
}
