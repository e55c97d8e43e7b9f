/*
 * Callback base for ApiClient results. ApiClient parses the JSON itself and calls onList,
 * onContact or onArticle, so subclasses override only the callbacks their request produces; the
 * raw-bytes onSuccess just logs a debug line. Failures arrive through the inherited onFailure,
 * which subclasses implement.
 */
package it.drataza.collegiogeometriteramo.network;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import it.drataza.collegiogeometriteramo.model.Article;
import it.drataza.collegiogeometriteramo.model.Contact;

public abstract class ResponseHandler<T> extends AsyncHttpResponseHandler {
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d("CGTResponseHandler", "No");
    }

    public void onList(int statusCode, Header[] headers, ArrayList<T> list) {

    }

    public void onContact(int statusCode, Header[] headers, Contact contact) {

    }

    public void onArticle(int statusCode, Header[] headers, Article article) {

    }
}
