/*
 * Shows the article held by the hosting ArticleDetailActivity: its title, its date, and its
 * summary and content rendered together as HTML. An overlay covers the view when the article has
 * no content. bindArticle fills the view when it is created and again on each refresh. It reads
 * the article through the context saved in onAttach, so the host must be an ArticleDetailActivity.
 * Link taps in the text go through ArticleLinkMovementMethod, which prefixes link targets with the
 * API base URL before the standard handling follows them.
 */
package it.drataza.collegiogeometriteramo.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.model.Article;
import it.drataza.collegiogeometriteramo.network.ApiClient;
import it.drataza.collegiogeometriteramo.controller.activities.ArticleDetailActivity;

public class ArticleDetailFragment extends Fragment {

    /**
     * Host saved in onAttach; bindArticle casts it to ArticleDetailActivity, so onAttach must run
     * before onCreateView or refresh.
     */
    private Context activity;

    private void bindArticle(View view) {

        Article article = ((ArticleDetailActivity)activity).getArticle();

        RelativeLayout noDataOverlay = view.findViewById(R.id.nodata_overlay);
        // The overlay is shown only when the article reports no content, and hidden otherwise.
        noDataOverlay.setVisibility(article.hasContent() ? View.GONE : View.VISIBLE);

        ((TextView)view.findViewById(R.id.article_title))
                .setText(article.getTitle());
        ((TextView)view.findViewById(R.id.article_date))
                .setText(article.getDate());

        // Summary and content are joined by one space into a single HTML string; for example
        // "<p>A</p>" and "<p>B</p>" become "<p>A</p> <p>B</p>".
        String html = article.getSummary() + " " + article.getContent();
        TextView textView = view.findViewById(R.id.article_text);
        textView.setLinksClickable(true);
        textView.setText(Html.fromHtml(html));

        // Replaces the default link handling so that each touch first rewrites link targets in the
        // displayed text.
        textView.setMovementMethod(new ArticleLinkMovementMethod());

    }

    private void hideNoDataOverlay() {
        View view = getView();
        if(view != null) {
            RelativeLayout noDataOverlay = view.findViewById(R.id.nodata_overlay);
            if (noDataOverlay != null) {
                noDataOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebinds only when the view exists, then hides the overlay in every case, so after a refresh
     * the overlay is hidden whatever hasContent returned.
     */
    public void refresh() {
        View v = getView();
        if (v != null) {
            bindArticle(v);
        }
        hideNoDataOverlay();
    }

    /* lifecycle methods */


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_article_detail, container, false);

        bindArticle(v);

        return v;
    }

    public class ArticleLinkMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            try {
                // relative links are made absolute against the base url before being followed
                final URLSpan[] spans = buffer.getSpans(0, buffer.length(), URLSpan.class);
                if (spans != null && spans.length > 0) {
                    // The span array is taken before any edits, so replacing spans in the buffer
                    // does not disturb this loop.
                    for (int i = spans.length-1; i >= 0; i--) {
                        final URLSpan span = spans[i];
                        // Any target not starting with "http" gets the base URL prepended; for
                        // example "/news/1" becomes getBaseUrl() + "/news/1". The new span keeps
                        // the old span's start, end and flags.
                        if (!span.getURL().startsWith("http")) {
                            final String url = ApiClient.getBaseUrl() + span.getURL();
                            final int start = buffer.getSpanStart(span);
                            final int end = buffer.getSpanEnd(span);
                            final int flags = buffer.getSpanFlags(span);
                            buffer.removeSpan(span);
                            buffer.setSpan(new URLSpan(url), start, end, flags);
                        }
                    }
                }
                return super.onTouchEvent(widget, buffer, event);
            } catch (final Exception e) {
                Toast.makeText(getActivity(), getString(R.string.link_movement_error), Toast.LENGTH_LONG).show();
                return true;
            }
        }
    }

}
