/*
 * Sets up the main layout, registers itself as listener of the bottom navigation and, on a fresh
 * start, shows the news screen in the container. Each selection builds a new fragment for the
 * chosen screen and replaces whatever the container holds, so a selected screen starts with a new
 * fragment instance.
 */
package it.drataza.collegiogeometriteramo.controller.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.controller.fragments.AnnouncementsFragment;
import it.drataza.collegiogeometriteramo.controller.fragments.CollegeDetailFragment;
import it.drataza.collegiogeometriteramo.controller.fragments.ContactListFragment;
import it.drataza.collegiogeometriteramo.controller.fragments.CoursesFragment;
import it.drataza.collegiogeometriteramo.controller.fragments.NewsFragment;

/**
 * The launcher: the news list first, and a bottom navigation to the five screens.
 */
public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * The commit is asynchronous: the fragment is in the container only after the main looper runs
     * the transaction, which is why the tests idle the looper before looking it up.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The news item has no case of its own: it and any other id fall to the default branch.
        switch (item.getItemId()) {
            case R.id.nav_courses:
                show(new CoursesFragment());
                break;

            case R.id.nav_announcements:
                show(new AnnouncementsFragment());
                break;

            case R.id.nav_albo:
                show(new ContactListFragment());
                break;

            case R.id.nav_college:
                show(new CollegeDetailFragment());
                break;

            default:
                show(new NewsFragment());
                break;
        }

        // Returning true lets the navigation mark the item as selected.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ((BottomNavigationView) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(this);

        // After recreation the fragment manager restores the last screen, so the news screen is
        // put in only on a fresh start.
        if (savedInstanceState == null) {
            show(new NewsFragment());
        }
    }
}
