/*
 * Read-only holder of one key's lock data with getters only. startDate, endDate and
 * timezoneRawOffset are longs and lockFlagPos is an int, so absent values read as 0, while the
 * string fields stay null. The list screen shows lockAlias and connects by lockMac.
 */
package com.nortetia.TTlock.model;

/**
 * 一把电子钥匙（开锁所需的锁数据），字段名同接口返回的 JSON 键。
 */
public class Key {
    private String lockAlias;
    private String lockMac;
    private String lockVersion;
    private long startDate;
    private long endDate;
    private String unlockKey;
    private int lockFlagPos;
    private String aesKeystr;
    private long timezoneRawOffset;

    public String getLockAlias() {
        return lockAlias;
    }

    public String getLockMac() {
        return lockMac;
    }

    public String getLockVersion() {
        return lockVersion;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getUnlockKey() {
        return unlockKey;
    }

    public int getLockFlagPos() {
        return lockFlagPos;
    }

    public String getAesKeystr() {
        return aesKeystr;
    }

    public long getTimezoneRawOffset() {
        return timezoneRawOffset;
    }
}
