/*
 * Row holder for a Contact. bindViews caches the two text views and tags the row, and bind then
 * shows the name with each word capitalized and the subtitle in upper case.
 */
package it.drataza.collegiogeometriteramo.controller.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.model.Contact;

import org.apache.commons.lang3.text.WordUtils;

public class CapitalizedHolder implements ViewHolder {
    private TextView titleView;
    private TextView subtitleView;

    public void bind(final Context context, final Contact contact) {
        // capitalizeFully also lowercases the rest of each word, so an all-caps name shows in
        // title case.
        this.titleView.setText(WordUtils.capitalizeFully(contact.getName()));
        this.subtitleView.setText(contact.getSubtitle().toUpperCase());
    }

    public void bindViews(View row) {
        titleView = row.findViewById(R.id.text1);
        subtitleView = row.findViewById(R.id.text2);

        row.setTag(this);
    }
}
