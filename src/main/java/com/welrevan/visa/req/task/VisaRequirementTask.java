/*
 * Runs VisaRequirementScraper off the main thread and delivers a VisaRequirement, built from the
 * scraper's text and availability flag, to the listener on the main thread. Only the first URL
 * argument is used. An IOException yields null, while a null URL still yields an object with empty
 * text and the flag true.
 */
package com.welrevan.visa.req.task;

import android.os.AsyncTask;

import com.welrevan.visa.req.model.VisaRequirement;
import com.welrevan.visa.req.scrape.VisaRequirementScraper;

import java.io.IOException;

public final class VisaRequirementTask extends AsyncTask<String, Void, VisaRequirement> {
    private final VisaRequirementListener listener;

    public interface VisaRequirementListener {
        void onRequirementLoaded(VisaRequirement visaRequirement);
    }

    public VisaRequirementTask(VisaRequirementListener visaRequirementListener) {
        this.listener = visaRequirementListener;
    }

    @Override
    protected VisaRequirement doInBackground(String... urls) {
        VisaRequirementScraper visaRequirementScraper = new VisaRequirementScraper(urls[0]);
        try {
            visaRequirementScraper.fetch();
            return new VisaRequirement(visaRequirementScraper.getRequirementText(), visaRequirementScraper.getRequirementAvailable());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(VisaRequirement visaRequirement) {
        this.listener.onRequirementLoaded(visaRequirement);
    }
}
