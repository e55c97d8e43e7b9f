/*
 * Robolectric tests call PagedListFragment.onResult directly with hand-built replies to check
 * which replies the fragment drops. They also drive the SearchView to check how new text clears or
 * keeps rows and delays its search. reply builds an "Ok" intent carrying the page under "Long",
 * the query under "String" and a one-article payload under "result", so an accepted reply would
 * add a row titled "Vecchia". Search delays are stepped by idling the main looper for 600 ms.
 */
package it.drataza.collegiogeometriteramo.controller.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.TestSupport;
import it.drataza.collegiogeometriteramo.controller.activities.MainActivity;
import it.drataza.collegiogeometriteramo.controller.fragments.CollegeDetailFragment;
import it.drataza.collegiogeometriteramo.model.Article;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagedListFragmentTest {
    private static Intent reply(String query, long page) throws Exception {
        ArrayList<Article> list = new ArrayList<>();
        list.add(new Article(new JSONObject("{\"id\": 99, \"title\": \"Vecchia\"}")));
        Bundle payload = new Bundle();
        payload.putParcelableArrayList("result", list);
        return new Intent("Ok").putExtra("Long", page).putExtra("Payload", payload).putExtra("String", query);
    }

    private static PagedListFragment openNews() throws Exception {
        PagedListFragment news = (PagedListFragment) TestSupport.open(R.id.nav_news);
        TestSupport.await(() -> news.getAdapter().getCount() == 12);
        return news;
    }

    @Test
    public void repliesForPagesNoLongerExpectedAreDropped() throws Exception {
        PagedListFragment news = openNews();
        // Page 1 with no query is already shown, so this reply is dropped and the count stays 12.
        news.onResult(news.getActivity(), reply(null, 1));
        assertEquals(12, news.getAdapter().getCount());

        // A search reply for page 2 of an earlier query, after the search went back to page 1.
        MenuItem item = TestSupport.search(news, "");
        // After the search with empty text starts, a reply for page 2 of "notizia" is dropped, and
        // the list shows the empty search's 0 rows.
        news.onResult(news.getActivity(), reply("notizia", 2));
        assertEquals(0, news.getAdapter().getCount());

        // A reply for page 1 of the text before the last, once the last text's search has started.
        ((SearchView) item.getActionView()).setQuery("notizia 12", false);
        // Idling past the delay starts the search for "notizia 12", so the hand-fed reply for
        // "notizia 1" page 1 is dropped. Only the server's single result for "notizia 12" ends up
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        news.onResult(news.getActivity(), reply("notizia 1", 1));
        TestSupport.await(() -> news.getAdapter().getCount() == 1
                && ((Article) news.getAdapter().getItemAt(0)).getTitle().equals("Notizia 12"));
        MenuItemCompat.collapseActionView(item);
        assertEquals(12, news.getAdapter().getCount());
    }

    @Test
    public void newTextClearsResultsItDoesNotExtendAndCancelsAPendingSearch() throws Exception {
        PagedListFragment news = openNews();
        // "notizia 1" finds 6 articles. Typing "notizia 12" extends that text, so the 6 rows stay,
        // while "corso" does not extend it and empties the list at once.
        SearchView search = (SearchView) TestSupport.search(news, "notizia 1").getActionView();
        TestSupport.await(() -> news.getAdapter().getCount() == 6);

        search.setQuery("notizia 12", false);
        assertEquals(6, news.getAdapter().getCount());
        search.setQuery("corso", false);
        assertEquals(0, news.getAdapter().getCount());

        // Text cleared before the search delay has passed: the pending search never starts.
        search.setQuery("", false);
        // With empty text set before the delay ends, no search starts, so the list loader stays
        // GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, news.getListView().findViewById(R.id.list_loader).getVisibility());

        // Text typed while the last search's reply is on its way is searched after that reply.
        String baseUrl = TestSupport.startServer();
        // The search for "notizia 1" goes to the failing path, so no reply comes back from the
        // server. "notizia 12" is typed before its reply is fed in by hand, and only after that
        // reply and another delay does the "notizia 12" search run and replace the rows.
        System.setProperty("api.baseUrl", baseUrl + "missing/");
        search.setQuery("notizia 1", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        System.setProperty("api.baseUrl", baseUrl);
        search.setQuery("notizia 12", false);
        news.onResult(news.getActivity(), reply("notizia 1", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSupport.await(() -> news.getAdapter().getCount() == 1
                && ((Article) news.getAdapter().getItemAt(0)).getTitle().equals("Notizia 12"));
    }

    /**
     * Forces disablesWhenHidden to true, so the test can check the list is enabled once the screen
     * is shown.
     */
    public static class DisabledWhileHidden extends CollegeDetailFragment {
        @Override
        protected boolean disablesWhenHidden() {
            return true;
        }
    }

    @Test
    public void aScreenThatDisablesItsHiddenListStarts() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DisabledWhileHidden office = new DisabledWhileHidden();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, office).commitNow();
        assertTrue(office.getListView().isEnabled());
    }
}
