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

/**
 * Each element matching the selector becomes one Embassy holding that element's HTML reduced to
 * plain text.
 */
public final class EmbassyScraper {
    public static final Companion Companion = new Companion();
    private static int timeoutMillis = 20000;
    private static String userAgent = "Mozilla/5.0 (X11; Linux i686; rv:2.0) Gecko/20100101 Firefox/4.0";
    private Document document;
    private ArrayList<Embassy> embassies;
    private final String selector = "div.embassy_list div.wrap-addr";
    private final String url;

    public EmbassyScraper(String str) {
        this.url = str;
        this.embassies = new ArrayList<>();
    }

    public final ArrayList<Embassy> getEmbassies() {
        return this.embassies;
    }

    /**
     * A null url sends no request and leaves the list empty. IOException, including a timeout
     * after 20000 ms, goes to the caller. Each call appends to the same list.
     */
    public final void fetch() throws IOException {
        String str = this.url;
        if (str == null) {
            return;
        }
        Connection connection = Jsoup.connect(str).timeout(timeoutMillis);
        this.document = connection.userAgent(userAgent).get();
        Document document = this.document;
        if (document != null) {
            Elements elements = document.select(this.selector);
            List<String> texts = new ArrayList<>(elements.size());
            for (Element element : elements) {
                Spanned fromHtml;
                // The flags argument only exists from API 24; 0 keeps the legacy conversion that
                // the one-argument form uses.
                if (Build.VERSION.SDK_INT >= 24) {
                    fromHtml = Html.fromHtml(element.toString(), 0);
                } else {
                    fromHtml = Html.fromHtml(element.toString());
                }
                texts.add(fromHtml.toString());
            }
            for (String text : texts) {
                this.embassies.add(new Embassy(text));
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
