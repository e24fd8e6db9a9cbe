/*
 * Serializable record with an id and an owner service fee, both kept as strings.
 */
package com.nortetia.Entity;

import java.io.Serializable;

/**
 * 签约实体类
 */
public class QianYueEnity implements Serializable {
    public String id;
    public String ownerServiceFee;

}
