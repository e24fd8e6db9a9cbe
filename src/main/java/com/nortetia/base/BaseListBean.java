/*
 * Generic holder for one page of server results: the items in list, plus page size, page number,
 * totals and first/last flags.
 */
package com.nortetia.base;

import java.util.ArrayList;

/**
 * 分页封装了的bean
 */

public class BaseListBean<T>{

    public int pageSize;
    public int pageNumber;
    public boolean lastPage;
    public boolean firstPage;
    public int totalRow;
    public int totalPage;
    public ArrayList<T> list;
}
