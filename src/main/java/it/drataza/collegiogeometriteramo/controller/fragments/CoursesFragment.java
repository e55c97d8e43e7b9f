/*
 * Article list screen that shows only articles of the COURSES category.
 */
package it.drataza.collegiogeometriteramo.controller.fragments;

import it.drataza.collegiogeometriteramo.model.Article;

public class CoursesFragment extends ArticleListFragment {

    public CoursesFragment() {
        setArticleType(Article.ArticleCategory.COURSES);
    }
}
