package com.nortetia.Entity;

import java.util.ArrayList;

/**
 * The data object of house/list: one page of house rows.
 */
public class HousingModol {
    private ArrayList<HousinItemModol> list;

    public ArrayList<HousinItemModol> getList() {
        return list;
    }
}
