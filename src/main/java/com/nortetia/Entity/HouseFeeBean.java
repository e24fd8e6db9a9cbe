package com.nortetia.Entity;

public class HouseFeeBean {

    /**
     * createTime : 1504253602000
     * curNum : 3333
     * dosage : 0
     * id : 7
     * month : 8
     * oldNum : 3333
     * payTime : 0
     * price : 11
     * status : 1
     * totalPrice : 0
     * type : 1
     * year : 2017
     */

    public long createTime;
    /**
     * All ints. Sample: dosage 0 = curNum 3333 − oldNum 3333, so totalPrice 0 = 0 × price 11.
     */
    public int curNum;
    public int dosage;
    public int id;
    public int month;
    public int oldNum;
    public long payTime;
    public int price;
    public int status;
    public int totalPrice;
    public int type;
    public int year;
}
