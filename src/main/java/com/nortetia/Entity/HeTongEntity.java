package com.nortetia.Entity;

import java.io.Serializable;

/**
 * 合同Entity
 */
public class HeTongEntity implements Serializable {


    /**
     * pageNumber : 1
     * firstPage : true
     * lastPage : true
     * totalPage : 1
     * pageSize : 20
     * totalRow : 3
     * list : [{...}]
     */

    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int totalPage;
    public int pageSize;
    public int totalRow;
    /**
     * An array, not a List, and null until set. Elements must stay Serializable or serializing
     * this object fails.
     */
    public HeTongInnerEnity[] list;

}
