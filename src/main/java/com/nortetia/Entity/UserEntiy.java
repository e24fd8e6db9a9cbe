/*
 * Serializable user profile made of string fields; with no serialVersionUID declared, adding or
 * removing a field changes the computed id and breaks reads of copies serialized earlier.
 */
package com.nortetia.Entity;

import java.io.Serializable;

public class UserEntiy implements Serializable {
    public String sex;
    public String trueName;
    public String phone;
    public String tel;
    public String userName;
    public String headPhoto;

    public String address;
    public String city;
    public String province;
    public String area;
    public String job;
    public String birthday;
    public String marriageStatus;
    public String certification;
    public String idcardNum;
    public String idcardFront;
    public String idcardBack;
}
