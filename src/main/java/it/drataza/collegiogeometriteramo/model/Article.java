/*
 * Builds articles from JSON objects, one at a time or as a list, and carries them between screens
 * as a Parcelable. Text fields read through optString are never null, so a list row without
 * content has "" as content and hasContent tells it apart. Only imageUrl keeps null for a missing
 * image. The category is not read from the JSON: it starts as ALL_NEWS, is set from outside and
 * travels in the parcel as its ordinal.
 */
package it.drataza.collegiogeometriteramo.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An article of the college's site. Rows of a list carry no content; ApiClient.getArticle fetches
 * the full article and sets its category.
 */
public class Article implements Parcelable {
    /**
     * The parcel stores a category by its position here, so writing and reading must see the same
     * order of constants.
     */
    public enum ArticleCategory {NEWS, COURSES, ANNOUNCEMENTS, CIPAG, QUAKE, TRIBUNAL, ALL_NEWS}

    private final int id;
    private final String title;
    private final String subtitle;
    private final String date;
    private final String summary;
    private final String content;
    private final String imageUrl;
    private ArticleCategory category = ArticleCategory.ALL_NEWS;

    public Article(JSONObject json) {
        // A missing id reads as 0.
        id = json.optInt("id");
        title = optString(json, "title");
        subtitle = optString(json, "subtitle");
        date = optString(json, "date");
        summary = optString(json, "summary");
        content = optString(json, "content");
        // Unlike the text fields, a missing or null image_url stays null.
        imageUrl = json.isNull("image_url") ? null : json.optString("image_url");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later value.
     */
    private Article(Parcel in) {
        id = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        date = in.readString();
        summary = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        category = ArticleCategory.values()[in.readInt()];
    }

    /**
     * A missing key or a JSON null reads as "".
     */
    static String optString(JSONObject json, String key) {
        // Contact uses it for all its text fields. Example: {"id": 1, "title": "Notizia 1"} gives
        // subtitle, date, summary and content all "".
        return json.isNull(key) ? "" : json.optString(key);
    }

    public static ArrayList<Article> fromJsonArray(JSONArray array) throws JSONException {
        ArrayList<Article> list = new ArrayList<>();
        // getJSONObject throws JSONException when an element is not an object, so one bad element
        // fails the whole list.
        for (int i = 0; i < array.length(); i++) {
            list.add(new Article(array.getJSONObject(i)));
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    /**
     * Empty content, as in a list row read from JSON, gives false.
     */
    public boolean hasContent() {
        return content.length() > 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArticleCategory getCategory() {
        return category;
    }

    public void setCategory(ArticleCategory category) {
        this.category = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(date);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeInt(category.ordinal());
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
