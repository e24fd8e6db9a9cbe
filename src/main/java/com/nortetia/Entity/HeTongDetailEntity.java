/*
 * Holds one contract's detail, with its house nested as a Hourse object; every scalar, including
 * prices, rates and ids, is kept as a String, so callers must parse before doing arithmetic.
 */
package com.nortetia.Entity;

public class HeTongDetailEntity {

    /**
     * attachment :
     * deleteStatus : 0
     * deleteTime : 0
     * endTime : 1507564800000
     * house : {...}
     * houseId : 162
     * id : 16
     * month : 12
     * ownerId : 395
     * ownerPayStatus : 0
     * ownerServiceFee : 2547.84
     * ownerServiceRate : 50.93611990408639
     * phone :
     * price : 3341
     * startTime : 1475251200000
     * totalPrice : 40092
     * userId : 395
     * userName :
     * userPayStatus : 0
     * userServiceFee : 2547.84
     * userServiceRate : 50.93611990408639
     * year : 2017
     */

    public String attachment;
    /**
     * Status and time values are strings too, so checking deleteStatus against 0 needs
     * "0".equals(deleteStatus), not ==.
     */
    public String deleteStatus;
    public String deleteTime;
    public String endTime;
    /**
     * Null when the house object is absent, so callers reading house.name must check it first.
     */
    public Hourse house;
    public String houseId;
    public String id;
    public String month;
    public String ownerId;
    public String ownerPayStatus;
    public String ownerServiceFee;
    public String ownerServiceRate;
    public String phone;
    /**
     * Arithmetic needs parsing: Double.parseDouble("3341") gives 3341.0, while a null or
     * non-numeric value throws.
     */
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
     * Hourse is a non-static inner class, so creating one in code needs an enclosing
     * HeTongDetailEntity, as in outer.new Hourse().
     */
    public class Hourse {
        /**
         * monthRent : 3341-4180
         * name :
         * circleName :
         * address :
         * areaName :
         * ownerId : 395
         * allArea : 66
         * id : 162
         * ownerName :
         * ownerPhone :
         * listPic :
         * floorNum : 3/33
         * dishName :
         */

        public String monthRent;
        public String name;
        public String circleName;
        public String address;
        public String areaName;
        public String ownerId;
        public String allArea;
        public String id;
        public String ownerName;
        public String ownerPhone;
        public String listPic;
        public String floorNum;
        public String dishName;
    }
}
