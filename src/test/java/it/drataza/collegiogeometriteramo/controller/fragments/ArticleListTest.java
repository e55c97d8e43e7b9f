/*
 * Robolectric tests run the news list and the article image holder against the local server that
 * TestSupport starts. Requests finish off the test thread, so results are polled with
 * TestSupport.await. The helpers, which ContactListTest also uses, simulate a scroll to the end,
 * read an article title and find a downloaded image in the cache directory. Tests that need a
 * failing request point the "api.baseUrl" system property at a "missing/" path and put it back in
 * finally, so later tests still reach the server.
 */
package it.drataza.collegiogeometriteramo.controller.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.TestSupport;
import it.drataza.collegiogeometriteramo.controller.activities.MainActivity;
import it.drataza.collegiogeometriteramo.controller.adapter.holder.PhotoHolder;
import it.drataza.collegiogeometriteramo.model.Article;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
    /**
     * Calls the list's registered scroll listener by hand. onScroll gets a first visible row of 0
     * and a visible count equal to the total, as if every row were on screen, and then comes an
     * idle scroll state. The tests expect the next page to arrive after this pair of calls.
     */
    static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static String titleAt(ArticleListFragment fragment, int position) {
        return ((Article) fragment.getAdapter().getItemAt(position)).getTitle();
    }

    /**
     * Matches by name suffix and returns the first cache file whose name ends with the image name,
     * or null when there is none.
     */
    static File cached(Context context, String imageName) {
        for (File file : context.getCacheDir().listFiles()) {
            if (file.getName().endsWith(imageName)) {
                return file;
            }
        }
        return null;
    }

    @Test
    public void pagesOnScrollShowsImagesAndRefreshes() throws Exception {
        NewsFragment news = (NewsFragment) TestSupport.open(R.id.nav_news);
        ListView list = news.getListView();
        // The first news page holds 12 articles, and one scroll to the end brings a second page of
        // 12, for 24 rows.
        TestSupport.await(() -> news.getAdapter().getCount() == 12);
        assertEquals("Notizia 1", titleAt(news, 0));

        scrollToEnd(list);
        TestSupport.await(() -> news.getAdapter().getCount() == 24);
        assertEquals("Corso di aggiornamento 1", titleAt(news, 14));

        // Row 0 has an image, downloaded into the cache dir; row 3 has none.
        ImageView image = list.getChildAt(0).findViewById(R.id.image);
        TestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(cached(news.getActivity(), "news.png") != null);
        ImageView placeholder = list.getChildAt(3).findViewById(R.id.image);
        // A row whose article has no image shows the photo_placeholder resource.
        assertEquals(R.drawable.photo_placeholder, shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        // A refresh drops the loaded pages and comes back with only the first page of 12.
        news.onRefresh();
        TestSupport.await(() -> news.getAdapter().getCount() == 12);
    }

    @Test
    public void searchesOnTheServerPagesAndComesBackToTheList() throws Exception {
        NewsFragment news = (NewsFragment) TestSupport.open(R.id.nav_news);
        TestSupport.await(() -> news.getAdapter().getCount() == 12);
        // The search's first page also holds 12 rows, and its next page adds 2 for 14. Collapsing
        // the search view brings back the first unsearched page at once, with no wait.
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
            // Starting the activity triggers a request to the failing path, which must surface the
            // error_retrieving_data toast.
            Robolectric.buildActivity(MainActivity.class).setup();
            TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("api.baseUrl", baseUrl);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_retrieving_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRequestThatFailsAfterItsScreenWasLeftShowsTheErrorToast() throws Exception {
        NewsFragment news = (NewsFragment) TestSupport.open(R.id.nav_news);
        MainActivity activity = (MainActivity) news.getActivity();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.nav_albo);
        // Idling the main looper lets the navigation's fragment transaction run before
        // findFragmentById reads the container.
        shadowOf(Looper.getMainLooper()).idle();
        ContactListFragment albo = (ContactListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        navigation.setSelectedItemId(R.id.nav_college);
        shadowOf(Looper.getMainLooper()).idle();

        String baseUrl = TestSupport.startServer();
        System.setProperty("api.baseUrl", baseUrl + "missing/");
        try {
            // News and albo are both off screen by now (the college page is selected). Page 2 with
            // no query is requested on each, and each failure must still show its own toast, two
            // in all.
            news.loadPage(null, 2);
            albo.loadPage(null, 2);
            TestSupport.await(() -> ShadowToast.shownToastCount() == 2);
        } finally {
            System.setProperty("api.baseUrl", baseUrl);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_retrieving_data), ShadowToast.getTextOfLatestToast());
    }

    private static Article withImage(String imageUrl) throws Exception {
        return new Article(new JSONObject().put("id", 1).put("title", "Notizia").put("image_url", imageUrl));
    }

    /**
     * Binds the same holder three times. After the third bind, the image of the second article
     * finishes downloading into the cache, yet the view must keep the placeholder of the article
     * without an image.
     */
    @Test
    public void aReboundRowShowsOnlyItsNewArticlesImage() throws Exception {
        String baseUrl = TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        View row = LayoutInflater.from(context).inflate(R.layout.cell_article, null);
        ImageView image = row.findViewById(R.id.image);
        PhotoHolder holder = new PhotoHolder();
        holder.bindViews(row);
        holder.bind(context, withImage(baseUrl + "images/news.png"));
        TestSupport.await(() -> image.getDrawable() instanceof BitmapDrawable);

        // Rebound to an article whose image is not cached yet, then to one without an image while
        // that download still runs.
        holder.bind(context, withImage(baseUrl + "images/corso.png"));
        assertEquals(R.drawable.photo_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
        holder.bind(context, withImage(null));
        TestSupport.await(() -> cached(context, "corso.png") != null && cached(context, "corso.png").length() > 0);
        // The extra 300 ms gives a download that has just finished time to reach the view before
        // the final check.
        long settled = System.currentTimeMillis() + 300;
        TestSupport.await(() -> System.currentTimeMillis() > settled);
        assertEquals(R.drawable.photo_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
