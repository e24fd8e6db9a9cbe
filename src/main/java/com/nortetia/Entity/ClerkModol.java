package com.nortetia.Entity;

import java.util.ArrayList;

/**
 * One page of assistant messages (data of index/dsList).
 */
public class ClerkModol {
    private ArrayList<ClerkitemModol> list;

    public ArrayList<ClerkitemModol> getList() {
        return list;
    }
}
