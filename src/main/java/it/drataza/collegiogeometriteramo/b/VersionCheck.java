package it.drataza.collegiogeometriteramo.b;

import android.os.Build;

public class VersionCheck {
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
