/*
 * Non-paginated list describing the office. It has one section of fixed office rows (address,
 * e-mail, PEC, telephone, fax) and one section with a row per ContactPerson from
 * ContactPerson.getAll(). buildSections creates the row and section Bundles in onCreateView.
 * refreshData, run at each onStart, gives them to a fresh CollegeDetailAdapter. A tap is handled
 * according to the row's title: e-mail and PEC open an e-mail chooser, telephone opens the dialer,
 * address opens MapActivity, and any other row is looked up as a contact by name and opened in
 * ContactDetailActivity. Matching uses the localized title strings, so changing those strings
 * changes what a tap does.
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
import android.widget.Toast;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.model.ContactPerson;
import it.drataza.collegiogeometriteramo.util.VersionCheck;
import it.drataza.collegiogeometriteramo.controller.adapter.CollegeDetailAdapter;
import it.drataza.collegiogeometriteramo.controller.adapter.base.PagedListAdapter;
import it.drataza.collegiogeometriteramo.controller.activities.ContactDetailActivity;
import it.drataza.collegiogeometriteramo.controller.activities.MapActivity;
import it.drataza.collegiogeometriteramo.controller.fragments.base.PagedListFragment;

import java.util.ArrayList;

public class CollegeDetailFragment extends PagedListFragment {

    private Context context;

    /**
     * Loaded once in the constructor; feeds both the contacts section and the name lookup on tap.
     */
    private ArrayList<ContactPerson> contactPersons;
    /**
     * Rebuilt by buildSections on each onCreateView; refreshData wraps it for the adapter.
     */
    private ArrayList<Bundle> sections;

    public CollegeDetailFragment() {
        super();
        contactPersons = ContactPerson.getAll();
    }

    /* data methods */

    private Bundle createRow(String title, String value) {
        return createRow(title, value, false);
    }

    /**
     * Row bundle with keys "title", "value" and "accessory"; onListItemClick reads "title" and
     * "value" back. The accessory flag defaults to false in the two-argument form.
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

    private void openContactDetail(ContactPerson contact) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("contact", contact);
        startActivity(intent);
    }

    private void sendEmail(String email) {
        Intent intent= new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Contatto");
        intent.setType("text/html");
        startActivity(Intent.createChooser(intent, "E-mail a " + email));
    }

    /**
     * Builds a tel: URI, for example "000-0000000" becomes "tel:000-0000000". ACTION_DIAL opens
     * the dialer with the number filled in but does not place the call. If no app handles it, a
     * short toast is shown.
     */
    private void dialPhone(String tel) {
        try {
            String uri = "tel:" + tel;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.toast_activity_not_found_phone, Toast.LENGTH_SHORT).show();
        }
    }

    /* private methods */

    private ContactPerson findContactByName (String name) {

        // Linear scan where the first equal name wins, so duplicate names resolve to the earliest
        // contact. Returns null when nothing matches. The argument must be non-null because equals
        // is called on it.
        for (ContactPerson contact : contactPersons) {
            if(name.equals(contact.getName())) return contact;
        }

        return null;

    }

    private void buildSections() {

        // A fresh list on each call keeps repeated onCreateView calls from duplicating sections.
        sections = new ArrayList<Bundle>();

        // office section
        ArrayList<Bundle> rows = new ArrayList<Bundle>();
        rows.add(createRow(getString(R.string.address), "Via Esempio, 1 - 00000 Esempio", true));
        rows.add(createRow(getString(R.string.email), "info@office.example", true));
        rows.add(createRow(getString(R.string.pec), "office@pec.example", true));
        rows.add(createRow(getString(R.string.telephone), "000-0000000", true));
        // The fax row is built without accessory. It matches no title in onListItemClick, so
        // tapping it falls through to the contact name lookup.
        rows.add(createRow(getString(R.string.fax), "000-0000001"));
        sections.add(createSection("Dove Siamo", rows));

        // contacts section
        rows = new ArrayList<Bundle>(contactPersons.size());
        for (ContactPerson contact : contactPersons) {
            // The role is the row title and the name is the value, which is the string
            // findContactByName matches on tap.
            rows.add(createRow(contact.getRole(), contact.getName(), true));
        }
        sections.add(createSection("Contatti", rows));

    }

    /**
     * Opens the map for a fixed title and address, not for any row value.
     */
    private void openMap() {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("title", "Studio Esempio");
        intent.putExtra("address", "Via Esempio, 1, Esempio, 00000");
        startActivity(intent);
    }

    /* pagedlistfragment methods */

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_college_detail;
    }

    @Override
    protected boolean isPaginated() {
        return false;
    }

    @Override
    protected boolean isRemoteSearch() {
        return false;
    }

    protected CollegeDetailAdapter createCollegeDetailAdapter() {
        return new CollegeDetailAdapter(getActivity());
    }

    public CollegeDetailAdapter getCollegeDetailAdapter() {
        return (CollegeDetailAdapter) super.getAdapter();
    }

    @Override
    public PagedListAdapter getAdapter() {
        return getCollegeDetailAdapter();
    }

    @Override
    protected ListAdapter createListAdapter() {
        return createCollegeDetailAdapter();
    }

    @Override
    public ListAdapter getListAdapter() {
        return getCollegeDetailAdapter();
    }

    @Override
    protected void refreshData() {
        System.out.println("reloadData");
        // The data is local, so the refresh indicator is stopped at once.
        setRefreshing(false);

        final Bundle extras = new Bundle();
        // Sections are wrapped under "result", the same key ArticleListFragment uses for its list
        // payload.
        extras.putParcelableArrayList("result", sections);

        // A new adapter is installed on each refresh, so getCollegeDetailAdapter afterwards
        // returns this one.
        setListAdapter(createCollegeDetailAdapter());

        final PagedListAdapter adapter = getCollegeDetailAdapter();
        // Notifications stay off during the adds; clear and the load each tell the list once when
        // done, and the explicit notify follows.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.loadSections(extras);
        adapter.notifyDataSetChanged();
        // The list is enabled, and on Lollipop or later its dividers are removed.
        getListView().setEnabled(true);
        if (VersionCheck.isLollipopOrLater()) {
            getListView().setDivider(null);
            getListView().setDividerHeight(0);
        }

    }

    /* lifecycle methods */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty, so this fragment adds no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sections are built before inflation so they exist when onStart calls refreshData;
        // getString here requires the fragment to be attached.
        this.buildSections();
        return inflater.inflate(R.layout.fragment_college_detail, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // A position with no row bundle returns null, and the tap is ignored.
        final Bundle row = getCollegeDetailAdapter().getItemAt(position);
        if (row != null) {
            final String title = row.getString("title");
            if (title != null) {
                // E-mail and PEC rows both open the same e-mail chooser with the row's value.
                if (title.equals(getString(R.string.email)) || title.equals(getString(R.string.pec))) {
                    sendEmail(row.getString("value"));
                } else if (title.equals(getString(R.string.telephone))) {
                    dialPhone(row.getString("value"));
                } else if (title.equals(getString(R.string.address))) {
                    openMap();
                } else {
                    // any other row is a contact person, looked up by name
                    ContactPerson contact = findContactByName(row.getString("value"));
                    if (contact != null) this.openContactDetail(contact);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the adapter on every start, always from the sections built in onCreateView.
        refreshData();
    }

}
