package com.draratro.nfc;

/**
 * The FeliCa permits that detectors of a class (or of its subclasses) need to access the chip
 * through MfcNfcTagManager.
 */
public class MfcPermit {

    private Class mDetectorClass;

    private String[] mPermits;

    public MfcPermit(Class detectorClass, String[] permits) {
        mDetectorClass = detectorClass;
        mPermits = permits;
    }

    public Class getDetectorClass() {
        return mDetectorClass;
    }

    public String[] getPermits() {
        return mPermits;
    }
}
