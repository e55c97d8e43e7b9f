/*
 * Base ListFragment that wires an optional SearchView in the options menu and an optional
 * SwipeRefreshLayout to overridable hooks. Text changes go to filterAdapter, expanding and
 * collapsing the search item go to onSearchExpanded and onSearchCollapsed, and both a swipe and
 * each onStart call refreshData. Subclasses supply the layout and the adapter. onCreateView finds
 * the refresh container and the empty view, and onActivityCreated calls onPrepareList before
 * setting the adapter.
 */
package it.drataza.collegiogeometriteramo.controller.fragments.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.drataza.collegiogeometriteramo.R;

/**
 * Corresponds to the abstract screen for list fragments with optional SearchView and SwipeRefresh
 */
public abstract class SearchableListFragment extends ListFragment
        implements MenuItemCompat.OnActionExpandListener, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    /**
     * Null when the layout has no swiperefresh_container; each use checks for that.
     */
    private SwipeRefreshLayout refreshLayout;
    private boolean busy = false;
    private View emptyView;

    /**
     * @return the layout (xml) resource to be used for list contents and fields
     */
    protected abstract int getLayoutRes();

    protected void onResult(final Context context, final Intent intent) {
        // Override to receive search/paginated messages
    }

    protected void setRefreshing(final boolean refreshing) {
        if (refreshLayout != null) refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Filters locally only when the adapter is Filterable; empty or null text passes a null
     * constraint, which clears the filter. The result is what onQueryTextChange returns.
     */
    protected boolean filterAdapter(final String text) {
        ListAdapter adapter = getListAdapter();
        if (adapter instanceof Filterable) {
            if (TextUtils.isEmpty(text)) {
                ((Filterable) adapter).getFilter().filter(null);
            } else {
                ((Filterable) adapter).getFilter().filter(text);
            }
            return true;
        } else {
            return false;
        }
    }

    protected abstract ListAdapter createListAdapter();

    /**
     * Only shows the spinner; subclasses do the actual loading.
     */
    protected void refreshData() {
        if (shouldRefreshOnStart()) {
            setRefreshing(true);
        }
    }

    protected boolean hasPagination() {
        return false;
    }

    protected boolean disablesWhenEmpty() {
        return false;
    }

    protected boolean disablesWhenHidden() {
        return false;
    }

    protected SearchMode getSearchMode() {
        return SearchMode.COLLAPSED;
    }

    protected boolean shouldRefreshOnStart() {
        return true;
    }

    protected void onPrepareList() {
        // Override in order to add a header/footer to the list before adapter initialization
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onPrepareList();
        setListAdapter(createListAdapter());
        // With disablesWhenHidden on, the list starts disabled while the empty view is visible.
        if (disablesWhenHidden() && emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            getListView().setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, and that method builds the search item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        SearchMode sm = getSearchMode();
        // With NONE no search item is added. ALWAYS_EXPANDED opens the item at once, and because
        // the expand listener is already set, onSearchExpanded runs too.
        if (sm != SearchMode.NONE) {
            inflater.inflate(R.menu.fragment_searchable, menu);
            MenuItem menuItem = menu.findItem(R.id.menu_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
            searchView.setQueryHint(getString(getSearchPromptRes()));
            searchView.setOnQueryTextListener(this);
            MenuItemCompat.setOnActionExpandListener(menuItem, this);
            if (sm == SearchMode.ALWAYS_EXPANDED) {
                MenuItemCompat.expandActionView(menuItem);
                searchView.requestFocus();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        refreshLayout = view.findViewById(R.id.swiperefresh_container);
        emptyView = view.findViewById(android.R.id.empty);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        }
        return view;
    }

    @StringRes
    protected int getSearchPromptRes() {
        return R.string.actionbar_search_prompt;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        onSearchCollapsed();
        // Returning true lets the search item collapse; onMenuItemActionExpand does the same for
        // expansion.
        return true;
    }

    protected void onSearchExpanded() {
        // Override to do something when a search bar is expanded
    }

    protected void onSearchCollapsed() {
        filterAdapter(null);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        onSearchExpanded();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return filterAdapter(query);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing more, since searching already happens on every text change.
        return true;
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts, not only the first time.
        refreshData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void updateListEnabled() {
        // getListView needs the view, so nothing happens while the fragment is not added. With
        // disablesWhenEmpty on, an empty adapter disables the list and a null adapter leaves it
        // unchanged; every other case enables the list.
        if (isAdded()) {
            boolean disableIfEmpty = disablesWhenEmpty();
            ListView list;
            if (disableIfEmpty) {
                ListAdapter adapter = getListAdapter();
                if (adapter == null) return;
                if (adapter.getCount() > 0) {
                    list = getListView();
                } else {
                    list = getListView();
                    list.setEnabled(false);
                    return;
                }
            } else {
                list = getListView();
            }
            list.setEnabled(true);
        }
    }

    /**
     * NONE hides search, COLLAPSED shows the closed search item and is the default, and
     * ALWAYS_EXPANDED opens it when the menu is created.
     */
    protected enum SearchMode {NONE, COLLAPSED, ALWAYS_EXPANDED}
}
