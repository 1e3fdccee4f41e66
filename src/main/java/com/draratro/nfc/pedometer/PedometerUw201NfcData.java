package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * UW-201 step data.
 */
public class PedometerUw201NfcData extends JoggingStepData {

    protected PedometerUw201NfcData(Calendar date, int step, int calorie,
            int joggingStep, int totalCalorie, int burning) {
        super(date, step, calorie, joggingStep, totalCalorie, burning);
    }
}
