/*
 * Paged list of articles of one category, with search forwarded to the server. loadPage calls
 * ApiClient.searchArticles when the query is non-empty and ApiClient.getArticles otherwise. Each
 * successful list is wrapped by broadcastResult into an intent and handed to the base class's
 * onResult. The category must be set through setArticleType before any page loads, as
 * AnnouncementsFragment does in its constructor. Tapping an article opens ArticleDetailActivity
 * with that article attached.
 */
package it.drataza.collegiogeometriteramo.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.network.ApiClient;
import it.drataza.collegiogeometriteramo.network.ResponseHandler;
import it.drataza.collegiogeometriteramo.controller.adapter.ArticleAdapter;
import it.drataza.collegiogeometriteramo.controller.adapter.base.PagedListAdapter;
import it.drataza.collegiogeometriteramo.controller.activities.ArticleDetailActivity;
import it.drataza.collegiogeometriteramo.controller.fragments.base.PagedListFragment;
import it.drataza.collegiogeometriteramo.model.Article;

import java.util.ArrayList;

public class ArticleListFragment extends PagedListFragment {

    /**
     * Sent with every request; stays null until setArticleType is called.
     */
    private Article.ArticleCategory articleType;
    /**
     * Saved in onAttach; used for toasts, the result hand-off and the detail intent.
     */
    private Context context;

    /**
     * Packs one page of results into an intent with action "Ok". The page number goes under
     * "Long", the list goes in a bundle under "Payload" with key "result", and a non-empty query
     * goes under "String". It stops the refresh indicator and calls onResult directly with the
     * saved context.
     */
    private void broadcastResult(String query, long page, ArrayList<Parcelable> list) {
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("result", list);

        Intent intent = new Intent("Ok");
        intent.putExtra("Long", page);
        intent.putExtra("Payload", extras);
        if (query != null && query.length() > 0) {
            intent.putExtra("String", query);
        }

        setRefreshing(false);

        onResult(context, intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_articles_list;
    }

    public void setArticleType(Article.ArticleCategory type) {
        this.articleType = type;
    }

    @Override
    protected void loadPage(final String query, final int page) {
        // The base implementation runs before the request is sent.
        super.loadPage(query, page);
        // a non-empty query searches, otherwise the plain list is loaded
        if (query != null && query.length() > 0) {
            ApiClient.searchArticles(new ResponseHandler() {
                @Override
                public void onList(int statusCode, Header[] headers, ArrayList list) {
                    broadcastResult(query, page, list);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d("ArticleListFragment", "onFailure");
                    Toast.makeText(context, R.string.error_retrieving_data, Toast.LENGTH_LONG).show();
                }
            }, articleType, page, query);
        } else {
            ApiClient.getArticles(new ResponseHandler() {
                @Override
                public void onList(int statusCode, Header[] headers, ArrayList list) {
                    broadcastResult(query, page, list);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d("ArticleListFragment", "onFailure");
                    Toast.makeText(context, R.string.error_retrieving_data, Toast.LENGTH_LONG).show();
                }
            }, articleType, page);
        }
    }

    @Override
    protected boolean isPaginated() {
        // Pages are requested one by one through loadPage.
        return true;
    }

    @Override
    protected boolean isRemoteSearch() {
        // Queries go to the server through searchArticles instead of filtering the loaded rows.
        return true;
    }

    protected ArticleAdapter createArticleAdapter() {
        return new ArticleAdapter(getActivity());
    }

    /**
     * The cast holds because createListAdapter supplies an ArticleAdapter.
     */
    public ArticleAdapter getArticleAdapter() {
        return (ArticleAdapter) super.getAdapter();
    }

    @Override
    public PagedListAdapter getAdapter() {
        return getArticleAdapter();
    }

    @Override
    protected ListAdapter createListAdapter() {
        return createArticleAdapter();
    }

    @Override
    public ListAdapter getListAdapter() {
        return getArticleAdapter();
    }

    /* lifecycle methods */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // A position without an article returns null, and the tap is ignored.
        Article article = getArticleAdapter().getItemAt(position);
        if (article != null) {
            Intent intent = new Intent(context, ArticleDetailActivity.class);
            // The whole article goes into the intent as an extra under this fully qualified key.
            intent.putExtra("it.drataza.collegiogeometriteramo.ArticleDetailActivity.Extra.ARTICLE", article);
            startActivity(intent);
        }
    }

}
