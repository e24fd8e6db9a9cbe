/*
 * Holds the login token and a nested account whose amounts are strings, unlike the float amounts
 * in AccountEntiy.
 */
package com.nortetia.Entity;

public class LoginEntity {
    /**
     * token :
     * account : {"balance":"0.00","deposit":"100000.00","password":"","userId":1}
     */

    public String token;
    public AccountEntity account;

    /**
     * This is a non-static inner class, so building one directly needs an enclosing LoginEntity.
     */
    public class AccountEntity {
        /**
         * balance : 0.00
         * deposit : 100000.00
         * password :
         * userId : 1
         */

        public String balance;
        public String deposit;
        public String password;
        public String userId;
    }
}
