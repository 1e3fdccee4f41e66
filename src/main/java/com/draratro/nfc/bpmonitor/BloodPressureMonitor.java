package com.draratro.nfc.bpmonitor;

/**
 * A blood pressure monitor.
 */
public interface BloodPressureMonitor {

    /**
     * @return The records read, or null if none has been read.
     */
    BloodPressureData[] getBloodPressureData();
}
