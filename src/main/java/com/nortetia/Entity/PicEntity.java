package com.nortetia.Entity;

/**
 * 图片实体类
 */
public class PicEntity {
    /**
     * id : 20
     * pic :
     * type : banner
     */

    public String id;
    public String pic;
    public String type;
    /**
     * reward and profit go beyond the sample keys listed above.
     */
    public String reward;
    public String profit;
}
