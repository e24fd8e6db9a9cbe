/*
 * Wraps one page of schedule entries, with the page number, size, totals and first/last flags
 * beside the ScheduleBean list.
 */
package com.nortetia.Entity;

import java.util.ArrayList;

/**
 * 预约实体
 */
public class ScheduleListBean {

    /**
     * pageNumber : 1
     * firstPage : true
     * lastPage : true
     * totalPage : 1
     * pageSize : 20
     * totalRow : 2
     * list : [{...}]
     */

    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int totalPage;
    public int pageSize;
    public int totalRow;
    /**
     * Null rather than empty when the list was never set, so iterate only after a null check.
     */
    public ArrayList<ScheduleBean> list;

    /**
     * ScheduleBean is a non-static inner class, so creating one needs an enclosing
     * ScheduleListBean instance.
     */
    public class ScheduleBean {
        /**
         * appointTime : 2017-09-15 15:52:16
         * name :
         * circleName :
         * monthRent : 4660-4767
         * areaName :
         * createTime : 1505458395000
         * content :
         * type : 1
         * circleId : 26
         * dayRent : 0
         * allArea : 60
         * areaId : 5
         * salePrice : 0
         * floorNum : 3/4
         * photos :
         * id : 162
         * recommend : 0
         * status : 1
         * userPhone :
         * title :
         * pics :
         * houseId : 34
         */

        public String userId;
        public String appointTime;
        public String name;
        public String circleName;
        /**
         * monthRent is a range string such as "4660-4767", so getting numbers means splitting on
         * the hyphen first.
         */
        public String monthRent;
        public String areaName;
        public long createTime;
        public String content;
        public int type;
        public int circleId;
        public double dayRent;
        public int allArea;
        public int areaId;
        public int salePrice;
        public String floorNum;
        public String photos;
        public String id;
        public int recommend;
        public int status;
        public String userPhone;
        public String title;
        public String pics;
        public int houseId;
        /**
         * keyboardPwdId, keyboardPwd and userId are absent from the key listing above and stay
         * null when not supplied.
         */
        public String keyboardPwdId;
        public String keyboardPwd;
    }
}
