package com.draratro.nfc.pedometer;

import com.draratro.nfc.err.NfcTagException;

/**
 * A pedometer.
 */
public interface Pedometer {

    /**
     * @return The step records read, or null if none has been read.
     */
    PedometerData[] getStepData();

    /**
     * Reads the step records of the pedometer.
     */
    PedometerData[] readStepData() throws NfcTagException;
}
