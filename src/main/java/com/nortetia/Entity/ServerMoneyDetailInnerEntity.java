package com.nortetia.Entity;

import java.io.Serializable;

/**
 * 服务费明细
 */
public class ServerMoneyDetailInnerEntity implements Serializable {
    /**
     * id : 25
     * userId : 162
     * flag : 0
     * fee : 16.75
     * remark :
     * createTime : 1505725299000
     * type : 1
     * balance : 4845.35
     */

    public String id;
    public int userId;
    public int flag;//1收入,0支付
    public float fee;//金额
    public String remark;
    public long createTime;
    public int type;
    /**
     * float keeps about 7 significant digits, so balances much larger than 4845.35 lose cents.
     */
    public float balance;
}
