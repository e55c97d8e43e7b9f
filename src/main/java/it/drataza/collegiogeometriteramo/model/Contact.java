/*
 * Builds a member from a JSON object, from three values for subclasses, or from a parcel. Every
 * text field starts as "", and the JSON path fills it through Article.optString, so absent keys
 * give "" rather than null. The loaded flag is true by default and only fromJsonArray clears it,
 * marking list rows whose details ContactDetailActivity must still fetch. writeToParcel and the
 * parcel constructor share one field order ending with the flag, and ContactPerson appends its own
 * field after them.
 */
package it.drataza.collegiogeometriteramo.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A member of the albo. A row of a list page holds only id, name and subtitle and is not loaded;
 * one read by ApiClient.getAlboDetail is. No getter returns null.
 */
public class Contact implements Parcelable {
    /**
     * Stays 0 when the JSON has no id, and for every member made by the three-value constructor.
     */
    private int id;
    private String name = "";
    private String subtitle = "";
    private String address = "";
    private String suburb = "";
    private String state = "";
    private String postcode = "";
    private String email = "";
    private String pec = "";
    private String telephone = "";
    private String fax = "";
    private String registrationNumber = "";
    private String registrationDate = "";
    /**
     * Survives parceling, so a row handed to the detail screen is still known there to be
     * unloaded.
     */
    private boolean loaded = true;

    /**
     * Leaves loaded at true: a single object read from a detail answer counts as complete.
     */
    public Contact(JSONObject json) {
        id = json.optInt("id");
        name = Article.optString(json, "name");
        subtitle = Article.optString(json, "subtitle");
        address = Article.optString(json, "address");
        suburb = Article.optString(json, "suburb");
        state = Article.optString(json, "state");
        postcode = Article.optString(json, "postcode");
        email = Article.optString(json, "email");
        pec = Article.optString(json, "pec");
        telephone = Article.optString(json, "telephone");
        fax = Article.optString(json, "fax");
        registrationNumber = Article.optString(json, "registration_number");
        registrationDate = Article.optString(json, "registration_date");
    }

    /**
     * Only the three given values are set; id stays 0, the other text fields "" and loaded true.
     */
    protected Contact(String name, String email, String telephone) {
        this.name = name;
        this.email = email;
        this.telephone = telephone;
    }

    /**
     * Protected so that a subclass can read these fields first and its own after them. It must
     * mirror writeToParcel field by field, or every later value is read into the wrong field.
     */
    protected Contact(Parcel in) {
        id = in.readInt();
        name = in.readString();
        subtitle = in.readString();
        address = in.readString();
        suburb = in.readString();
        state = in.readString();
        postcode = in.readString();
        email = in.readString();
        pec = in.readString();
        telephone = in.readString();
        fax = in.readString();
        registrationNumber = in.readString();
        registrationDate = in.readString();
        loaded = in.readInt() != 0;
    }

    /**
     * The rows of a list page are not loaded: their details come from ApiClient.getAlboDetail.
     */
    public static ArrayList<Contact> fromJsonArray(JSONArray array) throws JSONException {
        ArrayList<Contact> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Contact contact = new Contact(array.getJSONObject(i));
            // Cleared after construction, since the constructor alone would mark the row as
            // loaded.
            contact.loaded = false;
            list.add(contact);
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAddress() {
        return address;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getState() {
        return state;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getEmail() {
        return email;
    }

    public String getPec() {
        return pec;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFax() {
        return fax;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getMapAddress() {
        // Joins the four parts with ", " even when some are empty: with all four empty the result
        // is ", , , ".
        return address + ", " + suburb + ", " + state + ", " + postcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(subtitle);
        dest.writeString(address);
        dest.writeString(suburb);
        dest.writeString(state);
        dest.writeString(postcode);
        dest.writeString(email);
        dest.writeString(pec);
        dest.writeString(telephone);
        dest.writeString(fax);
        dest.writeString(registrationNumber);
        dest.writeString(registrationDate);
        // The parcel constructor reads any non-zero value as true.
        dest.writeInt(loaded ? 1 : 0);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
