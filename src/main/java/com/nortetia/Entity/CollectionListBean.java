package com.nortetia.Entity;

import java.util.List;

public class CollectionListBean {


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
    /**
     * Page fields give position, e.g. pageNumber 1 of totalPage 1, with pageSize 20 and totalRow
     * 2.
     */
    public boolean firstPage;
    public boolean lastPage;
    public int totalPage;
    public int pageSize;
    public int totalRow;
    /**
     * Stays null until set, so check before looping.
     */
    public List<CollectionBean> list;


    /**
     * Non-static inner class, so new needs an enclosing instance: outer.new CollectionBean().
     */
    public class CollectionBean {

        /**
         * appointTime :
         * name :
         * circleName :
         * monthRent : 3341-4180
         * areaName :
         * createTime : 1505446042000
         * content :
         * type : 1
         * circleId : 28
         * dayRent : 0
         * allArea : 66
         * areaId : 5
         * salePrice : 0
         * floorNum : 3/33
         * photos :
         * id : 138
         * recommend : 1
         * status : 1
         * title :
         * pics :
         * houseId : 162
         */

        public String appointTime;
        public String name;
        public String circleName;
        /**
         * A String because the value is a range such as 3341-4180.
         */
        public String monthRent;
        public String areaName;
        /**
         * long because 13-digit millisecond values like 1505446042000 exceed int range.
         */
        public long createTime;
        public String content;
        public int type;
        public int circleId;
        public double dayRent;
        public int allArea;
        public int areaId;
        public int salePrice;
        /**
         * Text such as 3/33, not a number.
         */
        public String floorNum;
        public String photos;
        public int id;
        public int recommend;
        public int status;
        public String title;
        public String pics;
        public int houseId;
    }
}
