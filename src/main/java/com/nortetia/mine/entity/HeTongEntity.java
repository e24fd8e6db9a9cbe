/*
 * One page of HeTongInnerEnity results with paging counters; it serializes only if the element
 * type is serializable too.
 */
package com.nortetia.mine.entity;

import com.nortetia.Entity.HeTongInnerEnity;

import java.io.Serializable;

public class HeTongEntity implements Serializable{

    public int pageSize;
    public int totalPage;
    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int totalRow;
    public HeTongInnerEnity[] list;

}
