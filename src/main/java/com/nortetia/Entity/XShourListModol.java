package com.nortetia.Entity;

import java.util.ArrayList;

/**
 * The data object of house/similar: one page of similar houses.
 */
public class XShourListModol {
    private ArrayList<XShourModol> list;

    public ArrayList<XShourModol> getList() {
        return list;
    }
}
