package com.nortetia.Entity;

/**
 * One house row of house/similar (data.list[]): the same fields as a house/list row.
 */
public class XShourModol extends HousinItemModol {
}
