// Stand-in for the TTLock SDK (a Bluetooth door lock: a device): not rebuilt, it only lets the
// project's code run. The answers of the lock, as the app implements them; TTLockAPI calls them
// on the main thread.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.Error;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

/**
 * Receives the results of lock operations; each method except onFoundDevice, onDeviceConnected,
 * onDeviceDisconnected and onReadDeviceInfo also carries an Error. In this stub, TTLockAPI only
 * ever calls onFoundDevice, onDeviceConnected and onUnlock, each posted to the main thread, so
 * none of the other methods is ever reached here, though an implementer must still define every
 * one of them.
 */
public interface TTLockCallback {
    void onFoundDevice(ExtendedBluetoothDevice device);

    void onDeviceConnected(ExtendedBluetoothDevice device);

    void onDeviceDisconnected(ExtendedBluetoothDevice device);

    void onGetLockVersion(ExtendedBluetoothDevice device, int protocolType, int protocolVersion,
                          int scene, int groupId, int orgId, Error error);

    void onAddAdministrator(ExtendedBluetoothDevice device, String clientId, String accessToken,
                            String uid, String lockData, String lockMac, String adminPs, long unlockKey,
                            String aesKeyStr, int lockFlagPos, String adminKb, String pwdInfo,
                            String timestamp, Error error);

    void onResetEKey(ExtendedBluetoothDevice device, int command, Error error);

    void onSetLockName(ExtendedBluetoothDevice device, String lockName, Error error);

    void onSetAdminKeyboardPassword(ExtendedBluetoothDevice device, String password, Error error);

    void onSetDeletePassword(ExtendedBluetoothDevice device, String password, Error error);

    void onUnlock(ExtendedBluetoothDevice device, int uid, int electricQuantity, long uniqueid, Error error);

    void onLock(ExtendedBluetoothDevice device, int uid, Error error);

    void onSetLockTime(ExtendedBluetoothDevice device, Error error);

    void onGetLockTime(ExtendedBluetoothDevice device, long lockTime, Error error);

    void onResetKeyboardPassword(ExtendedBluetoothDevice device, String lockData, long pwdInfo, Error error);

    void onSetMaxNumberOfKeyboardPassword(ExtendedBluetoothDevice device, int maxNumber, Error error);

    void onResetKeyboardPasswordProgress(ExtendedBluetoothDevice device, int progress, Error error);

    void onDeleteOneKeyboardPassword(ExtendedBluetoothDevice device, int uid, String password, Error error);

    void onDeleteAllKeyboardPassword(ExtendedBluetoothDevice device, Error error);

    void onGetOperateLog(ExtendedBluetoothDevice device, String jsonLog, Error error);

    void onSearchDeviceFeature(ExtendedBluetoothDevice device, int battery, int deviceFunction, Error error);

    void onResetLock(ExtendedBluetoothDevice device, Error error);

    void onAddKeyboardPassword(ExtendedBluetoothDevice device, int uid, String oldPwdInfo,
                               long startTime, long endTime, Error error);

    void onAddICCard(ExtendedBluetoothDevice device, int cmdId, long iccardNumber, Error error);

    void onModifyICCardPeriod(ExtendedBluetoothDevice device, int cmdId, long iccardNumber,
                              long startDate, long endDate, Error error);

    void onDeleteICCard(ExtendedBluetoothDevice device, int cmdId, long iccardNumber, Error error);

    void onClearICCard(ExtendedBluetoothDevice device, int cmdId, Error error);

    void onSetWristbandKeyToLock(ExtendedBluetoothDevice device, int cmdId, Error error);

    void onSetWristbandKeyToDev(Error error);

    void onSetWristbandKeyRssi(Error error);

    void onAddFingerPrint(ExtendedBluetoothDevice device, int cmdId, long fingerprintNumber, Error error);

    void onFingerPrintCollection(ExtendedBluetoothDevice device, int count, Error error);

    void onModifyFingerPrintPeriod(ExtendedBluetoothDevice device, int cmdId, long fingerprintNumber,
                                   long startDate, long endDate, Error error);

    void onDeleteFingerPrint(ExtendedBluetoothDevice device, int cmdId, long fingerprintNumber, Error error);

    void onClearFingerPrint(ExtendedBluetoothDevice device, int cmdId, Error error);

    void onSearchAutoLockTime(ExtendedBluetoothDevice device, int autoLockTime, int hasStaticPwd,
                              int lockTime, int lockTotalTime, Error error);

    void onModifyAutoLockTime(ExtendedBluetoothDevice device, int cmdId, int autoLockTime, Error error);

    void onReadDeviceInfo(ExtendedBluetoothDevice device, String modelNum, String hardwareRevision,
                          String firmwareRevision, String nrfVersion, String factoryDate);

    void onEnterDFUMode(ExtendedBluetoothDevice device, Error error);
}
