package com.draratro.nfc.pulseoximeter;

/**
 * A pulse oximeter.
 */
public interface PulseOximeter {

    /**
     * @return The records read, or null if none has been read.
     */
    PulseOximeterData[] getPulseOximeterData();
}
