/*
 * Adapter for a list of detail rows, each a Bundle whose "title" string sets the row's id and
 * decides whether it can be tapped. Rows are bound through a ValueHolder over cell_college_detail
 * and grouped by two IdentityPageIndex instances that show titles unchanged. On Lollipop or later
 * each row gets a border background chosen by whether it opens a section.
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
import it.drataza.collegiogeometriteramo.controller.adapter.holder.ValueHolder;
import it.drataza.collegiogeometriteramo.controller.adapter.holder.ViewHolder;

public class CollegeDetailAdapter extends PagedListAdapter<Bundle> {
    public CollegeDetailAdapter(Context context) {
        this(context, null);
    }

    public CollegeDetailAdapter(Context context, String titleHint) {
        super(context, R.layout.cell_college_detail, titleHint);

        this.setSections(createSections());
        this.setSecondarySections(createSecondarySections());
    }

    @Override
    public long getStableId(Bundle item) {
        if (item != null) {
            String title = item.getString("title");

            return title != null ? title.hashCode() : -1;
        }

        return -1;
    }

    protected TitledPageIndex<Bundle> createSections() {
        return new IdentityPageIndex(getContext());
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        ValueHolder holder = new ValueHolder();

        holder.bindViews(convertView);

        return holder;
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, Context context, Bundle item) {
        ((ValueHolder) holder).bind(context, item);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    protected TitledPageIndex<Bundle> createSecondarySections() {
        return new IdentityPageIndex(getContext());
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

            if (b != null) {
                String title = b.getString("title");

                return title != null && !title.equals(getContext().getString(R.string.fax));
            }
        }

        return false;
    }

    /**
     * formatLabel returns its input, so each section label is exactly the title it was given.
     */
    private class IdentityPageIndex extends TitledPageIndex<Bundle> {
        public IdentityPageIndex(Context context) {
            super(context, false);
        }

        @Override
        protected String formatLabel(String title) {
            return title;
        }
    }
}
