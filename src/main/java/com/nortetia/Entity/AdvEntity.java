/*
 * Serializable advert record holding an int id plus title, picture and link strings.
 */
package com.nortetia.Entity;

import java.io.Serializable;

public class AdvEntity implements Serializable {
    public int id;  //编号
    public String title;
    public String pic;
    public String href;
}
