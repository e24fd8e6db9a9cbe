/*
 * Data holder for a house charge by month and year; readings, usage, price and total are ints, so
 * they hold whole numbers only.
 */
package com.nortetia.mine.entity;

public class HouseFeeBean {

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
