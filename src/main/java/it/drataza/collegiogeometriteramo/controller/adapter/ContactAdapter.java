/*
 * Plain contact list adapter that inherits all binding from BaseContactAdapter and supplies no
 * section indexes. Both factories return null, and the base constructor passes that straight to
 * setSections and setSecondarySections.
 */
package it.drataza.collegiogeometriteramo.controller.adapter;

import android.content.Context;

import it.drataza.collegiogeometriteramo.controller.adapter.base.TitledPageIndex;
import it.drataza.collegiogeometriteramo.model.Contact;

public class ContactAdapter extends BaseContactAdapter {
    public ContactAdapter(Context context) {
        this(context, null);
    }

    public ContactAdapter(Context context, String titleHint) {
        super(context, titleHint);
    }

    @Override
    protected TitledPageIndex<Contact> createSections() {
        return null;
    }

    @Override
    protected TitledPageIndex<Contact> createSecondarySections() {
        return null;
    }
}
