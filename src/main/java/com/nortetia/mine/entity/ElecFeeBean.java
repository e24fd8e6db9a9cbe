/*
 * Data holder for an electricity charge keyed by month and year, with readings, usage, price and
 * total held as doubles.
 */
package com.nortetia.mine.entity;

public class ElecFeeBean {

    public int id;
    public int type;
    public int status;
    public int month;
    public int year;
    public double oldNum;
    public double curNum;
    public double dosage;
    public double price;
    public double totalPrice;
    public long payTime;
    public long createTime;
}
