// Stand-in for the TTLock SDK (a Bluetooth door lock: a device): not rebuilt, it only lets the
// project's code run. It answers as a lock in reach would: connecting to an address finds the
// lock (onFoundDevice) and connects (onDeviceConnected),
// unlocking with the connected lock succeeds (onUnlock with Error.SUCCESS). Every answer comes
// through the TTLockCallback on the main thread; after stopBleService no lock is connected.
package com.ttlock.bl.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ttlock.bl.sdk.callback.TTLockCallback;
import com.ttlock.bl.sdk.entity.Error;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

public class TTLockAPI {

    /** Battery level the stand-in lock reports, in percent. */
    private static final int BATTERY = 100;

    private final TTLockCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExtendedBluetoothDevice connected;

    public TTLockAPI(Context context, TTLockCallback callback) {
        this.callback = callback;
    }

    /** Starts the Bluetooth service the lock calls go through (nothing to start here). */
    public void startBleService(Context context) {
    }

    /** Connects to the lock of this MAC address (in reach: it is found, then connects). */
    public void connect(String lockMac) {
        final ExtendedBluetoothDevice device = new ExtendedBluetoothDevice(lockMac);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFoundDevice(device);
            }
        });
        connect(device);
    }

    public void connect(final ExtendedBluetoothDevice device) {
        connected = device;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceConnected(device);
            }
        });
    }

    /** device null means the connected lock. */
    public void unlockByUser(ExtendedBluetoothDevice device, final int uid, String lockVersion,
                             long startDate, long endDate, String unlockKey, int lockFlagPos,
                             String aesKeyStr, long timezoneOffset) {
        final ExtendedBluetoothDevice lock = device != null ? device : connected;
        final long uniqueId = System.currentTimeMillis() / 1000;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUnlock(lock, uid, BATTERY, uniqueId, Error.SUCCESS);
            }
        });
    }

    public boolean isConnected(String lockMac) {
        return connected != null && connected.getAddress() != null
                && connected.getAddress().equals(lockMac);
    }

    /** Stops the Bluetooth service: the connection is dropped and nothing more is reported. */
    public void stopBleService(Context context) {
        connected = null;
    }
}
