/*
 * Lazily creates one ProgressWheel per process on first call, keeping that caller's Context, and
 * returns it afterwards.
 */
package com.soldeno.screening.utility;

import android.content.Context;

import com.soldeno.utility.ProgressWheel;

public class ProgressWheelInstance {
    private static ProgressWheel istanza = null;

    public static ProgressWheel getInstance(Context c) {
        if (istanza == null){
            istanza = new ProgressWheel(c,null);
        }
        return istanza;
    }

}
