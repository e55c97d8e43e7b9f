/*
 * Adds a role to a Contact built from three values and appends that role to the parcel after the
 * inherited fields. getAll returns a new list of the office people on each call. They never pass
 * through fromJsonArray, so they stay loaded and the detail screen shows them without a request.
 */
package it.drataza.collegiogeometriteramo.model;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * A person of the college's office, shown on the office page with the role as title. The data is
 * fixed, so a person is always loaded.
 */
public class ContactPerson extends Contact {
    private final String role;

    public ContactPerson(String role, String name, String email, String telephone) {
        super(name, email, telephone);
        this.role = role;
    }

    /**
     * super(in) consumes the Contact fields, so the role is the next value, matching
     * writeToParcel.
     */
    private ContactPerson(Parcel in) {
        super(in);
        role = in.readString();
    }

    public static ArrayList<ContactPerson> getAll() {
        ArrayList<ContactPerson> list = new ArrayList<>();
        list.add(new ContactPerson("Presidente", "Mario Esempio", "presidente@office.example", "000-0000002"));
        list.add(new ContactPerson("Segretario", "Luca Esempio", "segreteria@office.example", "000-0000003"));
        list.add(new ContactPerson("Tesoriere", "Anna Esempio", "tesoreria@office.example", "000-0000004"));
        return list;
    }

    public String getRole() {
        return role;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(role);
    }

    /**
     * A parcel looks up the CREATOR of the written object's own class, so a ContactPerson sent in
     * an intent comes back as a ContactPerson.
     */
    public static final Creator<ContactPerson> CREATOR = new Creator<ContactPerson>() {
        @Override
        public ContactPerson createFromParcel(Parcel in) {
            return new ContactPerson(in);
        }

        @Override
        public ContactPerson[] newArray(int size) {
            return new ContactPerson[size];
        }
    };
}
