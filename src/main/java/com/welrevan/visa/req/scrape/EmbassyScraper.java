/*
 * Downloads one page with jsoup and turns every matching address block into an Embassy holding
 * that block's plain text. Results accumulate in a list created by the constructor. getEmbassies
 * therefore returns an empty list before fetch, when the URL is null or when nothing matches.
 * Calling fetch twice appends the same entries again.
 */
package com.welrevan.visa.req.scrape;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.welrevan.visa.req.model.Embassy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class EmbassyScraper {
    private static int timeoutMillis = 20000;
    private static String userAgent = "Mozilla/5.0 (X11; Linux i686; rv:2.0) Gecko/20100101 Firefox/4.0";
    private Document document;
    private ArrayList<Embassy> embassies;
    /**
     * Matches each address wrapper inside the embassy list container; one Embassy is built per
     * match.
     */
    private final String selector = "div.embassy_list div.wrap-addr";
    private final String url;

    public EmbassyScraper(String url) {
        this.url = url;
        this.embassies = new ArrayList<>();
    }

    public final ArrayList<Embassy> getEmbassies() {
        return this.embassies;
    }

    public final void fetch() throws IOException {
        if (this.url == null) {
            return;
        }
        // Network and HTTP errors, including the 20-second timeout, reach the caller as
        // IOException.
        Connection connection = Jsoup.connect(this.url).timeout(timeoutMillis);
        this.document = connection.userAgent(userAgent).get();
        if (this.document != null) {
            Elements elements = this.document.select(this.selector);
            List<String> texts = new ArrayList<>(elements.size());
            for (Element element : elements) {
                Spanned fromHtml;
                // The flags argument only exists from API 24; FROM_HTML_MODE_LEGACY keeps the
                // conversion that the one-argument form uses.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fromHtml = Html.fromHtml(element.toString(), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    fromHtml = Html.fromHtml(element.toString());
                }
                // Converting the element's HTML to text turns tags such as br into line breaks and
                // decodes entities before Embassy receives it.
                texts.add(fromHtml.toString());
            }
            for (String text : texts) {
                this.embassies.add(new Embassy(text));
            }
        }
    }
}
