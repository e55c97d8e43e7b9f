package it.drataza.collegiogeometriteramo.controller.fragments.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.TestSupport;
import it.drataza.collegiogeometriteramo.model.Article;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        news.onResult(news.getActivity(), reply(null, 1));
        assertEquals(12, news.getAdapter().getCount());

        // A search reply for page 2 of an earlier query, after the search went back to page 1.
        MenuItem item = TestSupport.search(news, "");
        news.onResult(news.getActivity(), reply("notizia", 2));
        assertEquals(0, news.getAdapter().getCount());
        MenuItemCompat.collapseActionView(item);
        assertEquals(12, news.getAdapter().getCount());
    }

    @Test
    public void textThatDoesNotExtendTheLastSearchClearsItsResults() throws Exception {
        PagedListFragment news = openNews();
        SearchView search = (SearchView) TestSupport.search(news, "notizia 1").getActionView();
        TestSupport.await(() -> news.getAdapter().getCount() == 6);

        search.setQuery("notizia 12", false);
        assertEquals(6, news.getAdapter().getCount());
        search.setQuery("corso", false);
        assertEquals(0, news.getAdapter().getCount());
    }
}
