/*
 * One page of ServerMoneyDetailInnerEntity records; the array must be wrapped in an ArrayList
 * before ServerMoneyDetailAdater can show it.
 */
package com.nortetia.mine.entity;

import com.nortetia.Entity.ServerMoneyDetailInnerEntity;

import java.io.Serializable;

public class ServerMoneyDetailEntity implements Serializable{

    public int pageSize;
    public int totalPage;
    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int totalRow;
    public ServerMoneyDetailInnerEntity[] list;

}
