package com.draratro.nfc;

/**
 * A device that can tell its ID and model name.
 */
public interface DeviceInfo {

    /** @return The device ID as hex, or null if it has not been read. */
    String getDeviceId();

    /** @return The model name. */
    String getDeviceName();
}
