/*
 * Shows Parcelable items stored in ArrayAdapter, optionally split into titled sections by a
 * TitledPageIndex. Items arrive in Bundles, either as one flat list under the result key or as a
 * list of page Bundles whose data lists are appended and registered as pages. While sections are
 * set, row positions include header rows and, if sectioned, footer rows, so getCount, getItemAt
 * and getItemViewType convert between rows and storage indices through the index. getView then
 * inflates a separator, a footer or the item layout, and passes each item to the subclass through
 * createHolder and bindViewHolder.
 */
package it.drataza.collegiogeometriteramo.controller.adapter.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.util.BundleFactory;
import it.drataza.collegiogeometriteramo.controller.adapter.holder.FooterHolder;
import it.drataza.collegiogeometriteramo.controller.adapter.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ParcelableSectionAdapter<T extends Parcelable> extends ArrayAdapter {
    private final LayoutInflater inflater;
    private final int layoutId;
    private final String resultKey;

    /**
     * Null until setSections; while null the adapter acts as a flat list with no header or footer
     * rows.
     */
    private TitledPageIndex<T> sections = null;

    /**
     * Guards the sections reference and the appends that keep storage and the index in step.
     */
    private final Object lock = new Object();

    protected ParcelableSectionAdapter(Context context, int resource, String resultKey) {
        super(context, resource, android.R.id.text1);

        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = resource;

        // A null key falls back to "result", the key that addItems and loadSections read.
        if (resultKey == null) {
            resultKey = "result";
        }

        this.resultKey = resultKey;
    }

    private final void bindItem(View row, Context context, T item) {
        ViewHolder holder = (ViewHolder)row.getTag();

        // A row with no tag gets a new holder from the subclass before binding.
        if (holder == null) {
            holder = this.createHolder(row);
        }

        this.bindViewHolder(holder, context, item);
    }

    @SuppressWarnings("unchecked")
    private void appendBundles(final List<Bundle> data) {
        synchronized (lock) {
            // Each addAll would otherwise notify the list; notifications stay off until the single
            // notifyDataSetChanged below, which turns them back on.
            this.setNotifyOnChange(false);

            for (final Bundle pageBundle : data) {
                final ArrayList<T> dati = pageBundle.getParcelableArrayList("data");
                super.addAll(dati);
            }

            if (sections != null) {
                sections.addPages(data);
            }
        }

        this.notifyDataSetChanged();
    }

    public abstract long getStableId(final T item);

    protected abstract ViewHolder createHolder(View cell);

    protected void bindTitle(TextView titleView, int position) {
        if (sections != null) {
            titleView.setText(sections.getTitle(position));
        }
    }

    protected abstract void bindViewHolder(ViewHolder holder, Context context, T item);

    protected void bindFooter(TextView footerText, int position) {
        if (sections != null) {
            // The footer's section number comes from getPagePosition: with headers at rows 0 and
            // 4, footer row 3 is section 0.
            footerText.setText(getSpacing(sections.getPagePosition(position)));
        }
    }

    protected void setSections(TitledPageIndex<T> sections) {
        synchronized (this.lock) {
            this.sections = sections;
        }

        this.notifyDataSetChanged();
    }

    protected boolean isSectionHeader(int position) {
        if (sections != null) {
            return sections.hasPage(position);
        }

        return false;
    }

    public boolean isSectionFooter(int position) {
        if (sections != null) {
            return sections.isSectionFooter(position);
        }

        return false;
    }

    @Override
    public void clear() {
        // Resetting the index with the storage makes offsets and header positions start again from
        // row 0.
        if (sections != null) {
            sections.clearPages();
        }

        super.clear();
    }

    @SuppressWarnings("unchecked")
    public void addItems(final Bundle data) {
        ArrayList<T> result = data.getParcelableArrayList(resultKey);

        if (this.sections == null) {
            super.addAll(result);
        }
        else {
            // With sections, the items become one page, so the index gives them a header row.
            final Bundle bundle = BundleFactory.createBundle("", new ArrayList<>(result));
            final List<Bundle> pages = new ArrayList<>();

            pages.add(bundle);

            this.appendBundles(pages);
        }
    }

    public boolean isSectionStart(int position) {
        if (sections != null) {
            return sections.hasEntryAt(position);
        }

        // Without sections only the first row starts a block; with them, a row starts a section
        // when the row above is its header.
        return position == 0;
    }

    // Id della risorsa di testo mostrata nel footer della sezione indicata.
    protected int getSpacing(int section) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public void loadSections(Bundle data) {
        // Here the result key holds a list of page Bundles, each with its own data list, not a
        // flat item list.
        final ArrayList<Bundle> pages = data.getParcelableArrayList(this.getResultKey());
        this.appendBundles(pages);
    }

    protected final String getResultKey() {
        return this.resultKey;
    }

    @Override
    public int getCount() {
        int count = super.getCount();

        if (this.sections != null) {
            // An empty list gets no header or footer rows. Otherwise each page adds a header, plus
            // a footer when sectioned: 3 items in 2 sectioned pages give 3 + 2 + 2 = 7 rows.
            if (count > 0) {
                count+=this.sections.getPageCount();

                if (this.sections.isSectioned()) {
                    count+=this.sections.getPageCount();
                }
            }
        }

        return count;
    }

    public T getItemAt(int position) {
        if (isSectionHeader(position) || isSectionFooter(position)) {
            return null;
        }

        if (this.sections != null) {
            // Headers above the row are removed first, then, when sectioned, the footers above
            // what remains: with headers at rows 0 and 4, row 5 becomes 5 - 2 = 3, then 3 - 1 = 2,
            // the third stored item.
            position-=sections.countBefore(position);

            if (sections.isSectioned()) {
                position-=sections.countBefore(position);
            }
        }

        return (T)super.getItem(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public long getItemId(int position) {
        final T item = getItemAt(position);

        if (item == null) {
            // Header and footer rows have no item, so they report -1 instead of a stable id.
            return -1;
        }

        return getStableId(item);
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 0 for items, 1 for headers and 2 for footers, matching the cases in getView.
        if (this.isSectionFooter(position)) {
            return 2;
        }
        else if (isSectionHeader(position)) {
            return 1;
        }
        else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 1: {
                // FooterHolder and the item holders all implement ViewHolder, so a recycled row
                // carrying any of them is replaced by a fresh separator.
                if (convertView == null || (convertView.getTag() instanceof ViewHolder)) {
                    convertView = getInflater().inflate(R.layout.cell_section_separator, parent, false);
                }

                // The first row gets the initial spacing as top padding; later headers get the
                // regular spacing between sections.
                if (position == 0) {
                    convertView.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.cell_initial_spacing_height), 0, 0);
                }
                else {
                    convertView.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.cell_spacing_height), 0, 0);
                }

                final TextView titleView = convertView.findViewById(android.R.id.text1);

                bindTitle(titleView, position);

                return convertView;
            }

            case 2: {
                FooterHolder holder;

                // A recycled view is reused only if it carries a FooterHolder; any other view is
                // inflated again and given a new holder.
                if (convertView == null || !(convertView.getTag() instanceof FooterHolder)) {
                    convertView = getInflater().inflate(R.layout.cell_section_footer, parent, false);

                    holder = new FooterHolder();

                    holder.bindViews(convertView);
                }
                else {
                    holder = (FooterHolder)convertView.getTag();
                }

                bindFooter(holder.footerText, position);

                return convertView;
            }

            default: {
                if (convertView == null) {
                    convertView = getInflater().inflate(getLayoutId(), parent, false);
                }

                bindItem(convertView, getContext(), getItemAt(position));

                return convertView;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        int count = super.getViewTypeCount();

        if (sections != null) {
            if (sections.isSectioned()) {
                // Sectioned lists add both a header and a footer type; otherwise only the header
                // type is added.
                count+=2;
            }
            else {
                count++;
            }
        }

        return count;
    }

    public boolean hasSections() {
        return sections != null;
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only header rows are disabled; footers and items stay enabled.
        return !isSectionHeader(position);
    }

    protected int getLayoutId() {
        return layoutId;
    }
}
