/*
 * Data holder for a user's attendance summary: identity fields plus attendance and late counts.
 */
package com.nortetia.mine.entity;

public class SignBean {

    public int id;

    public String userName;

    public String trueName;

    public String phone;

    public String headPhoto;

    public int attendanceNum;

    public int lateNum;
}
