/*
 * Holds per-category counters, each paired with a time string, for news, work, service, bill,
 * income, ds and house, plus receivablesTime and dsOwnerTime, which have no counter, and a userId.
 * Every field is private and is reached only through plain getter and setter pairs, with no
 * validation or derived values.
 */
package com.nortetia.Entity;

public class HomeMsgModol {
    private String userId;
    /**
     * Counts are int, so one that was never set reads as 0, the same as a real zero; callers
     * cannot tell an absent count from an empty one.
     */
    private int newsNum;
    /**
     * Times are plain strings and read as null when unset, so formatting or parsing them needs a
     * null check first.
     */
    private String newsTime;
    private int workNum;
    private String workTime;
    private int serviceNum;
    private String serviceTime;
    private int billNum;
    private String billTime;
    private int incomeNum;
    private String incomeTime;
    private int dsNum;
    private String dsTime;
    /**
     * Unlike the paired entries above, receivablesTime has no matching counter field.
     */
    private String receivablesTime;
    /**
     * There is no separate counter for dsOwnerTime; dsNum is the only ds-related count.
     */
    private String dsOwnerTime;
    private int houseNum;
    private String houseTime;

    public int getWorkNum() {
        return workNum;
    }

    public void setWorkNum(int workNum) {
        this.workNum = workNum;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public int getBillNum() {
        return billNum;
    }

    public void setBillNum(int billNum) {
        this.billNum = billNum;
    }

    public String getBillTime() {
        return billTime;
    }

    public void setBillTime(String billTime) {
        this.billTime = billTime;
    }

    /**
     * Returns the single ds counter; no other getter returns a ds-related count.
     */
    public int getDsNum() {
        return dsNum;
    }

    public void setDsNum(int dsNum) {
        this.dsNum = dsNum;
    }

    public String getDsOwnerTime() {
        return dsOwnerTime;
    }

    public void setDsOwnerTime(String dsOwnerTime) {
        this.dsOwnerTime = dsOwnerTime;
    }

    public String getDsTime() {
        return dsTime;
    }

    public void setDsTime(String dsTime) {
        this.dsTime = dsTime;
    }

    public int getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(int houseNum) {
        this.houseNum = houseNum;
    }

    public String getHouseTime() {
        return houseTime;
    }

    public void setHouseTime(String houseTime) {
        this.houseTime = houseTime;
    }

    public int getIncomeNum() {
        return incomeNum;
    }

    public void setIncomeNum(int incomeNum) {
        this.incomeNum = incomeNum;
    }

    public String getIncomeTime() {
        return incomeTime;
    }

    public void setIncomeTime(String incomeTime) {
        this.incomeTime = incomeTime;
    }

    public int getNewsNum() {
        return newsNum;
    }

    public void setNewsNum(int newsNum) {
        this.newsNum = newsNum;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public String getReceivablesTime() {
        return receivablesTime;
    }

    public void setReceivablesTime(String receivablesTime) {
        this.receivablesTime = receivablesTime;
    }

    public int getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
