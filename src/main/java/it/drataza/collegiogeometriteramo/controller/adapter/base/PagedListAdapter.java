package it.drataza.collegiogeometriteramo.controller.adapter.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import it.drataza.collegiogeometriteramo.util.BundleFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that can keep items in its own list instead of ArrayAdapter storage. While that list
 * exists, secondarySections drives headers, footers and the count. Otherwise every call falls
 * back to the parent.
 */
public abstract class PagedListAdapter<T extends Parcelable> extends ParcelableSectionAdapter<T> {
    private TitledPageIndex<T> secondarySections = null;

    private final Object secondaryLock = new Object();

    private List<T> items = null;

    protected PagedListAdapter(Context context, int resourceId, String resultKey) {
        super(context, resourceId, resultKey);
    }

    @Override
    public T getItemAt(int position) {
        if (isSectionHeader(position) || this.isSectionFooter(position)) {
            return null;
        }

        if (this.items != null) {
            if (this.secondarySections != null) {
                // Remove the headers before the row, then the footers when sectioned. For example,
                // with headers at 0 and 5, row 6 becomes 4 and then 3, the fourth item.
                position-=secondarySections.countBefore(position);

                if (secondarySections.isSectioned()) {
                    position-=secondarySections.countBefore(position);
                }
            }

            // A row past the end of the list gives null rather than an exception.
            if (position < items.size()) {
                return items.get(position);
            }

            return null;
        }

        return super.getItemAt(position);
    }

    @Override
    protected void bindTitle(TextView titleView, int position) {
        if (this.items != null) {
            if (this.secondarySections != null) {
                titleView.setText(secondarySections.getTitle(position));
            }
        }
        else {
            super.bindTitle(titleView, position);
        }
    }

    protected void setSecondarySections(TitledPageIndex<T> sections) {
        synchronized (secondaryLock) {
            this.secondarySections = sections;
        }

        notifyDataSetChanged();
    }

    /**
     * The item list is made first when it is not enabled yet. Notifications are suspended during
     * the adds and fired once after the lock is released.
     */
    protected final void appendBundles(List<Bundle> data) {
        synchronized (secondaryLock) {
            this.setNotifyOnChange(false);

            if (this.items == null) {
                this.enableItems();
            }

            for (Bundle pageBundle : data) {
                final ArrayList<T> dati = pageBundle.getParcelableArrayList("data");
                this.items.addAll(dati);
            }

            if (secondarySections != null) {
                secondarySections.addPages(data);
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Without secondarySections, the items go straight into the own list, which is created if
     * needed. With secondarySections, they are wrapped as a single page with an empty title hint.
     */
    public void restoreItems(final Bundle data) {
        ArrayList<T> result = data.getParcelableArrayList(this.getResultKey());

        if (this.secondarySections == null) {
            synchronized (this.secondaryLock) {
                if (this.items == null) {
                    this.enableItems();
                }

                this.items.addAll(result);
            }

            this.notifyDataSetChanged();
        }
        else {
            final Bundle bundle = BundleFactory.createBundle("", new ArrayList<>(result));
            final List<Bundle> pages = new ArrayList<>();

            pages.add(bundle);

            this.appendBundles(pages);
        }
    }

    @Override
    protected boolean isSectionHeader(int position) {
        if (this.items != null) {
            if (this.secondarySections != null) {
                return this.secondarySections.hasPage(position);
            }
        }
        else {
            return super.isSectionHeader(position);
        }

        return false;
    }

    public void addPageItems(Bundle data) {
        // Under the result key this expects a list of page bundles, not items.
        ArrayList<Bundle> result = data.getParcelableArrayList(this.getResultKey());

        this.appendBundles(result);
    }

    public boolean hasSecondarySections() {
        return secondarySections != null;
    }

    @Override
    public boolean isSectionFooter(int position) {
        if (this.items != null) {
            if (this.secondarySections != null) {
                return this.secondarySections.isSectionFooter(position);
            }
        }
        else {
            return super.isSectionFooter(position);
        }

        return false;
    }

    @Override
    public void clear() {
        // With notification off, super.clear does not notify on its own; the list is told once at
        // the end, which also turns notification back on.
        this.setNotifyOnChange(false);

        disableItems();
        super.clear();

        this.notifyDataSetChanged();
    }

    public void disableItems() {
        this.items = null;

        if (this.secondarySections != null) {
            this.secondarySections.clearPages();
        }
    }

    public void enableItems() {
        // Any existing list is replaced, so earlier items are dropped together with the pages.
        this.items = new ArrayList<>();

        if (this.secondarySections != null) {
            this.secondarySections.clearPages();
        }
    }

    public boolean hasItemList() {
        return this.items != null;
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            int count = this.items.size();

            if (this.secondarySections != null) {
                // An empty list shows no header or footer rows, even when pages are recorded.
                if (count > 0) {
                    count += this.secondarySections.getPageCount();

                    if (this.secondarySections.isSectioned()) {
                        count+=this.secondarySections.getPageCount();
                    }
                }
            }

            return count;
        }
        else {
            return super.getCount();
        }
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getViewTypeCount() {
        // The header rows of secondarySections, and its footer rows when sectioned, need their
        // types too.
        if (this.secondarySections != null) {
            return Math.max(super.getViewTypeCount(), this.secondarySections.isSectioned() ? 3 : 2);
        }

        return super.getViewTypeCount();
    }
}
