/*
 * Passes the map query to another app and finishes at once, whether or not an app was found. It
 * shows no layout of its own.
 */
package it.drataza.collegiogeometriteramo.controller.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import it.drataza.collegiogeometriteramo.R;

/**
 * Shows an address on the device's map app: a geo: query for the address, labelled with the title.
 */
public class MapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String query = getIntent().getStringExtra("address") + " (" + getIntent().getStringExtra("title") + ")";
        try {
            // For address A and title T the query is "A (T)", which Uri.encode escapes, spaces and
            // parentheses included, before it goes after q=.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.toast_activity_not_found_map, Toast.LENGTH_SHORT).show();
        }

        // Called on both paths, so with no map app the toast is the only trace.
        finish();
    }
}
