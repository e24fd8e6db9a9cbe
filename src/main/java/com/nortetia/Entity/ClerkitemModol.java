package com.nortetia.Entity;

/**
 * One assistant message; createTime is the time in ms, as text; phone is the clerk's number.
 */
public class ClerkitemModol {
    private String title;
    private String content;
    private String createTime;
    private String phone;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPhone() {
        return phone;
    }
}
