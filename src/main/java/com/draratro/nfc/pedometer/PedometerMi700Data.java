package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * MI-700 step data.
 */
public class PedometerMi700Data extends JoggingStepData {

    protected PedometerMi700Data(Calendar date, int step, int calorie,
            int joggingStep, int totalCalorie, int burning) {
        super(date, step, calorie, joggingStep, totalCalorie, burning);
    }
}
