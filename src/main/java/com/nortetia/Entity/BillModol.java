package com.nortetia.Entity;

import java.util.ArrayList;

/**
 * One page of the user's unpaid bills (data of index/billList).
 */
public class BillModol {
    private ArrayList<BillitemModol> list;

    public ArrayList<BillitemModol> getList() {
        return list;
    }
}
