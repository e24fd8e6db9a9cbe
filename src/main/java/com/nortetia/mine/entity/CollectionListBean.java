/*
 * One page of collection results: paging counters and flags, plus the list of CollectionBean
 * entries on this page.
 */
package com.nortetia.mine.entity;

import java.util.List;

public class CollectionListBean {

    public int pageSize;
    public int totalPage;
    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int totalRow;
    public List<CollectionBean> list;

    /**
     * Non-static inner class, so creating one in code needs an enclosing CollectionListBean
     * instance.
     */
    public class CollectionBean {

        public int id;

        public int houseId;

        public String appointTime;

        public int allArea;

        public String name;

        public String pics;

        public int circleId;

        public String circleName;

        public String photos;

        public int recommend;

        public String content;

        public int type;

        public int areaId;

        public String areaName;

        public String monthRent;

        public String floorNum;

        /**
         * dayRent is a double, while monthRent is held as a string.
         */
        public double dayRent;

        public int status;

        public int salePrice;

        public long createTime;

        public String title;

    }
}
