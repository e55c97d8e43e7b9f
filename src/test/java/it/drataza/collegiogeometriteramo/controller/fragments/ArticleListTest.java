package it.drataza.collegiogeometriteramo.controller.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.TestSupport;
import it.drataza.collegiogeometriteramo.controller.activities.MainActivity;
import it.drataza.collegiogeometriteramo.model.Article;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
    static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static String titleAt(ArticleListFragment fragment, int position) {
        return ((Article) fragment.getAdapter().getItemAt(position)).getTitle();
    }

    @Test
    public void pagesOnScrollShowsImagesAndRefreshes() throws Exception {
        NewsFragment news = (NewsFragment) TestSupport.open(R.id.nav_news);
        ListView list = news.getListView();
        TestSupport.await(() -> news.getAdapter().getCount() == 12);
        assertEquals("Notizia 1", titleAt(news, 0));

        scrollToEnd(list);
        TestSupport.await(() -> news.getAdapter().getCount() == 24);
        assertEquals("Corso di aggiornamento 1", titleAt(news, 14));

        // Row 0 has an image, downloaded into the cache dir; row 3 has none.
        ImageView image = list.getChildAt(0).findViewById(R.id.image);
        TestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(news.getActivity().getCacheDir(), "news.png").exists());
        ImageView placeholder = list.getChildAt(3).findViewById(R.id.image);
        assertEquals(R.drawable.photo_placeholder, shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        news.onRefresh();
        TestSupport.await(() -> news.getAdapter().getCount() == 12);
    }

    @Test
    public void searchesOnTheServerPagesAndComesBackToTheList() throws Exception {
        NewsFragment news = (NewsFragment) TestSupport.open(R.id.nav_news);
        TestSupport.await(() -> news.getAdapter().getCount() == 12);
        MenuItem item = TestSupport.search(news, "NOTIZIA");
        TestSupport.await(() -> news.getAdapter().getCount() == 12 && titleAt(news, 11).equals("Notizia 12"));
        scrollToEnd(news.getListView());
        TestSupport.await(() -> news.getAdapter().getCount() == 14);
        assertEquals("Notizia 14", titleAt(news, 13));

        MenuItemCompat.collapseActionView(item);
        assertEquals(12, news.getAdapter().getCount());
        assertEquals("Notizia 1", titleAt(news, 0));
    }

    @Test
    public void aFailedRequestShowsTheErrorToast() throws Exception {
        String baseUrl = TestSupport.startServer();
        System.setProperty("api.baseUrl", baseUrl + "missing/");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("api.baseUrl", baseUrl);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_retrieving_data), ShadowToast.getTextOfLatestToast());
    }
}
