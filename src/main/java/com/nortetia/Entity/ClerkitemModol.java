package com.nortetia.Entity;

/**
 * One assistant message; createTime is the time in ms, as text.
 */
public class ClerkitemModol {
    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
