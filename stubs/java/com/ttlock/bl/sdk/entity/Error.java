// Stand-in for the TTLock SDK (a Bluetooth door lock: a device): not rebuilt, it only lets the
// project's code run. The outcome of a lock operation; the stand-in lock always succeeds.
package com.ttlock.bl.sdk.entity;

public enum Error {
    SUCCESS("成功");

    private final String errorMsg;

    Error(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
