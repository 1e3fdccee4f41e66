package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * FS-700 step data.
 */
public class PedometerFs700Data extends JoggingStepData {

    protected PedometerFs700Data(Calendar date, int step, int calorie,
            int joggingStep, int totalCalorie, int burning) {
        super(date, step, calorie, joggingStep, totalCalorie, burning);
    }
}
