package com.nortetia.Entity;

/**
 * 事务
 */
public class ShiwuModol {
}
