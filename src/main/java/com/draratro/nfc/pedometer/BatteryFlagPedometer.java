package com.draratro.nfc.pedometer;

import com.draratro.nfc.NfcDynamicTag;

/**
 * A pedometer whose header holds, besides the user settings and the clock, a low battery flag
 * and the software version (2).
 */
abstract class BatteryFlagPedometer extends UserSettingsPedometer {

    private final int mLowBatteryFlagOffset;

    private final int mSoftwareVersionOffset;

    private int mLowBatteryFlag = -1;

    private int mSoftwareVersion = -1;

    /**
     * @param lowBatteryFlagOffset The position of the low battery flag in the answer.
     * @param softwareVersionOffset The position of the software version in the answer.
     */
    protected BatteryFlagPedometer(NfcDynamicTag tag, String logTag, int recordLength,
            Class<? extends PedometerData> dataClass, int lowBatteryFlagOffset,
            int softwareVersionOffset) {
        super(tag, logTag, recordLength, dataClass);
        mLowBatteryFlagOffset = lowBatteryFlagOffset;
        mSoftwareVersionOffset = softwareVersionOffset;
    }

    /**
     * @return Low battery flag. -1 before a read.
     */
    public int getLowBatteryFlag() {
        return mLowBatteryFlag;
    }

    /**
     * @return Software version. -1 before a read.
     */
    public int getSoftwareVersion() {
        return mSoftwareVersion;
    }

    @Override
    protected void readHeader(byte[] res) {
        super.readHeader(res);
        mLowBatteryFlag = res[mLowBatteryFlagOffset] & 0xff;
        mSoftwareVersion = le(res, mSoftwareVersionOffset, 2);
    }
}
