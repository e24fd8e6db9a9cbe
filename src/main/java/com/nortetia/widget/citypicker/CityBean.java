/*
 * Plain holder for a city's numeric id, display name and pinyin. CityAdapter reads the pinyin for
 * section letters and passes name and id to its listener on selection.
 */
package com.nortetia.widget.citypicker;

/**
 * 城市/区域（base/area、base/city 的 data 项）；pinyin 只在本地库里有，用来排序和按字母跳转。
 */
public class CityBean {
    private int id;
    private String name;
    private String pinyin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
