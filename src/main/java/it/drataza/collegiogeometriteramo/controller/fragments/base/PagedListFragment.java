/*
 * Adds infinite scrolling and debounced remote search to SearchableListFragment. Two page counters
 * run side by side: nextPage for the plain list, guarded by loadingMore, and currentPage for
 * search results, guarded by footerLoading, and both share one footer ProgressBar. Reaching the
 * bottom, refreshData and the delayed query all call loadPage, which subclasses override to start
 * a request. Replies come back through onResult, which drops any reply whose page or query no
 * longer matches the counters. Subclasses turn the two modes on with isPaginated and
 * isRemoteSearch.
 */
package it.drataza.collegiogeometriteramo.controller.fragments.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.controller.adapter.base.PagedListAdapter;

/**
 * Corresponds to the abstracted screen with infinite scrolling support
 */
public abstract class PagedListFragment extends SearchableListFragment {

    private final Handler handler = new Handler();
    /**
     * loadingMore and footerLoading block a second request while a plain page or a search page is
     * still in flight.
     */
    private boolean loadingMore;
    /**
     * Next plain page to request; it starts at 1 and goes up by one for each accepted reply.
     */
    private int nextPage;
    private ProgressBar progressBar;
    private DelayedQuery delayedQuery = null;
    private boolean footerLoading;
    private String searchText = null;
    /**
     * Next search page to request; resetSearch puts it back to 1.
     */
    private int currentPage;

    private void setFooterVisible(boolean visible) {
        loadingMore = visible;
        if (visible) {
            // For page 1 the footer stays hidden; only later pages show it.
            if (progressBar == null || nextPage <= 1) return;
            progressBar.setVisibility(View.VISIBLE);
        } else {
            if (progressBar == null) return;
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setProgressVisible(boolean visible) {
        footerLoading = visible;
        if (visible) {
            if (progressBar == null) return;
            progressBar.setVisibility(View.VISIBLE);
        } else {
            if (progressBar == null) return;
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the search state; callers that go on searching set searchText again afterwards.
     */
    private void resetSearch() {
        searchText = null;
        setProgressVisible(false);
        currentPage = 1;
    }

    private void cancelDelayedQuery() {
        if (delayedQuery != null) {
            handler.removeCallbacks(delayedQuery);
            delayedQuery = null;
        }
    }

    @Override
    protected void onResult(Context context, Intent intent) {
        super.onResult(context, intent);
        Bundle payloadBundle = intent.getBundleExtra("Payload");
        PagedListAdapter adapter = getAdapter();
        // Without paging or remote search, each reply replaces the whole list.
        if (!isRemoteSearch() && !isPaginated()) {
            adapter.setNotifyOnChange(false);
            adapter.clear();
            if (adapter.hasSections()) {
                adapter.loadSections(payloadBundle);
            } else {
                adapter.addItems(payloadBundle);
            }
            adapter.notifyDataSetChanged();

        } else {
            // A reply with no page is treated as page 1.
            int page = (int) intent.getLongExtra("Long", 1);
            String query = intent.getStringExtra("String");
            // A search reply is used only when it matches both the text being searched and the
            // page expected next. For example, with searchText "ros" and currentPage 2, a late
            // reply for "ro" or for page 1 is dropped.
            if (isRemoteSearch() && query != null && query.length() > 0 && query.equals(searchText) && page == currentPage) {
                // Only a query for the same text is done by this reply; newer text still runs.
                if (delayedQuery != null && query.equals(delayedQuery.query)) {
                    cancelDelayedQuery();
                }
                adapter.setNotifyOnChange(false);
                if (page == 1) {
                    adapter.enableItems();
                }
                if (payloadBundle != null) {
                    if (adapter.hasSecondarySections()) {
                        adapter.addPageItems(payloadBundle);
                    } else {
                        adapter.restoreItems(payloadBundle);
                    }
                    // The counter moves on only when a payload is present, so a page that came
                    // back with no payload is requested again on the next scroll.
                    currentPage++;
                } else if (page == 1) {
                    adapter.notifyDataSetChanged();
                }
                setProgressVisible(false);
            } else if (query == null && page == nextPage) {
                adapter.setNotifyOnChange(false);
                if (page == 1) {
                    // Page 1 starts a fresh list, so earlier items are removed first.
                    adapter.clear();
                }
                if (payloadBundle != null) {
                    if (adapter.hasSections()) {
                        adapter.loadSections(payloadBundle);
                    } else {
                        adapter.addItems(payloadBundle);
                        adapter.notifyDataSetChanged();
                    }
                    nextPage++;
                } else if (page == 1) {
                    adapter.notifyDataSetChanged();
                }
                setFooterVisible(false);
            }
        }
        // Runs for every reply, including dropped ones, so the list's enabled state follows the
        // adapter's item count.
        updateListEnabled();
    }

    /**
     * Hook for subclasses to start fetching a page, with query null for the plain list. The reply
     * has to reach onResult with a matching page and query to be used.
     */
    protected void loadPage(final String query, final int page) {

    }

    @Override
    protected boolean filterAdapter(String text) {
        // Remote search posts non-empty text after a delay. If the new text does not extend the
        // last sent text, the items are re-enabled first. For example, "ro" then "ros" keeps them,
        // but "ro" then "rx" re-enables them. Any new text cancels a query still waiting to run.
        if (isRemoteSearch()) {
            cancelDelayedQuery();
            if (text == null || text.isEmpty()) {
                // An empty query leaves the current results untouched
            } else if (searchText != null) {
                if (TextUtils.isEmpty(text) || !text.startsWith(searchText)) {
                    PagedListAdapter adapter = getAdapter();
                    adapter.enableItems();
                    adapter.notifyDataSetChanged();
                }
            }
            if (text != null && text.length() > 0) {
                postQuery(text);
            } else {
                searchText = text;
                updateListEnabled();
            }
            return true;
        } else {
            return super.filterAdapter(text);
        }
    }

    protected void postQuery(String query) {
        delayedQuery = new DelayedQuery(query);
        // A 600 ms debounce: filterAdapter cancels the pending query on every change, so quickly
        // typing "r", "ro", "ros" sends only "ros".
        handler.postDelayed(delayedQuery, 600);
    }

    protected boolean isPaginated() {
        return false;
    }

    protected boolean isRemoteSearch() {
        return false;
    }

    public PagedListAdapter<? extends Parcelable> getAdapter() {
        // Reads the ListFragment adapter directly; getListAdapter below delegates here, which lets
        // subclasses narrow the type without recursion.
        return (PagedListAdapter) super.getListAdapter();
    }

    @Override
    public ListAdapter getListAdapter() {
        return getAdapter();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        String query;
        int page;
        // An active search is restarted at page 1 with the same text. Otherwise paging restarts at
        // page 1, and with neither mode nothing is loaded.
        if (isRemoteSearch() && searchText != null && searchText.length() > 0) {
            query = searchText;
            // resetSearch clears searchText and sets currentPage to 1, so the text is restored
            // right after and page 1 is requested.
            resetSearch();
            searchText = query;
            setProgressVisible(true);
            page = currentPage;
        } else if (isPaginated()) {
            // resetPaging sets nextPage back to 1 before the loading flag is raised.
            resetPaging();
            setFooterVisible(true);
            query = null;
            page = nextPage;
        } else return;
        loadPage(query, page);
    }

    @Override
    protected void onPrepareList() {
        super.onPrepareList();
        if (isPaginated() && getActivity() != null) {
            // Runs before the base class sets the adapter, so the footer is added ahead of it.
            // Passing false makes the footer row unselectable.
            View view = getActivity().getLayoutInflater().inflate(R.layout.footer_progress, null);
            progressBar = view.findViewById(R.id.list_loader);
            //noinspection deprecation
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            getListView().addFooterView(view, null, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (isPaginated()) {
            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

                private boolean atEnd = false;

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // True once the last row, footer included, is on screen. For example, first
                    // 10, visible 8 and total 18 give 19 > 18.
                    atEnd = firstVisibleItem + visibleItemCount + 1 > totalItemCount;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads only when scrolling stops at the end, and clears atEnd so that one
                    // stop triggers one request.
                    if (atEnd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        atEnd = false;
                        PagedListAdapter adapter = getAdapter();
                        // hasItemList decides whether the next page is a search page (currentPage)
                        // or a plain page (nextPage). Each path is skipped while its own request
                        // is running.
                        if (adapter.hasItemList()) {
                            if (!footerLoading) {
                                setProgressVisible(true);
                                loadPage(searchText, currentPage);
                            }
                        } else {
                            if (!loadingMore) {
                                setFooterVisible(true);
                                loadPage(null, nextPage);
                                onEndReached();
                            }
                        }
                    }
                }
            });
            // Starts the plain list at page 1; the first load comes from refreshData in onStart.
            resetPaging();
        }
    }

    @Override
    protected void onSearchExpanded() {
        if (isRemoteSearch()) {
            PagedListAdapter adapter = getAdapter();
            if (adapter != null) {
                // Opening search re-enables the adapter's items and clears any earlier search
                // state.
                adapter.enableItems();
            }
            resetSearch();
        } else super.onSearchExpanded();
    }

    @Override
    protected void onSearchCollapsed() {
        if (isRemoteSearch()) {
            PagedListAdapter adapter = getAdapter();
            if (adapter != null) {
                // Closing search disables the items, drops any pending query and clears the search
                // state, so late search replies no longer match.
                adapter.disableItems();
                cancelDelayedQuery();
                resetSearch();
                adapter.notifyDataSetChanged();

                updateListEnabled();
            }
        } else super.onSearchCollapsed();
    }

    protected void onEndReached() {
        // Override to implement actions when this page scrolls all the way down
    }

    protected void resetPaging() {
        setFooterVisible(false);
        nextPage = 1;
    }

    private class DelayedQuery implements Runnable {
        private final String query;

        public DelayedQuery(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // Resets to page 1 before requesting, then records the text so that onResult accepts
            // the replies for it.
            resetSearch();
            setProgressVisible(true);
            loadPage(query, currentPage);
            searchText = query;
        }
    }
}
