/*
 * Holds the footer row's text view, kept public so the adapter can set the footer text.
 */
package it.drataza.collegiogeometriteramo.controller.adapter.holder;

import android.view.View;
import android.widget.TextView;

public class FooterHolder implements ViewHolder {
    public TextView footerText;

    public void bindViews(View view) {
        footerText = view.findViewById(android.R.id.text1);

        view.setTag(this);
    }
}
