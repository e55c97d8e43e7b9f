/*
 * Reports whether the device runs Lollipop (API 21) or later.
 */
package it.drataza.collegiogeometriteramo.util;

import android.os.Build;

public class VersionCheck {
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
