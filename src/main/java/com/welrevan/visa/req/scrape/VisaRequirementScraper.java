/*
 * Fetches one page and extracts the visa requirement text, recording whether a requirement
 * applies. fetch first looks for the no-requirement paragraph; if it has content,
 * requirementAvailable becomes false and that text is kept. Otherwise fetch tries the requirement
 * paragraph and then the tabs block. extractText serializes the first match's child nodes with br
 * separators, and fromHtml turns the result into plain text. The getters return the defaults, an
 * empty string and true, until fetch finds something.
 */
package com.welrevan.visa.req.scrape;

import android.os.Build;
import android.text.Html;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public final class VisaRequirementScraper {
    private final String baseUrl = "http://www.visahq.com";
    private final String noRequirementSelector = "div.noreq_vinfo p";
    private final String requirementSelector = "div.req_vinfo p";
    private String requirementText = "";
    private boolean requirementAvailable = true;
    private final int timeoutMillis = 20000;
    private final String tabsSelector = "div#visa_tabs_list";
    private final String url;
    private final String userAgent = "Mozilla/5.0 (X11; Linux i686; rv:2.0) Gecko/20100101 Firefox/4.0";

    // joins the child nodes of the first element, one line each; null when nothing matched
    private final StringBuffer extractText(Elements elements) {
        StringBuffer stringBuffer = new StringBuffer();
        Element first = elements.first();
        if (first != null) {
            for (Node node : first.childNodes()) {
                // node.toString() keeps each child's markup, so inline tags survive until fromHtml
                // converts them.
                stringBuffer.append(node.toString());
                stringBuffer.append("<br>");
            }
        } else {
            stringBuffer = null;
        }
        return stringBuffer;
    }

    public final String getRequirementText() {
        return this.requirementText;
    }

    public final boolean getRequirementAvailable() {
        return this.requirementAvailable;
    }

    public final void fetch() throws IOException {
        if (this.url == null) {
            return;
        }
        // Sends the site's base address as referrer along with the browser-like user agent; errors
        // and the timeout surface as IOException.
        Document document = Jsoup.connect(this.url).timeout(this.timeoutMillis).userAgent(this.userAgent).referrer(this.baseUrl).get();
        if (document != null) {
            Elements elements = document.select(this.noRequirementSelector);
            StringBuffer extractText = extractText(elements);
            // An empty buffer, such as a matched paragraph with no children, counts as no match
            // and falls through to the other selectors.
            if (extractText != null && extractText.length() != 0) {
                this.requirementAvailable = false;
            } else {
                elements = document.select(this.requirementSelector);
                // The tabs block is tried only when the requirement selector matches nothing at
                // all.
                if (elements.size() == 0) {
                    elements = document.select(this.tabsSelector);
                }
                extractText = extractText(elements);
            }
            // When no selector matched, both fields keep their defaults.
            if (extractText == null) {
                return;
            }
            CharSequence fromHtml;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fromHtml = Html.fromHtml(extractText.toString(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                fromHtml = Html.fromHtml(extractText.toString());
            }
            this.requirementText = fromHtml.toString();
        }
    }

    public VisaRequirementScraper(String url) {
        this.url = url;
    }
}
