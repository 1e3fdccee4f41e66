package com.draratro.nfc.wscale;

/**
 * UC-411 NFC body composition measurement.
 */
public class WScaleUc411NfcData extends WeighingScaleData {

    private int mUserId;

    private int mImpedance;

    private int mMuscle;

    private int mWater;

    /**
     * @param impedance Impedance in 0.1 ohm.
     * @param muscle Muscle mass in g.
     * @param water Body water in g.
     */
    protected WScaleUc411NfcData(int weight, int userId, int impedance, int muscle, int water) {
        super(weight);
        mUserId = userId;
        mImpedance = impedance;
        mMuscle = muscle;
        mWater = water;
    }

    public int getUserId() {
        return mUserId;
    }

    public int getImpedance() {
        return mImpedance;
    }

    public int getMuscle() {
        return mMuscle;
    }

    public int getWater() {
        return mWater;
    }
}
