/*
 * startServer caches the server's base URL in a static field, so only the first call in a JVM
 * launches the stub; every later call, including the one in open, gets the same URL. await drives
 * the Robolectric main looper by hand, which is what delivers posted callbacks such as network
 * answers while a test waits. open and search build on both, and find collects the views of one
 * type from a view tree for tests to inspect.
 */
package it.drataza.collegiogeometriteramo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import it.drataza.collegiogeometriteramo.controller.activities.MainActivity;

import org.robolectric.Robolectric;

/**
 * Starts stubs/server.py once on a free local port and points ApiClient at it (api.baseUrl), and
 * runs the main looper until a condition holds; opens a screen of MainActivity and finds its views.
 */
public final class TestSupport {
    /**
     * Null until the first startServer, and set only once the server has printed its address.
     */
    private static String baseUrl;

    public static String startServer() throws Exception {
        if (baseUrl == null) {
            int port;
            // Binding port 0 lets the system pick a free port; the socket is closed again so the
            // server can bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port)).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Blocks until the server prints its first line, which must contain its URL;
            // everything before the first "http" is dropped.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            baseUrl = line.substring(line.indexOf("http"));
            // Set before the callers build any activity, so that requests go to the stub.
            System.setProperty("api.baseUrl", baseUrl);
        }
        return baseUrl;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A 10 s budget, checked before each pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check, so work posted since the last pass, such as a
            // response handler, has run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only when the deadline passes; fail throws an AssertionError.
        fail("condition not reached in 10 s");
    }

    /**
     * MainActivity showing the screen of the given navigation item.
     */
    public static Fragment open(int navigationItem) throws Exception {
        startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(navigationItem);
        // Runs the fragment transaction started by the selection, which is committed
        // asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Expands the screen's search action, types the text and lets the search delay pass.
     */
    public static MenuItem search(Fragment fragment, String text) {
        View bar = fragment.getActivity().getWindow().getDecorView();
        // The first ActionMenuView found in the window is taken as the one holding the search
        // action.
        MenuItem item = find(bar, ActionMenuView.class).get(0).getMenu().findItem(R.id.menu_search);
        MenuItemCompat.expandActionView(item);
        ((SearchView) item.getActionView()).setQuery(text, false);
        // Advances the looper clock by 600 ms, running the tasks posted with delays up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return item;
    }

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order: a matching root comes before matches among its children, and nested matches
        // are all collected.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
