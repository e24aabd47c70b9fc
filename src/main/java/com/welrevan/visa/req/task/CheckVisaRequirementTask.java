/*
 * Scrapes a visa requirement from a URL on a background thread, wraps its text and availability
 * flag in a VisaRequirement, and passes it to the listener on the UI thread.
 */
package com.welrevan.visa.req.task;

import android.os.AsyncTask;

import com.welrevan.visa.req.model.VisaRequirement;
import com.welrevan.visa.req.scrape.VisaRequirementScraper;

import java.io.IOException;

public class CheckVisaRequirementTask extends
		AsyncTask<String, Void, VisaRequirement> {

	private OnCheckVisaRequirementTaskCompletedListener listener;

	public CheckVisaRequirementTask(
			OnCheckVisaRequirementTaskCompletedListener listener) {
		this.listener = listener;
	}

	@Override
	protected VisaRequirement doInBackground(String... params) {

		// Only the first argument is read; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException.
		String url = params[0];

		VisaRequirementScraper page = new VisaRequirementScraper(url);
		VisaRequirement vr = null;

		// If fetch or either getter throws IOException, vr stays null and the listener receives
		// null.
		try {
			page.fetch();
			vr = new VisaRequirement(page.getRequirementText(), page.getRequirementAvailable());

		} catch (IOException e) {
			e.printStackTrace();
		}

		return vr;
	}

	@Override
	protected void onPostExecute(VisaRequirement result) {
		listener.onTaskCompleted(result);
	}

	public interface OnCheckVisaRequirementTaskCompletedListener {
		public void onTaskCompleted(VisaRequirement vr);
	}

}
