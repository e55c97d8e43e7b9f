/*
 * Adapter for a contact's detail rows, each a Bundle keyed by its "title" string. Rows are bound
 * through an AccessoryHolder over cell_contact_detail and grouped by ContactIdentityPageIndex
 * instances that keep titles as labels. On Lollipop or later each view type 0 row gets a border
 * background picked by isSectionStart. Only rows titled email, PEC, telephone or address are
 * enabled.
 */
package it.drataza.collegiogeometriteramo.controller.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.util.VersionCheck;
import it.drataza.collegiogeometriteramo.controller.adapter.base.PagedListAdapter;
import it.drataza.collegiogeometriteramo.controller.adapter.base.TitledPageIndex;
import it.drataza.collegiogeometriteramo.controller.adapter.holder.AccessoryHolder;
import it.drataza.collegiogeometriteramo.controller.adapter.holder.ViewHolder;

public class ContactDetailAdapter extends PagedListAdapter<Bundle> {
    public ContactDetailAdapter(Context context) {
        this(context, null);
    }

    public ContactDetailAdapter(Context context, String titleHint) {
        super(context, R.layout.cell_contact_detail, titleHint);

        this.setSections(createSections());
        this.setSecondarySections(createSecondarySections());
    }

    @Override
    public long getStableId(Bundle item) {
        if (item == null) {
            return -1;
        }

        return item.getString("title").hashCode();
    }

    protected TitledPageIndex<Bundle> createSections() {
        return new ContactIdentityPageIndex(getContext());
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        AccessoryHolder holder = new AccessoryHolder();

        holder.bindViews(convertView);

        return holder;
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, Context context, Bundle item) {
        ((AccessoryHolder) holder).bind(context, item);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    protected TitledPageIndex<Bundle> createSecondarySections() {
        return new ContactIdentityPageIndex(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        if (VersionCheck.isLollipopOrLater()) {
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                view.setBackgroundResource(isSectionStart(position) ? R.drawable
                        .border_tb1px_silver : R.drawable.border_b1px_silver);
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        if (!isSectionHeader(position)) {
            Bundle b = getItemAt(position);
            String title = b.getString("title");

            return title != null &&
                    (title.equals(getContext().getString(R.string.email)) ||
                    title.equals(getContext().getString(R.string.pec)) ||
                    title.equals(getContext().getString(R.string.telephone)) ||
                    title.equals(getContext().getString(R.string.address)));
        }

        return false;
    }

    /**
     * Labels pass through formatLabel unchanged, so each section is titled exactly as its source
     * title.
     */
    private class ContactIdentityPageIndex extends TitledPageIndex<Bundle> {
        public ContactIdentityPageIndex(Context context) {
            super(context, false);
        }

        @Override
        protected String formatLabel(String title) {
            return title;
        }
    }
}
