package com.nortetia.Entity;

public class SignBean {

    /**
     * userName :
     * headPhoto :
     * id : 10
     * lateNum : 5
     * phone :
     * attendanceNum : 32
     * trueName :
     */

    public String userName;
    public String headPhoto;
    public int id;
    /**
     * Counts are int, so unset ones stay 0.
     */
    public int lateNum;
    public String phone;
    public int attendanceNum;
    public String trueName;
}
