/*
 * Shows a Contact taken from ContactDetailActivity as a sectioned list of person, address, contact
 * and business rows. setContact builds the sections, leaving out empty fields and any section left
 * with no rows. The contact is taken in onCreateView when it is already loaded, or later through
 * loadAndReload, which sets it and then refreshes. refreshData, also run at each onStart, shows
 * the no-data overlay until a loaded contact is present; otherwise it fills a fresh adapter.
 * Tapping e-mail or PEC, telephone or address rows opens an e-mail chooser, the dialer or a map of
 * the contact.
 */
package it.drataza.collegiogeometriteramo.controller.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.model.Contact;
import it.drataza.collegiogeometriteramo.util.VersionCheck;
import it.drataza.collegiogeometriteramo.controller.adapter.ContactDetailAdapter;
import it.drataza.collegiogeometriteramo.controller.adapter.base.PagedListAdapter;
import it.drataza.collegiogeometriteramo.controller.activities.ContactDetailActivity;
import it.drataza.collegiogeometriteramo.controller.activities.MapActivity;
import it.drataza.collegiogeometriteramo.controller.fragments.base.PagedListFragment;

import java.util.ArrayList;

public class ContactDetailFragment extends PagedListFragment {

    /**
     * Host saved in onAttach; cast to ContactDetailActivity in onCreateView and loadAndReload.
     */
    private Context activity;

    /**
     * Null until setContact runs; refreshData reads it only when a loaded contact is set.
     */
    private ArrayList<Bundle> sections;

    /**
     * Set by setContact; refreshData checks it and openMap reads its name and map address.
     */
    public Contact contact;

    /* data methods */

    private Bundle createRow(String title, String value) {
        return createRow(title, value, false);
    }

    /**
     * Row bundle with keys "title", "value" and "accessory"; onListItemClick reads "title" and
     * "value" back.
     */
    private Bundle createRow(String title, String value, boolean hasAccessory) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("value", value);
        bundle.putBoolean("accessory", hasAccessory);
        return bundle;
    }

    /**
     * Section bundle holding its heading under "titleHint" and its row bundles under "data".
     */
    private Bundle createSection(String sectionTitle, ArrayList data) {
        Bundle bundle = new Bundle();
        bundle.putString("titleHint", sectionTitle);
        bundle.putParcelableArrayList("data", data);
        return bundle;
    }

    /* action methods */

    private void sendEmail(String email) {
        // ACTION_SEND with one recipient, a fixed subject and type text/html, shown in a chooser
        // titled with the address.
        Intent intent= new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Contatto");
        intent.setType("text/html");
        startActivity(Intent.createChooser(intent, "E-mail a " + email));
    }

    private void dialPhone(String tel) {
        try {
            // Prefixes the number with "tel:" so ACTION_DIAL opens the dialer with it; a missing
            // handler gives a short toast.
            String uri = "tel:" + tel;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.toast_activity_not_found_phone, Toast.LENGTH_SHORT).show();
        }
    }

    private void openMap() {
        // The map gets the contact's name and getMapAddress, which is separate from the address
        // shown in the list.
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra("title", contact.getName());
        intent.putExtra("address", contact.getMapAddress());
        startActivity(intent);
    }

    /* public methods */

    public void setContact(Contact contact) {
        // Stores the contact, then rebuilds every section from scratch, so calling this again
        // replaces the previous rows.
        this.contact = contact;

        sections = new ArrayList<Bundle>();

        // person section
        ArrayList<Bundle> rows = new ArrayList<Bundle>();
        // Each getter must return non-null because length() is called on it; an empty string drops
        // that row.
        if(contact.getName().length() > 0)
            rows.add(createRow(getString(R.string.name), contact.getName()));
        // A section is added only when it has at least one row, so a contact with an empty name
        // gets no person section.
        if(rows.size() > 0) sections.add(createSection(getString(R.string.title_surveyor_section_contact_detail), rows));

        // address section
        rows = new ArrayList<Bundle>();
        // In the address section only the street address row carries the accessory flag.
        if(contact.getAddress().length() > 0)
            rows.add(createRow(getString(R.string.address), contact.getAddress(), true));
        if(contact.getSuburb().length() > 0)
            rows.add(createRow(getString(R.string.suburb), contact.getSuburb()));
        if(contact.getState().length() > 0)
            rows.add(createRow(getString(R.string.state), contact.getState()));
        if(contact.getPostcode().length() > 0)
            rows.add(createRow(getString(R.string.postcode), contact.getPostcode()));
        if(rows.size() > 0) sections.add(createSection(getString(R.string.title_address_section_contact_detail), rows));

        // contacts section
        rows = new ArrayList<Bundle>();
        // E-mail, PEC and telephone carry the accessory flag; fax does not.
        if(contact.getEmail().length() > 0)
            rows.add(createRow(getString(R.string.email), contact.getEmail(), true));
        if(contact.getPec().length() > 0)
            rows.add(createRow(getString(R.string.pec), contact.getPec(), true));
        if(contact.getTelephone().length() > 0)
            rows.add(createRow(getString(R.string.telephone), contact.getTelephone(), true));
        if(contact.getFax().length() > 0)
            rows.add(createRow(getString(R.string.fax), contact.getFax()));
        if(rows.size() > 0) sections.add(createSection(getString(R.string.title_contacts_section_contact_detail), rows));

        // business section
        rows = new ArrayList<Bundle>();
        // Registration number and date are shown as plain rows and have no tap action.
        if(contact.getRegistrationNumber().length() > 0)
            rows.add(createRow(getString(R.string.registration_number), contact.getRegistrationNumber()));
        if(contact.getRegistrationDate().length() > 0)
            rows.add(createRow(getString(R.string.registration_date), contact.getRegistrationDate()));
        if(rows.size() > 0) sections.add(createSection(getString(R.string.title_business_section_contact_detail), rows));

    }

    /* pagedlistfragment methods */

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_contact_detail;
    }

    @Override
    protected boolean isPaginated() {
        return false;
    }

    @Override
    protected boolean isRemoteSearch() {
        return false;
    }

    protected ContactDetailAdapter createContactDetailAdapter() {
        return new ContactDetailAdapter(getActivity());
    }

    public ContactDetailAdapter getContactDetailAdapter() {
        return (ContactDetailAdapter) super.getAdapter();
    }

    @Override
    public PagedListAdapter getAdapter() {
        return getContactDetailAdapter();
    }

    @Override
    protected ListAdapter createListAdapter() {
        return createContactDetailAdapter();
    }

    @Override
    public ListAdapter getListAdapter() {
        return getContactDetailAdapter();
    }

    @Override
    protected void refreshData() {
        System.out.println("reloadData");
        // The data is local, so the refresh indicator is stopped at once.
        setRefreshing(false);

        View view = getView();

        if(view != null) {
            // The layout is expected to contain this overlay, since its visibility is set in both
            // branches without a null check.
            final RelativeLayout noDataOverlay = view.findViewById(R.id.nodata_overlay);

            // Both a non-null and a loaded contact are required; setContact has then built the
            // sections used below.
            if (contact != null && contact.isLoaded()) {
                noDataOverlay.setVisibility(View.GONE);

                final Bundle extras = new Bundle();
                extras.putParcelableArrayList("result", sections);

                // A new adapter is installed on each refresh, so getContactDetailAdapter
                // afterwards returns this one.
                setListAdapter(createContactDetailAdapter());

                final PagedListAdapter adapter = getContactDetailAdapter();
                // Notifications stay off during the adds; clear and the load each tell the list once
                // when done, and the explicit notify follows.
                adapter.setNotifyOnChange(false);
                adapter.clear();
                adapter.loadSections(extras);
                adapter.notifyDataSetChanged();
                getListView().setEnabled(true);
                if (VersionCheck.isLollipopOrLater()) {
                    getListView().setDivider(null);
                    getListView().setDividerHeight(0);
                }
            } else {
                // With no loaded contact, the overlay covers whatever the list already shows.
                noDataOverlay.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * setContact must come before refreshData so the refresh uses the new sections; both need the
     * fragment attached.
     */
    public void loadAndReload() {
        setContact(((ContactDetailActivity) activity).getContact());
        refreshData();
    }

    /* lifecycle methods */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host's contact must be non-null here. An unloaded contact is skipped, so the overlay
        // shows until loadAndReload supplies it.
        Contact contact = ((ContactDetailActivity)activity).getContact();
        if(contact.isLoaded()) setContact(contact);

        return inflater.inflate(R.layout.fragment_contact_detail, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Only e-mail, PEC, telephone and address rows react; taps on other rows do nothing.
        final Bundle row = getContactDetailAdapter().getItemAt(position);
        if (row != null) {
            final String title = row.getString("title");
            if (title != null) {
                if (title.equals(getString(R.string.email)) || title.equals(getString(R.string.pec))) {
                    sendEmail(row.getString("value"));
                } else if (title.equals(getString(R.string.telephone))) {
                    dialPhone(row.getString("value"));
                } else if (title.equals(getString(R.string.address))) {
                    openMap();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, showing either the overlay or the current sections.
        refreshData();
    }

}
