/*
 * Tracks where section header rows fall in a list that mixes headers, items and, when sectioned, a
 * footer row closing each section. The sorted map keys each header's row position to its title,
 * and offset counts the items indexed so far. A subclass fills both through getPages and
 * setOffset. Adapters then use countBefore, hasPage and getPagePosition to turn a row position
 * into an item index or a section number.
 */
package it.drataza.collegiogeometriteramo.controller.adapter.base;

import android.content.Context;

import java.util.SortedMap;
import java.util.TreeMap;

public abstract class PageIndex<T> {
    private final Context context;
    private final boolean sectioned;
    private int offset = 0;

    /**
     * Sorted by row position so headMap yields the headers above a row; the map is also the
     * monitor for the synchronized blocks.
     */
    private final SortedMap<Integer, String> pages = new TreeMap<>();

    public PageIndex(Context context, boolean sectioned) {
        this.context = context;
        this.sectioned = sectioned;
    }

    public String getTitle(int page) {
        synchronized (pages) {
            return pages.get(page);
        }
    }

    protected abstract String formatLabel(final T object);

    protected SortedMap<Integer, String> getPages() {
        return pages;
    }

    public int getPageCount() {
        synchronized (pages) {
            return pages.size();
        }
    }

    public boolean hasPage(int position) {
        synchronized (pages) {
            return pages.containsKey(position);
        }
    }

    public boolean isSectioned() {
        return this.sectioned;
    }

    public boolean isSectionFooter(final int position) {
        // The last row comes after offset items plus one header and one footer per page, minus
        // one: 5 items in 2 pages end at row 8.
        return this.sectioned && (this.hasPage(position + 1) || (position == (this.getOffset() + (getPageCount() * 2)) - 1));
    }

    protected final int getOffset() {
        return offset;
    }

    /**
     * Restituisce l'indice della pagina relativo a un elemento.
     *
     * @param position L'indice dell'elemento
     * @return L'indice della sezione relativa a quell'elemento
     */
    public int getPagePosition(final int position) {
        if (this.hasPage(position)) {
            return countBefore(position);
        }

        // A non-header row belongs to the nearest header above it, so that header is not counted:
        // with headers at rows 0 and 4, row 3 gives 1 - 1 = 0.
        return countBefore(position) - 1;
    }

    public void clearPages() {
        synchronized (pages) {
            pages.clear();
            offset = 0;
        }
    }

    public boolean hasEntryAt(int position) {
        this.getPagePosition(position);

        // The range holds only the key position - 1, so the result is true when the row just above
        // is a header.
        final SortedMap<Integer, String> subMap = pages.subMap(position - 1, position);
        return subMap.entrySet().size() > 0;
    }

    public int countBefore(final int position) {
        synchronized (pages) {
            return pages.headMap(position).size();
        }
    }

    protected final void setOffset(int offset) {
        this.offset = offset;
    }
}
