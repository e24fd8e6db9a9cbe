/*
 * Data holder for one user's flag on a given day, month and year.
 */
package com.nortetia.mine.entity;

public class SignDetailBean {

    public int id;

    public int userId;

    public int flag;

    public int day;

    public int month;

    public int year;

    public long createTime;

}
