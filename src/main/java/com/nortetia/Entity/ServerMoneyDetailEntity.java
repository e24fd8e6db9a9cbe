package com.nortetia.Entity;

import java.io.Serializable;

/**
 * 服务费明细实体
 */
public class ServerMoneyDetailEntity implements Serializable {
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
     * Array of Serializable items, so the whole page can be serialized; null until set.
     */
    public ServerMoneyDetailInnerEntity[] list;
}
