/*
 * Article list adapter: gives the base PagedListAdapter the cell_article layout, keys rows by
 * article id, and fills each row through a PhotoHolder made by createHolder. The constructor
 * installs primary and secondary section indexes from two overridable factories, and both return
 * null here.
 */
package it.drataza.collegiogeometriteramo.controller.adapter;

import android.content.Context;
import android.view.View;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.model.Article;
import it.drataza.collegiogeometriteramo.controller.adapter.base.PagedListAdapter;
import it.drataza.collegiogeometriteramo.controller.adapter.base.TitledPageIndex;
import it.drataza.collegiogeometriteramo.controller.adapter.holder.PhotoHolder;
import it.drataza.collegiogeometriteramo.controller.adapter.holder.ViewHolder;

public class ArticleAdapter extends PagedListAdapter<Article> {
    public ArticleAdapter(Context context) {
        this(context, null);
    }

    public ArticleAdapter(Context context, String titleHint) {
        super(context, R.layout.cell_article, titleHint);

        // These factories are called during construction, so a subclass override runs before that
        // subclass's own fields are initialized and must not depend on them.
        setSections(createSections());
        setSecondarySections(createSecondarySections());
    }

    @Override
    public long getStableId(Article item) {
        return item.getId();
    }

    protected TitledPageIndex<Article> createSections() {
        return null;
    }

    @Override
    protected ViewHolder createHolder(View convertView) {
        PhotoHolder holder = new PhotoHolder();

        holder.bindViews(convertView);

        return holder;
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, Context context, Article item) {
        ((PhotoHolder) holder).bind(context, item);
    }

    protected TitledPageIndex<Article> createSecondarySections() {
        return null;
    }
}
