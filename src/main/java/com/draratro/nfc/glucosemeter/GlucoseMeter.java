package com.draratro.nfc.glucosemeter;

/**
 * A blood glucose meter.
 */
public interface GlucoseMeter {

    /**
     * @return The records read, or null if none has been read.
     */
    GlucoseData[] getGlucoseData();
}
