/*
 * Robolectric tests drive two list adapters through their section logic. ContactDetailAdapter is
 * fed bundles of titled pages built by the pages helper, then queried for counts, view types,
 * section starts, enabled rows and item lookups. A ContactAdapter subclass is restored from a
 * result bundle holding one Contact. The first test runs several loads in sequence on one adapter,
 * so each assertion depends on the rows left by the loads before it until clear resets them.
 */
package it.drataza.collegiogeometriteramo.controller.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.widget.TextView;

import it.drataza.collegiogeometriteramo.controller.adapter.base.TitledPageIndex;
import it.drataza.collegiogeometriteramo.model.Contact;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sections of the member and office pages: header rows, row to item mapping, counts, view
 * types, section starts and the rows that take a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {
    private static Bundle row(String title) {
        Bundle row = new Bundle();
        row.putString("title", title);
        return row;
    }

    /**
     * Builds the bundle shape loadSections reads: a "result" list of page bundles, each holding a
     * "titleHint" and a "data" list of row bundles. A row text is added to the last page opened,
     * so at least one "#" title must come before any row.
     */
    private static Bundle pages(String... titlesAndRows) {
        // "#Title" opens a page, any other text is a row of it.
        ArrayList<Bundle> pages = new ArrayList<>();
        for (String text : titlesAndRows) {
            if (text.startsWith("#")) {
                Bundle page = new Bundle();
                page.putString("titleHint", text.substring(1));
                page.putParcelableArrayList("data", new ArrayList<Bundle>());
                pages.add(page);
            } else {
                pages.get(pages.size() - 1).<Bundle>getParcelableArrayList("data").add(row(text));
            }
        }
        Bundle data = new Bundle();
        data.putParcelableArrayList("result", pages);
        return data;
    }

    /**
     * Yields null for header rows, since getItemAt returns null there (row 3 below), so a header
     * can be compared against null without a cast.
     */
    private static String titleAt(ContactDetailAdapter adapter, int position) {
        Bundle item = adapter.getItemAt(position);
        return item == null ? null : item.getString("title");
    }

    @Test
    public void headersOpenEachSectionAndRowsMapToTheirItems() {
        Context context = RuntimeEnvironment.getApplication();
        ContactDetailAdapter adapter = new ContactDetailAdapter(context);
        adapter.loadSections(pages("#Uno", "E-mail", "Fax", "#Due", "Telefono"));

        // Two headers ("Uno", "Due") plus three rows give 5 positions, with view type 1 for
        // headers and 0 for rows.
        assertEquals(5, adapter.getCount());
        assertEquals(2, adapter.getViewTypeCount());
        int[] types = new int[5];
        boolean[] starts = new boolean[5];
        boolean[] enabled = new boolean[5];
        for (int i = 0; i < 5; i++) {
            types[i] = adapter.getItemViewType(i);
            starts[i] = adapter.isSectionStart(i);
            enabled[i] = adapter.isEnabled(i);
        }
        assertArrayEquals(new int[]{1, 0, 0, 1, 0}, types);
        // In this load the enabled rows are exactly the section starts, the first row after each
        // header; the headers and the second row of "Uno" are not enabled.
        assertArrayEquals(new boolean[]{false, true, false, false, true}, starts);
        assertArrayEquals(new boolean[]{false, true, false, false, true}, enabled);
        assertNull(adapter.getItemAt(3));
        // A header row has no item, so its id is -1.
        assertEquals(-1, adapter.getItemId(3));
        assertEquals("Fax", titleAt(adapter, 2));
        assertEquals("Telefono", titleAt(adapter, 4));
        assertEquals("Due", ((TextView) adapter.getView(3, null, null)).getText().toString());

        // A later page under the last title continues that section without a header.
        adapter.loadSections(pages("#Due", "PEC", "#Tre", "Nome"));
        // The 5 rows from before, plus "PEC" under the existing "Due" section with no new header,
        // plus header "Tre" and row "Nome", give 8, with "PEC" at 5, the "Tre" header at 6 and
        // "Nome" at 7.
        assertEquals(8, adapter.getCount());
        assertEquals("PEC", titleAt(adapter, 5));
        assertEquals(1, adapter.getItemViewType(6));
        assertEquals("Nome", titleAt(adapter, 7));

        // Clearing tells the list, and starts the headers again from row 0.
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // clear notifies registered observers exactly once, and the next load gets a header at row
        // 0 again.
        adapter.clear();
        assertEquals(1, changes[0]);
        adapter.loadSections(pages("#Quattro", "Indirizzo"));
        assertEquals(2, adapter.getCount());
        assertEquals("Quattro", ((TextView) adapter.getView(0, null, null)).getText().toString());
        assertEquals("Indirizzo", titleAt(adapter, 1));

        // Pages of one load under the same title share one header.
        adapter.loadSections(pages("#Cinque", "Nome", "#Cinque", "PEC"));
        // Header "Cinque" plus "Nome" and "PEC" give 3 more rows on top of the 2 already there, so
        // both pages of this load sit under a single header.
        assertEquals(5, adapter.getCount());
        assertEquals("PEC", titleAt(adapter, 4));
    }

    @Test
    public void searchSectionsAloneCountTheirRowTypesAndMakeTheirItemList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Overrides createSecondarySections to return a TitledPageIndex whose formatLabel returns
        // the label unchanged.
        ContactAdapter adapter = new ContactAdapter(context) {
            @Override
            protected TitledPageIndex<Contact> createSecondarySections() {
                return new TitledPageIndex<Contact>(context, true) {
                    @Override
                    protected String formatLabel(String label) {
                        return label;
                    }
                };
            }
        };
        ArrayList<Contact> found = new ArrayList<>();
        found.add(new Contact(new JSONObject("{\"id\": 101, \"name\": \"ROSSI MARIO\"}")));
        Bundle data = new Bundle();
        data.putParcelableArrayList("result", found);

        // Restored before its item list was enabled: one section, with a header and a footer.
        adapter.restoreItems(data);
        // The single contact yields three rows: a header (type 1), the contact (type 0) and a
        // footer (type 2). The contact row's item id is the JSON id 101.
        assertEquals(3, adapter.getCount());
        assertArrayEquals(new int[]{1, 0, 2}, new int[]{adapter.getItemViewType(0), adapter.getItemViewType(1), adapter.getItemViewType(2)});
        assertEquals(3, adapter.getViewTypeCount());
        assertEquals(101, adapter.getItemId(1));
    }
}
