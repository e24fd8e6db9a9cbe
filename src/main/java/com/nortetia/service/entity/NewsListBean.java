/*
 * Holds one page of news items alongside its paging fields; no code here keeps those fields
 * consistent with each other or with the list.
 */
package com.nortetia.service.entity;

import java.util.List;

public class NewsListBean {

    public int totalPage;
    public boolean lastPage;
    public int totalRow;
    public int pageNumber;
    public boolean firstPage;

    public List<NewsBean> list;
    public int pageSize;

    /**
     * Only this nested item type is Serializable, not the outer page holder.
     */
    public static class NewsBean implements java.io.Serializable {
        public long createTime;
        public String summary;
        public int id;
        public String title;
        public String pic;
    }
}
