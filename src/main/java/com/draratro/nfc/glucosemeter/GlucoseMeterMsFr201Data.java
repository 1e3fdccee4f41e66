/*
 * One MS-FR201 reading, built by GlucoseMeterMsFr201.readGlucoseData with the glucose already
 * scaled by 1000.
 */
package com.draratro.nfc.glucosemeter;

import java.util.Calendar;

/**
 * MS-FR201 measurement data.
 */
public class GlucoseMeterMsFr201Data extends GlucoseData {

    protected GlucoseMeterMsFr201Data(Calendar date, int bloodGlucose, int unit, int flags) {
        super(date, bloodGlucose, unit, flags);
    }
}
