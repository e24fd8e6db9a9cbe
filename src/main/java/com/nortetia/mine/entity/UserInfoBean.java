/*
 * Serializable pair of an AccountEntiy and a UserEntiy for one user.
 */
package com.nortetia.mine.entity;

import com.nortetia.Entity.AccountEntiy;
import com.nortetia.Entity.UserEntiy;

import java.io.Serializable;

public class UserInfoBean implements Serializable{

    public AccountEntiy account;

    public UserEntiy user;

}
