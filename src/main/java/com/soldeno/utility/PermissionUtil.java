/*
 * Reports whether every entry in a permission result array equals PERMISSION_GRANTED.
 */
package com.soldeno.utility;

import android.content.pm.PackageManager;

/**
 * Permission utility functions.
 */
public abstract class PermissionUtil {

    public static boolean verifyPermissions (int[] grantResults) {
        // An empty array, as when a request is cancelled, counts as not granted.
        if (grantResults.length < 1)
            return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

}
