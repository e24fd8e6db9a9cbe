/*
 * Carries a single feedback type string, which stays null until assigned.
 */
package com.nortetia.Entity;

/**
 * 意见反馈
 */

public class EventAdviceType {
    public String type;
}
