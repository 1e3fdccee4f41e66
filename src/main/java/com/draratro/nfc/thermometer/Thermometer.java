package com.draratro.nfc.thermometer;

/**
 * A thermometer.
 */
public interface Thermometer {

    /**
     * @return The records read, or null if none has been read.
     */
    ThermometerData[] getThermometerData();
}
