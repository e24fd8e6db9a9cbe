/*
 * Serializing this needs both AccountEntiy and UserEntiy to be Serializable, which they are.
 */
package com.nortetia.Entity;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    public AccountEntiy account;
    public UserEntiy user;
}
