/*
 * Mutable pair of an operation and a lock MAC. getInstance builds a new object on every call, and
 * both fields can be changed afterwards through the setters.
 */
package com.nortetia.TTlock.model;

import com.nortetia.TTlock.enumtype.Operation;

/**
 * 一次蓝牙会话：要做的操作和目标锁的 MAC 地址。
 */
public class BleSession {
    private Operation operation;
    private String lockmac;

    /**
     * Private constructor, so instances come only from getInstance.
     */
    private BleSession(Operation operation, String lockmac) {
        this.operation = operation;
        this.lockmac = lockmac;
    }

    public static BleSession getInstance(Operation operation, String lockmac) {
        return new BleSession(operation, lockmac);
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public String getLockmac() {
        return lockmac;
    }

    public void setLockmac(String lockmac) {
        this.lockmac = lockmac;
    }
}
