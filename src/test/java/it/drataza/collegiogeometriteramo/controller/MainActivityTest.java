/*
 * Checks that MainActivity opens on the news screen with its list filled from the stub. It then
 * selects each bottom navigation item in turn and checks the class of the container's fragment
 * after each.
 */
package it.drataza.collegiogeometriteramo.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.TestSupport;
import it.drataza.collegiogeometriteramo.controller.activities.MainActivity;
import it.drataza.collegiogeometriteramo.controller.fragments.AnnouncementsFragment;
import it.drataza.collegiogeometriteramo.controller.fragments.CollegeDetailFragment;
import it.drataza.collegiogeometriteramo.controller.fragments.ContactListFragment;
import it.drataza.collegiogeometriteramo.controller.fragments.CoursesFragment;
import it.drataza.collegiogeometriteramo.controller.fragments.NewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnTheNewsListAndNavigatesToTheFiveScreens() throws Exception {
        TestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        NewsFragment news = (NewsFragment) fragments.findFragmentById(R.id.container);
        // The adapter fills only after the stub answers and await idles the looper; the test
        // requires exactly 12 items.
        TestSupport.await(() -> news.getListAdapter().getCount() == 12);

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // items and screens are parallel arrays: entry i of screens is the fragment expected for
        // entry i of items. nav_news comes last, so it is checked after leaving the news screen
        // and goes through the default branch of onNavigationItemSelected.
        int[] items = {R.id.nav_courses, R.id.nav_announcements, R.id.nav_albo, R.id.nav_college, R.id.nav_news};
        Class<?>[] screens = {CoursesFragment.class, AnnouncementsFragment.class, ContactListFragment.class,
                CollegeDetailFragment.class, NewsFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            // Idling runs the asynchronously committed replace before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], fragments.findFragmentById(R.id.container).getClass());
        }
    }
}
