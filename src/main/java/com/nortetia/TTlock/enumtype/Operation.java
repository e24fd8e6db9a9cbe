/*
 * The ten operations a lock session can carry; BleSession stores one of them together with the
 * lock's MAC address.
 */
package com.nortetia.TTlock.enumtype;

/**
 * 当前蓝牙会话要对锁做的操作。
 */
public enum Operation {
    UNLOCK,
    CLICK_UNLOCK,
    SET_ADMIN_KEYBOARD_PASSWORD,
    SET_DELETE_PASSWORD,
    SET_LOCK_TIME,
    RESET_KEYBOARD_PASSWORD,
    RESET_EKEY,
    RESET_LOCK,
    GET_LOCK_TIME,
    GET_OPERATE_LOG
}
