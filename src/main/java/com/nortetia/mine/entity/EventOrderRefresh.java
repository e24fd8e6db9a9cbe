/*
 * Event payload with an integer refresh flag and a page name; the one-argument constructor leaves
 * the page as an empty string.
 */
package com.nortetia.mine.entity;

//订单页面刷新
public class EventOrderRefresh {

    private int isRefresh = 0;
    //返回的页面
    private String fromPage = "";

    public EventOrderRefresh(int isRefresh){
        this.isRefresh = isRefresh;
    }

    public EventOrderRefresh(int isRefresh, String fromPage){
        this.isRefresh = isRefresh;
        this.fromPage = fromPage;
    }

    public int getIsRefresh(){
        return isRefresh;
    }

    public String getFromPage(){
        return fromPage;
    }

    /**
     * Only the flag can change after construction; the page stays fixed.
     */
    public void setIsRefresh(int isRefresh){
        this.isRefresh = isRefresh;
    }
}
