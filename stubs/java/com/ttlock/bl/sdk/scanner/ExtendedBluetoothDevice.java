// Stand-in for the TTLock SDK (a Bluetooth door lock: a device): not rebuilt, it only lets the
// project's code run. A lock seen over Bluetooth, known by its MAC address.
package com.ttlock.bl.sdk.scanner;

public class ExtendedBluetoothDevice {

    private final String address;

    public ExtendedBluetoothDevice(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
