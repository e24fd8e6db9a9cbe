package com.nortetia.Entity;

/**
 * One picture of a photo carousel: pic is the image file name, href a link to open.
 */
public class HomebannerModlo {
    private String id;
    private String title;
    private String pic;
    private String href;

    public String getPic() {
        return pic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
