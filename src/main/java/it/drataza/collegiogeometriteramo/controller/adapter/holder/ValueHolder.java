/*
 * Row holder that shows a title, a value and an optional disclosure indicator, taken from a
 * Bundle's "title", "value" and "accessory" entries. bindViews must run on the row first; it
 * caches the views and tags the row with the holder.
 */
package it.drataza.collegiogeometriteramo.controller.adapter.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.drataza.collegiogeometriteramo.R;

public class ValueHolder implements ViewHolder {
    private TextView titleView;
    private TextView valueView;
    private ImageView accessoryView;

    public void bind(Context context, Bundle param) {
        this.titleView.setText(param.getString("title"));
        this.valueView.setText(param.getString("value"));

        // INVISIBLE keeps the indicator's space, so values line up across rows; a missing flag
        // reads as false and hides it.
        accessoryView.setVisibility((param.getBoolean("accessory")) ? View.VISIBLE : View.INVISIBLE);
    }

    public void bindViews(View row) {
        titleView = row.findViewById(R.id.text1);
        valueView = row.findViewById(R.id.text2);

        accessoryView = row.findViewById(R.id.disclosure_indicator);

        row.setTag(this);
    }
}
