/*
 * Shared base for contact list adapters: binds each Contact into a CapitalizedHolder over the
 * cell_contact layout and uses the contact id as the stable row id. Subclasses decide the section
 * grouping by implementing the two abstract factories, which the constructor calls once and passes
 * to the base.
 */
package it.drataza.collegiogeometriteramo.controller.adapter;

import android.content.Context;
import android.view.View;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.model.Contact;
import it.drataza.collegiogeometriteramo.controller.adapter.base.PagedListAdapter;
import it.drataza.collegiogeometriteramo.controller.adapter.base.TitledPageIndex;
import it.drataza.collegiogeometriteramo.controller.adapter.holder.CapitalizedHolder;
import it.drataza.collegiogeometriteramo.controller.adapter.holder.ViewHolder;

public abstract class BaseContactAdapter extends PagedListAdapter<Contact> {
    public BaseContactAdapter(Context context, String titleHint) {
        super(context, R.layout.cell_contact, titleHint);

        // The abstract methods are invoked from this constructor, so implementations run before
        // the subclass's own fields are set and must not rely on them.
        this.setSections(createSections());
        this.setSecondarySections(createSecondarySections());
    }

    @Override
    public long getStableId(Contact item) {
        return item.getId();
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        CapitalizedHolder holder = new CapitalizedHolder();

        holder.bindViews(convertView);

        return holder;
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, Context context, Contact item) {
        ((CapitalizedHolder) holder).bind(context, item);
    }

    protected abstract TitledPageIndex<Contact> createSections();
    protected abstract TitledPageIndex<Contact> createSecondarySections();
}
