/*
 * Article list screen whose article type is set to ALL_NEWS on construction.
 */
package it.drataza.collegiogeometriteramo.controller.fragments;

import it.drataza.collegiogeometriteramo.model.Article;

public class NewsFragment extends ArticleListFragment {

    public NewsFragment() {
        setArticleType(Article.ArticleCategory.ALL_NEWS);
    }

}
