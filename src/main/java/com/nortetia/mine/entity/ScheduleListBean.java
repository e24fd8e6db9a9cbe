/*
 * One page of schedule results: paging counters and flags, plus an ArrayList of ScheduleBean
 * entries.
 */
package com.nortetia.mine.entity;

import java.util.ArrayList;

public class ScheduleListBean {

    public int pageSize;
    public int totalPage;
    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int totalRow;

    public ArrayList<ScheduleBean> list;

    /**
     * Non-static inner class, so code must create it through an enclosing ScheduleListBean
     * instance.
     */
    public class ScheduleBean {

        public int allArea;

        public String appointTime;

        public int areaId;

        public String areaName;

        public int circleId;

        public String circleName;

        public String content;

        public long createTime;

        public double dayRent;

        public String floorNum;

        public int houseId;

        /**
         * Unlike houseId, the record id is held as a string.
         */
        public String id;

        /**
         * The keyboard password and its id are both kept as strings.
         */
        public String keyboardPwd;

        public String keyboardPwdId;

        public String monthRent;

        public String name;

        public String photos;

        public String pics;

        public int recommend;

        public int salePrice;

        public int status;

        public String title;

        public int type;

        public String userId;

        public String userPhone;

    }
}
