package com.nortetia.mine.entity;

/**
 * One fee order row (OrderAdater): type 0 电费, 1 水费, 2 物业费, as in the fee beans of Entity.
 */
public class OrderBean {

    public int id;
    public int type;
    public double totalPrice;
    public long createTime;
}
