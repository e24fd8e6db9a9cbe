package com.nortetia.Entity;

public class ElecFeeBean {

    /**
     * createTime : 1504253688000
     * curNum : 4423.1
     * dosage : 12
     * id : 7
     * month : 8
     * oldNum : 4411.1
     * payTime : 0
     * price : 1.0
     * status : 1
     * totalPrice : 12.0
     * type : 1
     * year : 2017
     */

    public long createTime;
    /**
     * Readings are double for decimals. Sample: dosage 12 = curNum 4423.1 − oldNum 4411.1,
     * totalPrice 12.0 = 12 × price 1.0.
     */
    public double curNum;
    public double dosage;
    public int id;
    public int month;
    public double oldNum;
    public long payTime;
    public double price;
    public int status;
    public double totalPrice;
    public int type;
    public int year;
}
