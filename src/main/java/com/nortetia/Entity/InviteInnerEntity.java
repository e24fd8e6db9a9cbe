package com.nortetia.Entity;

import java.util.List;

/**
 * 邀请好友 users
 */
public class InviteInnerEntity {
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
     * Null until set; pageNumber, totalPage and totalRow describe this page.
     */
    public List<mUser> list;


    /**
     * Non-static inner class, so new needs an enclosing InviteInnerEntity. id is a String here.
     */
    public class mUser {
        /**
         * phone :
         * userName :
         * id : 625
         * headPhoto :
         */

        public String phone;
        public String userName;
        public String id;
        public String headPhoto;
    }
}
