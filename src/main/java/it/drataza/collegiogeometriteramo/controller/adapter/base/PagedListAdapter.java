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
 * exists, sections2 drives headers, footers and the count. Otherwise every call falls back to the
 * parent.
 */
public abstract class PagedListAdapter<T extends Parcelable> extends ParcelableSectionAdapter<T> {
    private TitledPageIndex<T> sections2 = null;

    private final Object lock2 = new Object();

    private List<T> items = null;

    protected PagedListAdapter(Context context, int resourceId, String resultKey) {
        super(context, resourceId, resultKey);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItemAt(int position) {
        if (isSectionHeader(position) || this.isSectionFooter(position)) {
            return null;
        }

        if (this.items != null) {
            if (this.sections2 != null) {
                // Remove the headers before the row, then the footers when sectioned. For example,
                // with headers at 0 and 5, row 6 becomes 4 and then 3, the fourth item.
                position-=sections2.countBefore(position);

                if (sections2.isSectioned()) {
                    position-=sections2.countBefore(position);
                }
            }

            // A row past the end of the list gives null rather than an exception.
            if (position < items.size()) {
                return items.get(position);
            }

            return null;
        }

        return (T) super.getItemAt(position);
    }

    @Override
    protected void bindTitle(TextView titleView, int position) {
        if (this.items != null) {
            if (this.sections2 != null) {
                titleView.setText(sections2.getTitle(position));
            }
        }
        else {
            super.bindTitle(titleView, position);
        }
    }

    protected void setSecondarySections(TitledPageIndex<T> sections) {
        synchronized (lock2) {
            this.sections2 = sections;
        }

        notifyDataSetChanged();
    }

    /**
     * The item list is made first when it is not enabled yet. Notifications are suspended during
     * the adds and fired once after the lock is released.
     */
    protected final void appendBundles(List data) {
        synchronized (lock2) {
            this.setNotifyOnChange(false);

            if (this.items == null) {
                this.enableItems();
            }

            for (Object o : data) {
                Bundle pageBundle = (Bundle) o;
                final ArrayList<T> dati = pageBundle.getParcelableArrayList("data");
                this.items.addAll(dati);
            }

            if (sections2 != null) {
                sections2.addPages(data);
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Without sections2, the items go straight into the own list, which is created if needed. With
     * sections2, they are wrapped as a single page with an empty title hint.
     */
    public void restoreItems(final Bundle data) {
        ArrayList<T> result = data.getParcelableArrayList(this.getResultKey());

        if (this.sections2 == null) {
            synchronized (this.lock2) {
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
            if (this.sections2 != null) {
                return this.sections2.hasPage(position);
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

    public boolean hasSections2() {
        return sections2 != null;
    }

    @Override
    public boolean isSectionFooter(int position) {
        if (this.items != null) {
            if (this.sections2 != null) {
                return this.sections2.isSectionFooter(position);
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

        if (this.sections2 != null) {
            this.sections2.clearPages();
        }
    }

    public void enableItems() {
        // Any existing list is replaced, so earlier items are dropped together with the pages.
        this.items = new ArrayList<>();

        if (this.sections2 != null) {
            this.sections2.clearPages();
        }
    }

    public boolean hasItemList() {
        return this.items != null;
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            int count = this.items.size();

            if (this.sections2 != null) {
                // An empty list shows no header or footer rows, even when pages are recorded.
                if (count > 0) {
                    count += this.sections2.getPageCount();

                    if (this.sections2.isSectioned()) {
                        count+=this.sections2.getPageCount();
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
        // The header rows of sections2, and its footer rows when sectioned, need their types too.
        if (this.sections2 != null) {
            return Math.max(super.getViewTypeCount(), this.sections2.isSectioned() ? 3 : 2);
        }

        return super.getViewTypeCount();
    }
}
