package com.draratro.nfc.bpmonitor;

import com.draratro.nfc.NfcDynamicTag;

/**
 * UA-772 NFC blood pressure monitor. No detector of the library makes it, so its data stays null.
 */
public class BpMonitorUa772Nfc extends NfcDynamicTag implements BloodPressureMonitor {

    private BpMonitorUa772NfcData[] mBpData;

    protected BpMonitorUa772Nfc(NfcDynamicTag tag) {
        super(tag);
    }

    @Override
    public BloodPressureData[] getBloodPressureData() {
        return mBpData;
    }
}
