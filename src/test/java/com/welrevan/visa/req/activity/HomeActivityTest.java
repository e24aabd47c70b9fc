/*
 * Robolectric tests that drive the launcher screen and the screens it opens, as a user would, with
 * every page the app fetches served by a SiteServer through the JVM's HTTP proxy. The helpers pick
 * countries by code name, press the check button and wait for the progress bar to hide.
 * residentUrl gives the requirement URL a pair is expected to be fetched from, so a test registers
 * that page before pressing check. Because SiteServer answers 404 to any URL without a page, a
 * pair left unregistered produces a failed fetch.
 */
package com.welrevan.visa.req.activity;

import static com.welrevan.visa.req.SiteServer.waitFor;
import static com.welrevan.visa.req.SiteServer.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.welrevan.visa.req.Config;
import com.welrevan.visa.req.R;
import com.welrevan.visa.req.SiteServer;
import com.welrevan.visa.req.model.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Each job as a user starts it: the launcher's HomeActivity first. Pages come from a SiteServer.
 * Every test checks pairs of its own, as the Firestore stand-in keeps answers for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Created before each test and closed after it, so the proxy properties it sets never outlive
     * the test.
     */
    private SiteServer site;

    @Before
    public void setUp() throws IOException {
        // Android starts the manifest's providers before the first screen; Robolectric does not.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.welrevan.visa.req.com.squareup.picasso").close();
        // Must exist before launch(): its constructor points the JVM's HTTP proxy at this server,
        // so the app's fetches reach it.
        site = new SiteServer();
    }

    @After
    public void tearDown() {
        // Stops the server and clears the proxy properties, so later tests do not send requests to
        // a closed port.
        site.close();
    }

    /**
     * Builds the activity from the package's launch intent, after asserting that the manifest
     * names HomeActivity as the launcher; setup() takes it through create, start and resume.
     */
    private static HomeActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welrevan.visa.req");
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
    }

    /**
     * Selects the row whose Country has this code name, then idles the main looper so the
     * selection callback has run before the caller inspects the screen; an unknown code fails the
     * test, with the code as the message.
     */
    private static void select(Spinner spinner, String codeName) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((Country) spinner.getItemAtPosition(i)).getCodeName().equals(codeName)) {
                spinner.setSelection(i);
                shadowOf(spinner.getContext().getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(codeName);
    }

    /**
     * Code name of the Country currently selected in the spinner with this view id.
     */
    private static String selected(HomeActivity home, int spinner) {
        return ((Country) ((Spinner) home.findViewById(spinner)).getSelectedItem()).getCodeName();
    }

    /**
     * Selects both countries and clicks check without waiting for the answer; check() adds the
     * wait.
     */
    private static void pressCheck(HomeActivity home, String citizenship, String destination) {
        select(home.findViewById(R.id.spinner_citizenship), citizenship);
        select(home.findViewById(R.id.spinner_destination), destination);
        home.findViewById(R.id.btn_check_req).performClick();
    }

    /** Checks the pair and waits until its answer is shown. */
    private static void check(HomeActivity home, String citizenship, String destination) throws InterruptedException {
        pressCheck(home, citizenship, destination);
        // The progress bar going INVISIBLE signals that the answer has been applied; waitFor idles
        // the main looper between polls and fails after about 500 polls of 20 ms.
        waitFor(() -> visibility(home, R.id.progress_bar) == View.INVISIBLE);
    }

    private static String residentUrl(String citizenship, String destination) {
        return "http://" + destination.toLowerCase().replace('_', '-') + ".visahq.com/requirements/" + citizenship
                + "/resident-" + citizenship;
    }

    private static int visibility(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void launcherShowsEveryCountryWithFlagAndRevealsTheAd() throws InterruptedException {
        HomeActivity home = launch();

        Toolbar toolbar = home.findViewById(R.id.my_toolbar);
        assertEquals("Visa Requirements", home.getSupportActionBar().getTitle());
        assertEquals("Visa Requirements", toolbar.getTitle());
        for (int id : new int[]{R.id.spinner_citizenship, R.id.spinner_destination}) {
            Spinner spinner = home.findViewById(id);
            // Both spinners hold the same 193 countries, with Zimbabwe last at index 192.
            assertEquals(193, spinner.getCount());
            Country last = (Country) spinner.getItemAtPosition(192);
            assertEquals("Zimbabwe", last.getName());
            // Builds the row straight from the adapter, so its name and flag can be checked
            // without opening the dropdown.
            View row = spinner.getAdapter().getView(192, null, spinner);
            assertEquals("Zimbabwe", ((TextView) row.findViewById(R.id.text_view_country_name)).getText());
            ImageView flag = row.findViewById(R.id.image_view_flag);
            // The flag arrives asynchronously; each poll also advances the main looper's clock by
            // 250 ms so delayed posts can run, until the ImageView holds a drawable.
            waitFor(() -> {
                shadowOf(home.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
                return flag.getDrawable() != null;
            });
        }
        // The ad becomes visible only after callbacks posted to the main looper have run, which
        // waitFor's idling allows.
        waitFor(() -> home.findViewById(R.id.ad).getVisibility() == View.VISIBLE);
        // Output for the run's log only; nothing here is asserted.
        System.out.println("HomeActivity is up: toolbar \"" + toolbar.getTitle() + "\", citizenship "
                + selected(home, R.id.spinner_citizenship) + ", destination "
                + selected(home, R.id.spinner_destination) + ", 193 countries each, ad shown");
    }

    @Test
    public void selectionsAreStoredAndRestored() {
        HomeActivity home = launch();
        select(home.findViewById(R.id.spinner_citizenship), "New_Zealand");
        select(home.findViewById(R.id.spinner_destination), "United_States");

        // Both selections are stored as code names in the default shared preferences, under
        // Config's keys.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        assertEquals("New_Zealand", prefs.getString(Config.INSTANCE.getCitizenshipPrefKey(), null));
        assertEquals("United_States", prefs.getString(Config.INSTANCE.getDestinationPrefKey(), null));

        // A second launch reads those preferences back, so both spinners start on the stored
        // countries.
        HomeActivity again = launch();
        assertEquals("New_Zealand", selected(again, R.id.spinner_citizenship));
        assertEquals("United_States", selected(again, R.id.spinner_destination));
    }

    @Test
    public void checkShowsTheAnswerStoresItAndANewSelectionResets() throws InterruptedException {
        // A req_vinfo page means a visa is required and a noreq_vinfo page means none is; each
        // must be registered before its check, or the fetch gets a 404.
        site.page(residentUrl("India", "France"), "<div class=\"req_vinfo\"><p>Visa required.</p></div>");
        site.page(residentUrl("India", "Spain"), "<div class=\"noreq_vinfo\"><p>No visa needed.</p></div>");
        HomeActivity home = launch();

        check(home, "India", "France");
        View result = home.findViewById(R.id.container_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        // The answer is shown through the result container's background drawable, which here is
        // visa_required.
        assertEquals(R.drawable.visa_required, shadowOf(result.getBackground()).getCreatedFromResId());
        assertEquals("Visa required.", ((TextView) home.findViewById(R.id.txt_view_result)).getText().toString().trim());
        assertEquals(View.VISIBLE, visibility(home, R.id.btn_embassy_info));
        assertEquals(View.VISIBLE, visibility(home, R.id.btn_destination_info));
        assertEquals(View.INVISIBLE, visibility(home, R.id.progress_bar));
        assertEquals(1, ((ViewFlipper) home.findViewById(R.id.view_flipper)).getDisplayedChild());

        // A new selection with no check switches the flipper back to child 0 and hides the old
        // result.
        select(home.findViewById(R.id.spinner_destination), "Spain");
        assertEquals(0, ((ViewFlipper) home.findViewById(R.id.view_flipper)).getDisplayedChild());
        assertEquals(View.INVISIBLE, result.getVisibility());
        assertEquals(View.INVISIBLE, visibility(home, R.id.progress_bar));

        check(home, "India", "Spain");
        // The noreq_vinfo page yields the visa_not_required background.
        assertEquals(R.drawable.visa_not_required, shadowOf(result.getBackground()).getCreatedFromResId());
        assertEquals("No visa needed.", ((TextView) home.findViewById(R.id.txt_view_result)).getText().toString().trim());

        // The first pair again: answered from the store, the site is not asked twice.
        check(home, "India", "France");
        assertEquals(R.drawable.visa_required, shadowOf(result.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(1, site.requests(residentUrl("India", "France")));
    }

    @Test
    public void failedFetchShowsNoResult() throws InterruptedException {
        HomeActivity home = launch();
        // No page is registered for Peru and Chad, so the server answers with a 404.
        pressCheck(home, "Peru", "Chad");
        // Waits first for the request to arrive, then for the AsyncTask pool to drain and deliver
        // its result, so the asserts see the screen after the failure has been handled.
        waitFor(() -> site.requests(residentUrl("Peru", "Chad")) == 1);
        waitForTasks();
        assertEquals(View.INVISIBLE, visibility(home, R.id.container_result));
        assertEquals(View.INVISIBLE, visibility(home, R.id.btn_embassy_info));
    }

    @Test
    public void embassyButtonListsTheEmbassies() throws InterruptedException {
        site.page(residentUrl("India", "Germany"), "<div class=\"req_vinfo\"><p>Visa required.</p></div>");
        // The embassy URL lower-cases both the destination host and the citizenship path, unlike
        // the requirement URL, which keeps the citizenship's case.
        site.page("http://germany.visahq.com/Embassy/india", "<div class=\"embassy_list\">"
                + "<div class=\"wrap-addr\">Embassy in New Delhi<br>http://www.example.com/delhi</div>"
                + "<div class=\"wrap-addr\">Consulate in Mumbai<br>Phone: +91 22 2283 2422</div></div>");
        HomeActivity home = launch();
        check(home, "India", "Germany");

        home.findViewById(R.id.btn_embassy_info).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(EmbassyListActivity.class.getName(), intent.getComponent().getClassName());
        // The title names the destination first and the citizenship second.
        assertEquals("Embassy of Germany in India", intent.getStringExtra(Config.INSTANCE.getTitleExtra()));
        EmbassyListActivity list = Robolectric.buildActivity(EmbassyListActivity.class, intent).setup().get();
        assertEquals("Embassy of Germany in India", list.getSupportActionBar().getTitle());

        ListView listView = list.findViewById(R.id.list_view_embassy_list);
        // The list's adapter appears once the embassies have arrived, so its presence is the
        // signal to read the rows.
        waitFor(() -> listView.getAdapter() != null);
        assertEquals(2, listView.getAdapter().getCount());
        TextView row = (TextView) listView.getAdapter().getView(0, null, listView);
        assertTrue(row.getText().toString().startsWith("Embassy in New Delhi"));
        // The first row carries exactly one URLSpan, for the web address it contains.
        assertEquals(1, ((Spanned) row.getText()).getSpans(0, row.length(), URLSpan.class).length);
        assertEquals(View.INVISIBLE, list.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.txt_view_msg).getVisibility());

        // The toolbar's up item finishes the list screen.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void embassyPageWithoutEmbassiesShowsTheMessage() throws InterruptedException {
        // The page has no embassy_list block, so no embassies can be found in it.
        site.page("http://japan.visahq.com/Embassy/peru", "<p>Nothing here.</p>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbassyListActivity.class)
                .putExtra(Config.INSTANCE.getEmbassyUrlExtra(), "http://japan.visahq.com/Embassy/peru");
        // The user switches away while the list loads and comes back.
        site.hold();
        // Answers are held while the screen is created, paused and resumed, so the fetch is still
        // pending across the pause.
        EmbassyListActivity list = Robolectric.buildActivity(EmbassyListActivity.class, intent).setup()
                .pause().resume().get();
        site.release();
        waitFor(() -> list.findViewById(R.id.txt_view_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void destinationButtonOpensTheEncyclopediaPage() throws InterruptedException {
        site.page(residentUrl("India", "New_Zealand"), "<div class=\"req_vinfo\"><p>Visa required.</p></div>");
        HomeActivity home = launch();
        check(home, "India", "New_Zealand");

        // The destination button opens a web screen titled with the country's name, where the
        // code's underscore becomes a space.
        home.findViewById(R.id.btn_destination_info).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SimpleWebActivity web = Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
        assertEquals("New Zealand", web.getSupportActionBar().getTitle());
        WebView webView = web.findViewById(R.id.web_view);
        // The code name goes into the Wikipedia path unchanged, underscore included.
        assertEquals("http://en.m.wikipedia.org/wiki/New_Zealand", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aboutItemOpensTheAboutScreen() {
        HomeActivity home = launch();
        // The about item of the options menu starts AboutActivity; that intent is then used to
        // build the screen.
        shadowOf(home).clickMenuItem(R.id.about);
        Intent intent = shadowOf(home).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        TextView text = about.findViewById(R.id.about_text);
        assertEquals(about.getString(R.string.about_text), text.getText().toString());
    }
}
