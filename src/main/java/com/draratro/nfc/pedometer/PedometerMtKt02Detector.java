package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;
import com.draratro.nfc.NfcDynamicTagDetector;
import com.draratro.nfc.NfcTag;
import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.util.NfcLog;

/**
 * Detect Pedometer MTK-T02.
 */
public class PedometerMtKt02Detector extends NfcDynamicTagDetector {

    /**
     * No additional reading from the pedometer
     */
    public static final int READ_NONE = 0;
    /**
     * Reads step data from the pedometer
     */
    public static final int READ_STEP_DATA = 1;

    /**
     * Reads hourly data from the pedometer
     */
   public static final int READ_HOURLY_DATA = 2;

    private final static String TAG = "PedometerMtKt02Detector";

    private int mReadType= READ_STEP_DATA;
    private int mMaxDays;

    /**
     * Constructs an PedometerMtKt02Detector instance.
     * The PedometerMtKt02Detector instance detects Pedometer
     * MTK-T02 and reads its step data without a limit
     * on the number of days.
     */
    public PedometerMtKt02Detector() {
        this(READ_STEP_DATA ,0);
    }

    /**
     * Constructs an PedometerMtKt02Detector instance.
     * The PedometerMtKt02Detector instance detects Pedometer
     * MTK-T02. Whether the constructed detector
     * also reads the pedometer's data is determined based on the
     * readType parameter.
     *
     * @param readType
     *  additional reading type {@link #READ_NONE}, {@link #READ_STEP_DATA}, {@link #READ_HOURLY_DATA}
     * @param maxDays
     *  limit of the number of days of data to read.
     */
    public PedometerMtKt02Detector(int readType, int maxDays) {
        mReadType = readType;
        mMaxDays = maxDays;
    }

    @Override
    protected Class getTagClass() {
        return PedometerMtKt02.class;
    }

    @Override
    protected NfcTag detect(NfcTag nfcTag) {
        NfcLog.d(TAG, "detect");
        NfcDynamicTag dTag = (NfcDynamicTag)super.detect(nfcTag);
        // A null from the superclass means nothing was detected, and it is passed on as is.
        if (dTag == null) {
        	return null;
        }

        if (matchIdm(dTag, PedometerMtKt02.IDM_MATCH)) {
        	PedometerMtKt02 pedometerKt02 = new PedometerMtKt02(dTag);
            // Listeners are told about the tag before any reading. They get it even if the read
            // below fails or is skipped.
            callTagDetected(pedometerKt02);
    		try {
        		// Any readType other than READ_STEP_DATA or READ_HOURLY_DATA skips reading,
        		// including READ_NONE.
        		if(mReadType == READ_STEP_DATA) {
        			pedometerKt02.readStepData(mMaxDays, false);
        		} else if(mReadType == READ_HOURLY_DATA) {
        			pedometerKt02.readStepData(mMaxDays, true);
        		}
    		} catch (NfcTagException e) {
    			// A read failure is only logged. The pedometer tag is still returned.
    			NfcLog.d(TAG, "Error:" + e);
    		}
            return pedometerKt02;
        } else {
            // If the IDm does not match, the generic dynamic tag is returned unchanged.
            return dTag;
        }
    }
}
