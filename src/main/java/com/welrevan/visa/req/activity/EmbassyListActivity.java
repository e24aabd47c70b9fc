/*
 * Shows a list of embassies fetched in the background from a URL passed in the launching intent.
 * onCreate reads the URL and title extras, sets up the toolbar with an up button, and starts an
 * EmbassyListTask with this activity as its listener. The task later calls onEmbassyListLoaded on
 * the main thread, which hides the progress bar and then either fills the list view or shows the
 * message view. All view lookups go through findCachedView, which memoizes findViewById by id.
 */
package com.welrevan.visa.req.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrevan.visa.req.Config;
import com.welrevan.visa.req.R;
import com.welrevan.visa.req.ResourceIds;
import com.welrevan.visa.req.UrlHelper;
import com.welrevan.visa.req.adapter.EmbassyListAdapter;
import com.welrevan.visa.req.model.Embassy;
import com.welrevan.visa.req.task.EmbassyListTask;

import java.util.ArrayList;
import java.util.HashMap;

public final class EmbassyListActivity extends AppCompatActivity implements EmbassyListTask.EmbassyListListener {
    private EmbassyListTask embassyListTask;
    /**
     * Created lazily by findCachedView and maps a view id to the view found for it; a null result
     * is stored but looked up again on the next call, since get returns null for it.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_embassy_list);
        String embassyUrl = getIntent().getStringExtra(Config.INSTANCE.getEmbassyUrlExtra());
        String title = getIntent().getStringExtra(Config.INSTANCE.getTitleExtra());
        // The toolbar has to be installed before getSupportActionBar can return it, so the title
        // and up-button settings must follow this call.
        setSupportActionBar((Toolbar) findCachedView(ResourceIds.Id.my_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Kept in a field so onDestroy can cancel it; an AsyncTask instance can run only once, so
        // each onCreate builds a new one.
        this.embassyListTask = new EmbassyListTask(this);
        // The task reads only this first argument as the page URL; a missing extra gives null, the
        // scraper then returns an empty list, and the message view is shown.
        this.embassyListTask.execute(embassyUrl);
        UrlHelper.INSTANCE.loadAd(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the up button is handled here, by going back; every other id goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling interrupts the background fetch and suppresses onPostExecute, so the listener
        // is not called after the screen is gone; a pause lets the list arrive.
        this.embassyListTask.cancel(true);
    }

    /**
     * Calls findViewById only on the first request for an id and serves later requests from the
     * map, so cached views stay tied to the layout set in onCreate.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onEmbassyListLoaded(ArrayList<Embassy> embassies) {
        ProgressBar progressBar = (ProgressBar) findCachedView(ResourceIds.Id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        // A null list from a failed fetch and an empty list from a page with no matches both end
        // here, with the message shown instead of the list.
        if (embassies == null || embassies.size() <= 0) {
            ProgressBar progressBar2 = (ProgressBar) findCachedView(ResourceIds.Id.progress_bar);
            progressBar2.setVisibility(View.INVISIBLE);
            TextView textView = (TextView) findCachedView(ResourceIds.Id.txt_view_msg);
            textView.setVisibility(View.VISIBLE);
            return;
        }
        ListView listView = (ListView) findCachedView(ResourceIds.Id.list_view_embassy_list);
        listView.setAdapter(new EmbassyListAdapter(this, embassies));
    }
}
