/*
 * Robolectric tests check the model classes. A Contact built through fromJsonArray is not marked
 * loaded, while one built from the same JSON directly is. Article, Contact and ContactPerson keep
 * their fields, loaded flag and category through a Parcel round trip.
 */
package it.drataza.collegiogeometriteramo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * Writes the value, rewinds the parcel to position 0 and reads it back with the test's class
     * loader. Without the rewind, the read would start after the written data.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T parcelled(T value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(value, 0);
        parcel.setDataPosition(0);
        return (T) parcel.readParcelable(ModelTest.class.getClassLoader());
    }

    @Test
    public void aListRowIsNotLoadedAndAFetchedMemberIs() throws Exception {
        JSONObject json = new JSONObject("{\"id\": 7, \"name\": \"ROSSI MARIO\", \"pec\": null}");
        Contact row = Contact.fromJsonArray(new JSONArray().put(json)).get(0);
        assertFalse(row.isLoaded());
        // A JSON null "pec" and a missing registration date both read as empty strings on a list
        // row.
        assertEquals("", row.getPec());
        assertEquals("", row.getRegistrationDate());
        assertTrue(new Contact(json).isLoaded());
    }

    @Test
    public void parcellingKeepsTheFieldsTheLoadedFlagAndTheCategory() throws Exception {
        Article article = new Article(new JSONObject("{\"id\": 3, \"title\": \"T\", \"content\": \"C\", \"image_url\": \"http://x/a.png\"}"));
        // The category is set after construction, not from JSON, so finding it on the copy shows
        // the parcel carries it.
        article.setCategory(Article.ArticleCategory.COURSES);
        Article articleCopy = parcelled(article);
        assertEquals(3, articleCopy.getId());
        assertEquals("C", articleCopy.getContent());
        assertEquals("http://x/a.png", articleCopy.getImageUrl());
        assertEquals(Article.ArticleCategory.COURSES, articleCopy.getCategory());

        Contact row = Contact.fromJsonArray(new JSONArray("[{\"id\": 7, \"address\": \"Via Roma, 1\"}]")).get(0);
        Contact rowCopy = parcelled(row);
        assertFalse(rowCopy.isLoaded());
        assertEquals("Via Roma, 1", rowCopy.getAddress());

        // The first built-in ContactPerson has the role "Presidente" and survives parcelling still
        // marked loaded.
        ContactPerson person = parcelled(ContactPerson.getAll().get(0));
        assertEquals("Presidente", person.getRole());
        assertEquals("Mario Esempio", person.getName());
        assertTrue(person.isLoaded());
    }
}
