/*
 * Data holder for a contact with an agent id, user name and phone.
 */
package com.nortetia.mine.entity;

public class CustomServiceBean {


    public int id;

    public int agentId;

    public String userName;

    public String phone;
}
