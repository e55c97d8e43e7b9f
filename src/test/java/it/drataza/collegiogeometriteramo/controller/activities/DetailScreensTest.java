/*
 * Covers the detail screens against the stub server: the article screen loading the full article
 * and resolving a relative link, and the member screen fetching an unloaded list row and listing
 * its sections. It also covers the office page and its people opening without a request, the map
 * screen's geo intent, and failed detail requests leaving the overlay visible with a toast. The
 * helpers build an activity from one intent extra, make an unloaded member, and tap rows by title
 * to read the intent each tap starts.
 */
package it.drataza.collegiogeometriteramo.controller.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import it.drataza.collegiogeometriteramo.R;
import it.drataza.collegiogeometriteramo.TestSupport;
import it.drataza.collegiogeometriteramo.controller.adapter.base.PagedListAdapter;
import it.drataza.collegiogeometriteramo.controller.fragments.CollegeDetailFragment;
import it.drataza.collegiogeometriteramo.controller.fragments.ContactDetailFragment;
import it.drataza.collegiogeometriteramo.model.Article;
import it.drataza.collegiogeometriteramo.model.Contact;
import it.drataza.collegiogeometriteramo.model.ContactPerson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * Must equal the extra key ArticleDetailActivity reads, or the screen receives no article.
     */
    private static final String ARTICLE = "it.drataza.collegiogeometriteramo.ArticleDetailActivity.Extra.ARTICLE";

    private static Activity open(Class<? extends Activity> screen, String key, Parcelable value) throws Exception {
        TestSupport.startServer();
        // setup runs create, start and resume, so the detail request has already been sent when
        // this returns.
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    private static Contact listMember(int id) throws Exception {
        // Going through fromJsonArray rather than the constructor marks the member as not loaded,
        // which makes ContactDetailActivity fetch it by this id.
        return Contact.fromJsonArray(new JSONArray("[{\"id\": " + id + ", \"name\": \"ROSSI MARIO\"}]")).get(0);
    }

    /** Taps the first row whose title is the given one and returns the intent it started. */
    private static Intent tap(Activity activity, ListView list, String title) {
        // Rows are Bundles keyed by "title"; null items are passed over.
        PagedListAdapter<?> adapter = (PagedListAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItemAt(i);
            if (row != null && title.equals(((Bundle) row).getString("title"))) {
                // Position and id are both i; the view argument is null, as no row view is needed.
                list.performItemClick(null, i, i);
                // Only the next started intent is returned; if the tap started nothing, this is
                // null.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void assertOpensMailDialAndMap(Activity activity, ListView list, String email, String telephone, String mapTitle) {
        // The mail intent is wrapped in a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = tap(activity, list, activity.getString(R.string.email));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{email}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("tel:" + telephone, tap(activity, list, activity.getString(R.string.telephone)).getDataString());
        Intent map = tap(activity, list, activity.getString(R.string.address));
        // The address row opens MapActivity rather than a map app directly, and passes the title
        // that labels the place.
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(mapTitle, map.getStringExtra("title"));
    }

    @Test
    public void articleScreenShowsTheFullArticleAndOpensRelativeLinksAgainstTheBase() throws Exception {
        // A list row: id and title only, with empty content and category ALL_NEWS.
        Article row = new Article(new JSONObject("{\"id\": 1, \"title\": \"Notizia 1\"}"));
        Activity activity = open(ArticleDetailActivity.class, ARTICLE, row);
        View overlay = activity.findViewById(R.id.nodata_overlay);
        // The overlay disappears once the fetched article is shown, so this waits for the request
        // to complete.
        TestSupport.await(() -> overlay.getVisibility() == View.GONE);

        TextView text = activity.findViewById(R.id.article_text);
        String shown = text.getText().toString();
        // Both the summary and the full text must be shown, and only the fetched article has them.
        assertTrue(shown, shown.startsWith("Sommario: notizia 1.") && shown.contains("Testo completo: notizia 1."));
        // A touch makes the relative links absolute; then the link is followed as a tap would.
        Spannable spans = (Spannable) text.getText();
        text.getMovementMethod().onTouchEvent(text, spans, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The link text at the offset of "modulo" carries the span to click.
        int offset = shown.indexOf("modulo");
        spans.getSpans(offset, offset, ClickableSpan.class)[0].onClick(text);
        // The relative link resolves against the stub's base URL, which startServer returns again
        // here.
        assertEquals(TestSupport.startServer() + "images/news.png", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void memberScreenFetchesAListMemberAndItsRowsMailDialAndMap() throws Exception {
        // The stub's answer for id 101 supplies the sections and the values checked below.
        Activity activity = open(ContactDetailActivity.class, "contact", listMember(101));
        View overlay = activity.findViewById(R.id.nodata_overlay);
        TestSupport.await(() -> overlay.getVisibility() == View.GONE);

        ListView list = activity.findViewById(android.R.id.list);
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // View type 1 marks the section headers; their texts are collected in order.
            if (list.getAdapter().getItemViewType(i) == 1) {
                sections.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
            }
        }
        assertEquals(List.of("Geometra", "Recapito", "Contatti", "Iscrizione all'albo"), sections);
        // The map title is the member's name, which MapActivity uses as the label.
        assertOpensMailDialAndMap(activity, list, "mario.rossi@mail.example", "000-0001000", "ROSSI MARIO");
    }

    @Test
    public void officePageRowsMailDialMapAndOpenAPersonWithoutARequest() throws Exception {
        // The office page is reached through the navigation, and its rows are built without a
        // request.
        CollegeDetailFragment office = (CollegeDetailFragment) TestSupport.open(R.id.nav_college);
        Activity activity = office.getActivity();
        assertOpensMailDialAndMap(activity, office.getListView(), "info@office.example", "000-0000000", "Studio Esempio");

        // The rows of the office people are titled with their roles.
        Intent person = tap(activity, office.getListView(), "Presidente");
        assertEquals(ContactDetailActivity.class.getName(), person.getComponent().getClassName());
        // The started intent is replayed into a new activity, so the person is unparceled there
        // through ContactPerson's own CREATOR.
        Activity detail = Robolectric.buildActivity(ContactDetailActivity.class, person).setup().get();
        assertTrue(((ContactDetailActivity) detail).getContact() instanceof ContactPerson);
        // Checked without waiting: a loaded person sends no request, so the overlay is already
        // gone after setup.
        assertEquals(View.GONE, detail.findViewById(R.id.nodata_overlay).getVisibility());
        // Row 1 of the detail adapter holds the name under "value".
        assertEquals("Mario Esempio", ((Bundle) ((ContactDetailFragment) ((ContactDetailActivity) detail)
                .getSupportFragmentManager().findFragmentById(android.R.id.content)).getAdapter().getItemAt(1)).getString("value"));
    }

    @Test
    public void mapScreenHandsTheAddressToTheMapAppAndFinishes() throws Exception {
        Intent intent = new Intent().putExtra("title", "Studio Esempio").putExtra("address", "Via Esempio, 1, Esempio, 00000");
        Activity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // MapActivity starts the view intent during onCreate, so the intent is already recorded.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("geo", opened.getData().getScheme());
        // getSchemeSpecificPart decodes the encoded query, so it matches the raw "address (title)"
        // text.
        assertEquals("0,0?q=Via Esempio, 1, Esempio, 00000 (Studio Esempio)", opened.getData().getSchemeSpecificPart());
        // The activity finishes even though a map app was found.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDetailRequestsKeepTheOverlayAndShowTheToast() throws Exception {
        // An id that the stub answers with a failure. The toast count is cumulative over the test,
        // hence 1 and then 2.
        Activity article = open(ArticleDetailActivity.class, ARTICLE, new Article(new JSONObject("{\"id\": 999}")));
        TestSupport.await(() -> ShadowToast.shownToastCount() == 1);
        // The fragment is never refreshed, so the overlay stays visible.
        assertEquals(View.VISIBLE, article.findViewById(R.id.nodata_overlay).getVisibility());

        Activity member = open(ContactDetailActivity.class, "contact", listMember(999));
        TestSupport.await(() -> ShadowToast.shownToastCount() == 2);
        // Both failures use the same message string; only the latest toast is compared.
        assertEquals(article.getString(R.string.error_retrieving_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, member.findViewById(R.id.nodata_overlay).getVisibility());
    }
}
