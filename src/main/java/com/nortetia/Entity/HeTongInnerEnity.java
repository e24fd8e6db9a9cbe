/*
 * Holds one contract row of a paged list, with the same string-typed fields as HeTongDetailEntity
 * minus the nested house, plus createTime.
 */
package com.nortetia.Entity;

import java.io.Serializable;

/**
 * 合同子类Entity
 */
public class HeTongInnerEnity implements Serializable {
    /**
     * attachment :
     * deleteStatus : 0
     * deleteTime : 0
     * endTime : 1509206400000
     * houseId : 157
     * id : 10
     * month : 2
     * ownerId : 475
     * ownerPayStatus : 0
     * ownerServiceFee : 78
     * ownerServiceRate : 19.3
     * phone :
     * price : 3490
     * startTime : 1507132800000
     * totalPrice : 7311
     * userId : 494
     * userName :
     * userPayStatus : 0
     * userServiceFee : 78
     * userServiceRate : 20
     * year : 2017
     */

    public String attachment;
    public String deleteStatus;
    public String deleteTime;
    public String endTime;
    public String houseId;
    public String id;
    public String month;
    public String ownerId;
    public String ownerPayStatus;
    public String ownerServiceFee;
    /**
     * Rates are strings, so a value like "19.3" must be parsed before comparing or summing;
     * Float.parseFloat gives 19.3f.
     */
    public String ownerServiceRate;
    public String phone;
    public String price;
    public String startTime;
    public String totalPrice;
    public String userId;
    public String userName;
    public String userPayStatus;
    public String userServiceFee;
    public String userServiceRate;
    public String year;
    /**
     * Not part of the sample key listing above, and stays null when absent.
     */
    public String createTime;

}
