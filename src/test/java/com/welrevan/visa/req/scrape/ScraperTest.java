/*
 * Exercises VisaRequirementScraper and the two AsyncTasks against pages that a SiteServer serves
 * at fixed URLs. scrape() registers the page before fetch(), since any URL without a page gets a
 * 404. The tests pin down the scraper's precedence: a non-empty noreq_vinfo block outranks
 * req_vinfo, the visa_tabs_list text is read only when no requirement paragraph exists, and a page
 * matching nothing leaves empty text with the requirement flag still true. The task tests pass a
 * callback that stores the result, and waitFor idles the main looper until it is set.
 */
package com.welrevan.visa.req.scrape;

import static com.welrevan.visa.req.SiteServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrevan.visa.req.SiteServer;
import com.welrevan.visa.req.model.Embassy;
import com.welrevan.visa.req.model.VisaRequirement;
import com.welrevan.visa.req.task.CheckVisaRequirementTask;
import com.welrevan.visa.req.task.GetEmbassyListTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ScraperTest {
    private static final String URL = "http://france.visahq.com/requirements/India/resident-India";
    private SiteServer site;

    @Before
    public void setUp() throws IOException {
        site = new SiteServer();
    }

    @After
    public void tearDown() {
        site.close();
    }

    /**
     * Each call replaces the page at URL and fetches it with a new scraper, so one test can try
     * several pages.
     */
    private VisaRequirementScraper scrape(String html) throws IOException {
        site.page(URL, html);
        VisaRequirementScraper scraper = new VisaRequirementScraper(URL);
        scraper.fetch();
        return scraper;
    }

    @Test
    public void noRequirementBlockWinsUnlessItIsEmpty() throws IOException {
        VisaRequirementScraper scraper = scrape("<div class=\"req_vinfo\"><p>Visa required.</p></div>"
                + "<div class=\"noreq_vinfo\"><p>No visa needed.</p></div>");
        assertEquals("No visa needed.", scraper.getRequirementText().trim());
        // The flag follows the winning block: false when noreq_vinfo supplies the text, true for
        // req_vinfo.
        assertFalse(scraper.getRequirementAvailable());

        // An empty noreq paragraph does not count, even when it comes first, so the req_vinfo text
        // and a true flag remain.
        scraper = scrape("<div class=\"noreq_vinfo\"><p></p></div><div class=\"req_vinfo\"><p>Visa required.</p></div>");
        assertEquals("Visa required.", scraper.getRequirementText().trim());
        assertTrue(scraper.getRequirementAvailable());
    }

    @Test
    public void tabsAreReadOnlyWithoutRequirementParagraphs() throws IOException {
        String tabs = "<div id=\"visa_tabs_list\">Tourist visa</div>";
        assertEquals("Visa required.", scrape("<div class=\"req_vinfo\"><p>Visa required.</p></div>" + tabs)
                .getRequirementText().trim());
        assertEquals("Tourist visa", scrape(tabs).getRequirementText().trim());
    }

    @Test
    public void nothingMatchedKeepsEmptyTextAndAvailable() throws IOException {
        VisaRequirementScraper scraper = scrape("<p>Something else.</p>");
        assertEquals("", scraper.getRequirementText());
        assertTrue(scraper.getRequirementAvailable());
    }

    @Test
    public void checkVisaRequirementTaskHandsOnTheAnswer() throws InterruptedException {
        site.page(URL, "<div class=\"req_vinfo\"><p>Visa required.</p></div>");
        AtomicReference<VisaRequirement> answer = new AtomicReference<>();
        // execute() runs the fetch on the AsyncTask pool, and the callback is called with the
        // result once the main looper has run.
        new CheckVisaRequirementTask(answer::set).execute(URL);
        waitFor(() -> answer.get() != null);
        assertEquals("Visa required.", answer.get().getDesc().trim());
        assertTrue(answer.get().getVisa());
    }

    @Test
    public void getEmbassyListTaskHandsOnTheList() throws InterruptedException {
        String url = "http://france.visahq.com/Embassy/india";
        site.page(url, "<div class=\"embassy_list\"><div class=\"wrap-addr\">Embassy in New Delhi</div>"
                + "<div class=\"wrap-addr\">Consulate in Mumbai</div></div>");
        AtomicReference<ArrayList<Embassy>> list = new AtomicReference<>();
        new GetEmbassyListTask(list::set).execute(url);
        waitFor(() -> list.get() != null);
        assertEquals(2, list.get().size());
        // Rows keep page order, so index 1 holds the second wrap-addr block.
        assertEquals("Consulate in Mumbai", list.get().get(1).getInfo().trim());
    }
}
