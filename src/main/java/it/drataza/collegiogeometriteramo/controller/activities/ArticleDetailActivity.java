/*
 * Receives a list article through the intent, hosts ArticleDetailFragment over the whole content
 * area, and requests the full article by its id and category. A successful answer replaces the
 * field that getArticle returns and asks the fragment to refresh. A failure only shows a toast, so
 * the list article stays on screen.
 */
package it.drataza.collegiogeometriteramo.controller.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.network.ApiClient;
import it.drataza.collegiogeometriteramo.network.ResponseHandler;
import it.drataza.collegiogeometriteramo.controller.fragments.ArticleDetailFragment;
import it.drataza.collegiogeometriteramo.model.Article;

/**
 * Hosts ArticleDetailFragment with the article of the list, then fetches the full article and
 * refreshes the fragment with it.
 */
public class ArticleDetailActivity extends AppCompatActivity {

    /**
     * Starts as the intent's list article and is replaced only by a non-null full article.
     */
    private Article article;

    public Article getArticle() {
        return article;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the fragment's view is made, since bindArticle runs in onCreateView.
        article = getIntent().getParcelableExtra("it.drataza.collegiogeometriteramo.ArticleDetailActivity.Extra.ARTICLE");

        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second one in the same container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ArticleDetailFragment()).commit();
        }

        // Runs on every creation, recreation included. The intent must carry the article, because
        // its id and category are read unconditionally.
        ApiClient.getArticle(new ResponseHandler() {
            @Override
            public void onArticle(int statusCode, Header[] headers, Article fullArticle) {
                // A null answer leaves the list version and the fragment untouched.
                if (fullArticle != null) {
                    article = fullArticle;
                    ((ArticleDetailFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).refresh();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(ArticleDetailActivity.this, R.string.error_retrieving_data, Toast.LENGTH_LONG).show();
            }
        }, article.getId(), article.getCategory());
    }
}
