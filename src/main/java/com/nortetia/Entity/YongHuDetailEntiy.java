/*
 * Carries the same profile fields as UserEntiy, except that marriageStatus is an int here rather
 * than a String, so moving values between them needs parsing.
 */
package com.nortetia.Entity;

import java.io.Serializable;

public class YongHuDetailEntiy implements Serializable {
    public String sex;
    public String address;
    public String city;
    public String trueName;
    public String area;
    public String phone;
    public String tel;
    public String headPhoto;
    public String userName;
    public String certification;
    public String province;
    public String job;
    public String birthday;
    public String idcardFront;
    public String idcardNum;
    public String idcardBack;
    public int marriageStatus;
}
