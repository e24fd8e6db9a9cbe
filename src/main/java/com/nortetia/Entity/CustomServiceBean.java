/*
 * Customer service contact record with an id, an agent id, a phone and a user name.
 */
package com.nortetia.Entity;

public class CustomServiceBean {


    /**
     * id : 8
     * agentId : 1
     * phone :
     * userName :
     */

    public int id;
    public int agentId;
    public String phone;
    public String userName;
}
