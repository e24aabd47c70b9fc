/*
 * Runs EmbassyScraper off the main thread and hands its list to a listener on the main thread.
 * doInBackground uses only the first URL argument. An IOException makes it return null, so the
 * listener gets null for a failed fetch and a possibly empty list otherwise.
 */
package com.welrevan.visa.req.task;

import android.os.AsyncTask;

import com.welrevan.visa.req.model.Embassy;
import com.welrevan.visa.req.scrape.EmbassyScraper;

import java.io.IOException;
import java.util.ArrayList;

public final class EmbassyListTask extends AsyncTask<String, Void, ArrayList<Embassy>> {
    private final EmbassyListListener listener;

    public interface EmbassyListListener {
        void onEmbassyListLoaded(ArrayList<Embassy> embassies);
    }

    public EmbassyListTask(EmbassyListListener embassyListListener) {
        this.listener = embassyListListener;
    }

    @Override
    protected ArrayList<Embassy> doInBackground(String... urls) {
        EmbassyScraper embassyScraper = new EmbassyScraper(urls[0]);
        try {
            embassyScraper.fetch();
            return embassyScraper.getEmbassies();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(ArrayList<Embassy> embassies) {
        this.listener.onEmbassyListLoaded(embassies);
    }
}
