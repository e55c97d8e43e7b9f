/*
 * Lists contacts from the remote register with paging and server-side search, on top of
 * PagedListFragment. loadPage picks the filtered or the plain API call, and sendResult packs each
 * successful reply into an Intent. The base class's onResult reads that Intent to fill or extend
 * the adapter. The context saved in onAttach serves the error Toast and the detail Intent, and
 * every adapter getter here resolves to the one adapter made by createContactAdapter.
 */
package it.drataza.collegiogeometriteramo.controller.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.controller.activities.ContactDetailActivity;
import it.drataza.collegiogeometriteramo.controller.adapter.BaseContactAdapter;
import it.drataza.collegiogeometriteramo.controller.adapter.ContactAdapter;
import it.drataza.collegiogeometriteramo.controller.adapter.base.PagedListAdapter;
import it.drataza.collegiogeometriteramo.controller.fragments.base.PagedListFragment;
import it.drataza.collegiogeometriteramo.model.Contact;
import it.drataza.collegiogeometriteramo.network.ApiClient;
import it.drataza.collegiogeometriteramo.network.ContactResponseCallback;

import java.util.ArrayList;

public class ContactListFragment extends PagedListFragment {

    /**
     * Set in onAttach; read by the network callbacks and by item clicks.
     */
    private Context context;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_contacts_list;
    }

    /**
     * With both this and isRemoteSearch true, PagedListFragment loads page by page on scroll and
     * sends search text to the server instead of filtering locally.
     */
    @Override
    protected boolean isPaginated() {
        return true;
    }

    @Override
    protected boolean isRemoteSearch() {
        return true;
    }

    protected BaseContactAdapter createContactAdapter() {
        return new ContactAdapter(getActivity());
    }

    /**
     * Builds the Intent that PagedListFragment.onResult reads: the page under "Long", the list
     * under "result" inside a "Payload" bundle, and the query under "String" only when it is
     * non-empty. An empty query therefore arrives as null and is handled as plain paging, not as a
     * search reply.
     */
    private void sendResult(final String query, final long page, ArrayList<Contact> contactList) {
        Bundle payload = new Bundle();
        payload.putParcelableArrayList("result", contactList);
        Intent intent = new Intent("Ok");
        intent.putExtra("Long", page);
        intent.putExtra("Payload", payload);
        if (query != null && query.length() > 0) {
            intent.putExtra("String", query);
        }
        // Stops the swipe-refresh spinner before the page is handed over.
        setRefreshing(false);
        onResult(context, intent);
    }

    @Override
    protected void loadPage(final String query, final int page) {
        super.loadPage(query, page);
        // Non-empty text goes to the filtered search endpoint with page and query; null or empty
        // text asks for a page of the full list.
        if (query != null && query.length() > 0) {
            ApiClient.searchAlboFiltered(new ContactResponseCallback() {
                @Override
                public void onList(int statusCode, Header[] headers, ArrayList<Contact> list) {
                    sendResult(query, page, list);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    Log.d("ContactListFragment", "onFailure");
                    // On failure only a message is shown, and nothing is sent to onResult.
                    Toast.makeText(context, R.string.error_retrieving_data, Toast.LENGTH_LONG).show();
                }
            }, page, query);
        } else {
            ApiClient.searchAlbo(new ContactResponseCallback() {
                @Override
                public void onList(int statusCode, Header[] headers, ArrayList<Contact> list) {
                    sendResult(query, page, list);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    Log.d("ContactListFragment", "onFailure");
                    Toast.makeText(context, R.string.error_retrieving_data, Toast.LENGTH_LONG).show();
                }
            }, page);
        }
    }

    public BaseContactAdapter getContactAdapter() {
        // super.getAdapter reads the ListFragment adapter directly, so these getter overrides do
        // not call each other in a loop.
        return (BaseContactAdapter) super.getAdapter();
    }

    @Override
    public PagedListAdapter getAdapter() {
        return getContactAdapter();
    }

    @Override
    protected ListAdapter createListAdapter() {
        return createContactAdapter();
    }

    @Override
    public ListAdapter getListAdapter() {
        return getContactAdapter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions with no contact are ignored; otherwise the contact goes to
        // ContactDetailActivity as the "contact" extra.
        Contact contact = getContactAdapter().getItemAt(position);
        if (contact != null) {
            Intent intent = new Intent(this.context, ContactDetailActivity.class);
            intent.putExtra("contact", contact);
            startActivity(intent);
        }
    }
}
