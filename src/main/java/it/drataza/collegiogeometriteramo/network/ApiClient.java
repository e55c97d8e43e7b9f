/*
 * Static HTTP gateway to the server's JSON API, built on one shared AsyncHttpClient. Each public
 * call builds RequestParams (always format=json, plus an optional search filter and paging),
 * resolves a path and passes it to executeGet, which adds the dev-server segment and the base URL.
 * A wrapping JsonHttpResponseHandler parses the "data" field into Article or Contact objects and
 * reports to the caller's ResponseHandler through onList, onArticle or onContact. Any transport or
 * JSON error reaches handler.onFailure with a null body. File downloads skip the base URL and go
 * straight to the given address.
 */
package it.drataza.collegiogeometriteramo.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import it.drataza.collegiogeometriteramo.model.Article;
import it.drataza.collegiogeometriteramo.model.Contact;

public class ApiClient {
    // When false, requests go to a local development server
    private static final Boolean useProductionServer = true;

    /**
     * One client serves every request, so the logging switch set in executeGet and doDownload
     * applies to all of them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * In production the base URL can be overridden through the api.baseUrl system property, with
     * the built-in host as fallback; the development branch ignores that property. The result must
     * end with a slash, because buildUrl appends paths with no separator.
     */
    public static String getBaseUrl() {
        String baseUrl;
        if (useProductionServer) {
            baseUrl = System.getProperty("api.baseUrl", "http://www.college.example/");
        }
        else {
            baseUrl = "http://10.0.2.2/~dev/college/";
        }

        return baseUrl;
    }

    private static String buildUrl(String url) {
        return getBaseUrl() + url;
    }

    public static void searchAlbo(final ResponseHandler handler, int page) {
        searchAlboFiltered(handler, page, null);
    }

    /**
     * Fetches one article: the category picks a path and the id is appended, so COURSES with id 7
     * requests corsi/corsi/7. A category that reaches the default case is reported to a non-null
     * handler as a 404, and no request is made.
     */
    public static void getArticle(final ResponseHandler handler, int id, final Article.ArticleCategory category) {
        RequestParams params = new RequestParams();
        params.put("format", "json");

        String path = "";

        switch (category) {
            case NEWS:
                path = "news";
                break;

            case COURSES:
                path = "corsi/corsi";
                break;

            case ANNOUNCEMENTS:
                path = "bandi-concorsi";
                break;

            case CIPAG:
                path = "cipag";
                break;

            case QUAKE:
                path = "sisma";
                break;

            case TRIBUNAL:
                path = "tribunale";
                break;

            case ALL_NEWS:
                path = "news-container/all-news";
                break;

            default:
                if (handler != null) {
                    handler.onFailure(404, null, null, null);
                    return;
                }
                break;
        }

        path += "/" + id;

        executeGet(path, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Article article = null;
                try {
                    JSONObject data = response.getJSONObject("data");
                    // The parsed article is tagged with the requested category before it is
                    // delivered.
                    article = new Article(data);
                    article.setCategory(category);
                }
                catch (JSONException e) {
                    onFailure(statusCode, headers, e, response);
                    return;
                }

                if (handler != null) {
                    handler.onArticle(statusCode, headers, article);
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers,
                                  Throwable throwable,
                                  JSONObject errorResponse) {
                if (handler != null) {
                    handler.onFailure(statusCode, headers, null, throwable);
                }
            }
        });
    }

    /**
     * Searches the albo contact list, twenty per page. Paging is sent only for page > 0: page 3
     * sends limit=20 and start=40, while page 0 or a negative page sends neither parameter. A null
     * or empty filter sends no filter-search parameter.
     */
    public static void searchAlboFiltered(final ResponseHandler handler, int page, String filter) {
        RequestParams params = new RequestParams();
        params.put("format", "json");

        if (filter != null && filter.length() > 0) {
            params.put("filter-search", filter);
        }

        if (page > 0) {
            params.put("limit", 20);
            params.put("start", (page - 1) * 20);
        }

        executeGet("albo", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (handler != null) {
                    handler.onFailure(statusCode, headers, null, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ArrayList<Contact> list = null;
                try {
                    list = Contact.fromJsonArray(response.getJSONArray("data"));
                } catch (JSONException e) {
                    onFailure(statusCode, headers, e, response);
                    return;
                }

                if (handler != null) {
                    handler.onList(statusCode, headers, list);
                }
            }
        });
    }

    public static void getArticles(final ResponseHandler handler, Article.ArticleCategory category, int page) {
        searchArticles(handler, category, page, null);
    }

    /**
     * Lists articles twelve per page, so page 2 sends limit=12 and start=12. Unlike getArticle,
     * any category without its own case, ALL_NEWS included, falls back to the all-news path
     * instead of failing.
     */
    public static void searchArticles(final ResponseHandler handler, Article.ArticleCategory category, int page, String searchFilter) {
        RequestParams params = new RequestParams();
        params.put("format", "json");

        if (searchFilter != null && searchFilter.length() > 0) {
            params.put("filter-search", searchFilter);
        }

        if (page > 0) {
            params.put("limit", 12);
            params.put("start", (page - 1) * 12);
        }

        String path = "";

        switch (category) {
            case NEWS:
                path = "news";
                break;

            case COURSES:
                path = "corsi/corsi";
                break;

            case ANNOUNCEMENTS:
                path = "bandi-concorsi";
                break;

            case CIPAG:
                path = "cipag";
                break;

            case QUAKE:
                path = "sisma";
                break;

            case TRIBUNAL:
                path = "tribunale";
                break;

            default:
                path = "news-container/all-news";
                break;
        }

        executeGet(path, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (handler != null) {
                    handler.onFailure(statusCode, headers, null, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ArrayList<Article> list = null;
                try {
                    list = Article.fromJsonArray(response.getJSONArray("data"));
                } catch (JSONException e) {
                    onFailure(statusCode, headers, e, response);
                    return;
                }

                if (handler != null) {
                    handler.onList(statusCode, headers, list);
                }
            }
        });
    }

    /**
     * The URL is used as given: no base URL, dev prefix or format parameter is added.
     */
    public static void downloadFile(String url, FileAsyncHttpResponseHandler handler) {
        doDownload(url, handler);
    }

    /**
     * Turns a relative path into the full request URL as base URL + optional dev prefix + path.
     * For example, albo/5 in production becomes the base URL followed by albo/5.
     */
    private static void executeGet(String urlString, RequestParams params, AsyncHttpResponseHandler handler) {
        String url = applyPathPrefix(urlString);
        client.setLoggingEnabled(false);
        client.get(buildUrl(url), params, handler);
    }

    // The development server routes requests through index.php
    private static String applyPathPrefix(String url) {
        return (!useProductionServer ? "index.php/" : "") + url;
    }

    /**
     * Fetches a single albo contact from albo/<id> and delivers it through onContact; parse errors
     * go to onFailure as in the other calls.
     */
    public static void getAlboDetail(final ResponseHandler handler, int id) {
        RequestParams params = new RequestParams();
        params.put("format", "json");

        String path = "albo/" + id;

        executeGet(path, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (handler != null) {
                    handler.onFailure(statusCode, headers, null, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Contact contact = null;
                try {
                    JSONObject dataObject = response.getJSONObject("data");
                    contact = new Contact(dataObject);
                } catch (JSONException e) {
                    onFailure(statusCode, headers, e, response);
                    return;
                }

                if (handler != null) {
                    handler.onContact(statusCode, headers, contact);
                }
            }
        });
    }

    /**
     * Unlike executeGet, this sends no RequestParams.
     */
    private static void doDownload(final String url, final FileAsyncHttpResponseHandler handler) {
        client.setLoggingEnabled(false);
        client.get(url, handler);
    }
}
