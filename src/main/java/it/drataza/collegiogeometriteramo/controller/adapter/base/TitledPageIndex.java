/*
 * Builds the header index from page Bundles, each holding a title hint and a data list, and passes
 * stored titles through formatLabel when they are read. Consecutive pages with the same title hint
 * share one section.
 */
package it.drataza.collegiogeometriteramo.controller.adapter.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

public abstract class TitledPageIndex<S extends Parcelable> extends PageIndex<String> {
    public TitledPageIndex(Context context, boolean sectioned) {
        super(context, sectioned);
    }

    @Override
    public String getTitle(int page) {
        final SortedMap<Integer, String> pages = this.getPages();

        synchronized (pages) {
            return this.formatLabel(pages.get(page));
        }
    }

    public void addPages(List<Bundle> pages) {
        final SortedMap<Integer, String> index = this.getPages();

        synchronized (index) {
            String lastTitle = null;

            if (getPageCount() > 0) {
                // Starts from the last header's title, so a batch that continues the previous
                // section adds no new header.
                lastTitle = index.get(index.lastKey());
            }

            if (pages != null) {
                int offset = this.getOffset();

                for (Bundle pageBundle : pages) {
                    final String titleHint = pageBundle.getString("titleHint");
                    final ArrayList<S> data = pageBundle.getParcelableArrayList("data");

                    if ((lastTitle == null) || !lastTitle.equals(titleHint)) {
                        //Mi occupo io di offsettare opportunamente l'indice...
                        int pos = (offset + getPageCount()) + (isSectioned() ? getPageCount() : 0);

                        // The header row comes after offset items plus all earlier headers, and
                        // all earlier footers when sectioned: a second page after 2 items lands at
                        // 2 + 1 + 1 = 4.
                        index.put(pos, titleHint);

                        lastTitle = titleHint;
                    }

                    // Offset grows for each page, whether or not it adds a header, so it counts
                    // all items indexed.
                    offset += data.size();
                }

                this.setOffset(offset);
            }
        }

    }
}
