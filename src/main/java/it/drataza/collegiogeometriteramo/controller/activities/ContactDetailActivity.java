/*
 * Receives a member through the "contact" extra and hosts ContactDetailFragment. Only a member
 * that is not loaded, such as a row built by Contact.fromJsonArray, triggers a detail request by
 * id. A loaded one, such as a ContactPerson, is shown as it is with no network call. A successful
 * answer swaps the field that getContact returns and has the fragment reload.
 */
package it.drataza.collegiogeometriteramo.controller.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.network.ApiClient;
import it.drataza.collegiogeometriteramo.network.ResponseHandler;
import it.drataza.collegiogeometriteramo.controller.fragments.ContactDetailFragment;
import it.drataza.collegiogeometriteramo.model.Contact;

/**
 * Hosts ContactDetailFragment. A member of a list page is not loaded yet: it is fetched and the
 * fragment reloaded with it.
 */
public class ContactDetailActivity extends AppCompatActivity {

    private Contact contact;

    public Contact getContact() {
        return contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = getIntent().getParcelableExtra("contact");

        // Added only on first creation; a restored activity gets its fragment back from the
        // fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactDetailFragment()).commit();
        }

        // The member read from the intent keeps its loaded flag through the parcel, so this check
        // sees the state the sender had.
        if (!contact.isLoaded()) {
            ApiClient.getAlboDetail(new ResponseHandler() {
                @Override
                public void onContact(int statusCode, Header[] headers, Contact loadedContact) {
                    // A null answer keeps the unloaded member and sends no reload.
                    if (loadedContact != null) {
                        contact = loadedContact;
                        ((ContactDetailFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).loadAndReload();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(ContactDetailActivity.this, R.string.error_retrieving_data, Toast.LENGTH_LONG).show();
                }
            }, contact.getId());
        }
    }
}
