package com.nortetia.Entity;

/**
 * One unpaid bill: type "0" electricity, "1" water, otherwise property fee; createTime in ms.
 */
public class BillitemModol {
    private String id;
    private String type;
    private String totalPrice;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public long getCreateTime() {
        return createTime;
    }
}
