/*
 * Packs a title under "titleHint" and a parcelable list under "data" into a new Bundle, so readers
 * must use those keys.
 */
package it.drataza.collegiogeometriteramo.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public class BundleFactory {
    public static Bundle createBundle(String title, ArrayList<? extends Parcelable> data) {
        Bundle b = new Bundle();

        b.putString("titleHint", title);
        b.putParcelableArrayList("data", data);

        return b;
    }
}
