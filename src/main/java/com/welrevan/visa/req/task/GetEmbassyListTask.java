/*
 * Scrapes a list of embassies from a URL on a background thread and delivers it, or null after an
 * IOException, to the listener on the UI thread.
 */
package com.welrevan.visa.req.task;

import android.os.AsyncTask;

import com.welrevan.visa.req.model.Embassy;
import com.welrevan.visa.req.scrape.EmbassyScraper;

import java.io.IOException;
import java.util.ArrayList;

public class GetEmbassyListTask extends
		AsyncTask<String, Void, ArrayList<Embassy>> {

	private final OnGetEmbassyListTaskCompletedListener mListener;

	public GetEmbassyListTask(OnGetEmbassyListTaskCompletedListener listener) {
		mListener = listener;
	}

	@Override
	protected ArrayList<Embassy> doInBackground(String... url) {

		ArrayList<Embassy> embassyList = null;
		// Only url[0] is used; an empty argument array throws ArrayIndexOutOfBoundsException.
		EmbassyScraper page = new EmbassyScraper(url[0]);

		try {
			page.fetch();
			embassyList = page.getEmbassies();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return embassyList;
	}

	@Override
	protected void onPostExecute(ArrayList<Embassy> embassyList) {
		// mListener must be non-null here, since the constructor stores it without a check.
		mListener.onTaskCompleted(embassyList);
	}

	public interface OnGetEmbassyListTaskCompletedListener {
		public void onTaskCompleted(ArrayList<Embassy> embassyList);
	}

}
