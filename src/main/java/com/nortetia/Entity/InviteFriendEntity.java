/*
 * Bundles the invite sharing strings with the paged list of invited users in users; userCount is
 * text, so parse it before counting.
 */
package com.nortetia.Entity;

/**
 * 邀请好友实体类
 */
public class InviteFriendEntity {


    /**
     * userCount : 2
     * shareContent :
     * shareUrl :
     * regCode :
     * reward :
     * users : {...}
     */

    public String userCount;
    public String shareContent;
    public String shareUrl;
    public String regCode;
    public String reward;
    public InviteInnerEntity users;


}
