package com.nortetia.Entity;

public class WaterFeeBean {

    /**
     * createTime : 1501320604000
     * curNum : 56
     * dosage : 50
     * id : 3
     * month : 7
     * oldNum : 6
     * payTime : 0
     * price : 8.0
     * status : 0
     * totalPrice : 400.0
     * type : 2
     * year : 2017
     */

    public long createTime;
    /**
     * Sample: dosage 50 = curNum 56 − oldNum 6, totalPrice 400 = 50 × price 8.
     */
    public int curNum;
    public int dosage;
    public int id;
    public int month;
    public int oldNum;
    public long payTime;
    public double price;
    public int status;
    public double totalPrice;
    public int type;
    public int year;
}
