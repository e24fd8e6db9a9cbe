package com.nortetia.Entity;

/**
 * 对应日期和状态
 */
public class SignDetailBean {
    /**
     * createTime : 1505570463000
     * day : 17
     * flag : 0
     * id : 4
     * month : 9
     * userId : 2
     * year : 2017
     */

    public long createTime;
    /**
     * Date is split into day, month and year ints, apart from the long createTime.
     */
    public int day;
    public int flag;
    public int id;
    public int month;
    public int userId;
    public int year;

}
