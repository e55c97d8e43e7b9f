/*
 * Robolectric tests open the members register screen against the test server. They check that it
 * loads pages of twenty contacts and shows the server's upper-case "ROSSI MARIO" as "Rossi Mario".
 * A scroll to the end brings a further 10 rows, for 30, and typed text is searched on the server.
 */
package it.drataza.collegiogeometriteramo.controller.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.TestSupport;
import it.drataza.collegiogeometriteramo.model.Contact;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
    @Test
    public void showsTheAlboInPagesOfTwentyWithCapitalisedNames() throws Exception {
        ContactListFragment albo = (ContactListFragment) TestSupport.open(R.id.nav_albo);
        TestSupport.await(() -> albo.getAdapter().getCount() == 20);
        View row = albo.getListView().getChildAt(0);
        assertEquals("Rossi Mario", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals("GEOMETRA - TERAMO", ((TextView) row.findViewById(R.id.text2)).getText().toString());

        ArticleListTest.scrollToEnd(albo.getListView());
        TestSupport.await(() -> albo.getAdapter().getCount() == 30);
    }

    @Test
    public void searchesTheAlboOnTheServer() throws Exception {
        ContactListFragment albo = (ContactListFragment) TestSupport.open(R.id.nav_albo);
        TestSupport.await(() -> albo.getAdapter().getCount() == 20);
        // The search "de lu" returns one contact. Its model name stays upper case, since only the
        // row text is capitalised.
        TestSupport.search(albo, "de lu");
        TestSupport.await(() -> albo.getAdapter().getCount() == 1);
        assertEquals("DE LUCA PAOLO", ((Contact) albo.getAdapter().getItemAt(0)).getName());
    }
}
