/*
 * Fixes the category of the paged article list to announcements when the fragment is constructed.
 */
package it.drataza.collegiogeometriteramo.controller.fragments;

import it.drataza.collegiogeometriteramo.model.Article;

public class AnnouncementsFragment extends ArticleListFragment {

    public AnnouncementsFragment() {
        super();
        this.setArticleType(Article.ArticleCategory.ANNOUNCEMENTS);
    }

}
