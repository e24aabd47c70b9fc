/*
 * Shows a home screen where the user picks a citizenship and a destination from two spinners, both
 * filled from a bundled XML country list, with earlier picks restored from shared preferences. The
 * check button first reads Firestore under the citizenship's name and the destination's name, and
 * shows a stored result if one exists. Otherwise it starts VisaRequirementTask, whose result is
 * shown and then written back to that same Firestore path. ResultHandler is handed to both spinner
 * listeners, and handling a message resets the result area and cancels the running task. The two
 * info buttons open other screens with URLs built from the selected country codes.
 */
package com.welrevan.visa.req.activity

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.preference.PreferenceManager
import android.text.method.ScrollingMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.google.firebase.firestore.FirebaseFirestore
import com.welrevan.visa.req.Config
import com.welrevan.visa.req.R
import com.welrevan.visa.req.ResourceIds
import com.welrevan.visa.req.UrlHelper
import com.welrevan.visa.req.adapter.CountryListAdapter
import com.welrevan.visa.req.country.CountryParser
import com.welrevan.visa.req.listener.CountrySelectionListener
import com.welrevan.visa.req.model.Country
import com.welrevan.visa.req.model.VisaRequirement
import com.welrevan.visa.req.task.VisaRequirementTask
import io.fabric.sdk.android.Fabric
import java.io.IOException
import java.lang.ref.WeakReference
import javax.xml.parsers.ParserConfigurationException
import org.xml.sax.SAXException

class HomeActivity : AppCompatActivity() {

    /**
     * The latest lookup task, replaced on each fetch, so that ResultHandler can cancel it; it
     * stays null until the first network fetch.
     */
    private var requirementTask: VisaRequirementTask? = null

    /**
     * Looks the view up again on every access rather than caching it; the cast throws if the
     * layout has no such view.
     */
    private val citizenshipSpinner: Spinner
        get() = findViewById<View>(ResourceIds.Id.spinner_citizenship) as Spinner

    /**
     * Same lookup-per-access getter as citizenshipSpinner, for the destination spinner.
     */
    private val destinationSpinner: Spinner
        get() = findViewById<View>(ResourceIds.Id.spinner_destination) as Spinner

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread in onCreate. It holds the activity only weakly, so a queued message does not keep a
     * finished activity alive.
     */
    private class ResultHandler(activity: HomeActivity) : Handler() {

        private val activityRef: WeakReference<HomeActivity>

        init {
            activityRef = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            // Every activityRef.get() may return null once the activity is collected; the safe
            // calls and nullable casts then skip each reset step.
            val resultView = activityRef.get()?.findViewById<View>(ResourceIds.Id.container_result) as RelativeLayout?

            if (resultView != null) {
                resultView.visibility = View.INVISIBLE
            }

            // Asks the running task to stop, with interruption allowed; nothing happens when no
            // fetch has started yet.
            activityRef.get()?.requirementTask?.cancel(true)

            val viewFlipper = activityRef.get()?.findViewById<View>(ResourceIds.Id.view_flipper) as ViewFlipper?
            if (viewFlipper != null) {
                // Returns the flipper to its first child, undoing the showNext done by the check
                // button.
                viewFlipper.displayedChild = 0
            }

            val progressBar = activityRef.get()?.findViewById<View>(ResourceIds.Id.progress_bar) as ProgressBar?
            if (progressBar != null) {
                progressBar.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Linear search by codeName that falls back to index 0 when nothing matches. For a list of
     * three countries whose third has the saved code it returns 2; for an unknown code it returns
     * 0, so the first country is selected.
     */
    private fun indexOfCountry(countryList: ArrayList<Country>, s: String?): Int {
        val size = countryList.size
        for (i in 0 until size) {
            if (countryList[i].codeName == s) {
                return i
            }
        }
        return 0
    }

    /**
     * Called only when Firestore has no usable stored result. It shows the progress bar and hides
     * the result, message and embassy button while the task runs.
     */
    private fun fetchRequirement(citizenship: Country, destination: Country) {
        val progressBar = findViewById<View>(ResourceIds.Id.progress_bar) as ProgressBar
        progressBar.visibility = View.VISIBLE

        val resultContainer = findViewById<View>(ResourceIds.Id.container_result) as RelativeLayout
        resultContainer.visibility = View.INVISIBLE

        val resultMsgView = findViewById<View>(ResourceIds.Id.txt_view_msg) as TextView
        resultMsgView.visibility = View.INVISIBLE

        val embassyBtn = findViewById<View>(ResourceIds.Id.btn_embassy_info) as Button
        embassyBtn.visibility = View.INVISIBLE

        // If the task delivers null, nothing further happens, so the progress bar stays visible
        // and the result stays hidden. A non-null result is shown and then stored at the path the
        // check button reads, so later checks of the same pair skip the network.
        requirementTask = VisaRequirementTask(object : VisaRequirementTask.VisaRequirementListener {
            override fun onRequirementLoaded(visaRequirement: VisaRequirement?) {
                if (visaRequirement != null) {
                    displayRequirement(visaRequirement)
                    // save to firestore
                    FirebaseFirestore.getInstance().collection("visa/requirement/" + citizenship.name)
                            .document(destination.name).set(visaRequirement)
                }
            }
        })
        // The URL is built from codeName, while the Firestore path uses name.
        val urlString = UrlHelper.buildResidentUrl(citizenship.codeName, destination.codeName)
        // The thread pool executor lets this task run in parallel with other AsyncTasks rather
        // than waiting in the default serial queue.
        requirementTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString)

    }

    /**
     * visa requirement -> result and show the info buttons
     */
    private fun displayRequirement(visaRequirement: VisaRequirement) {
        // Hides the progress indicator and message, then shows the result container.
        val progressBar = findViewById<View>(ResourceIds.Id.progress_bar) as ProgressBar
        progressBar.visibility = View.INVISIBLE

        val resultMsgView = findViewById<View>(ResourceIds.Id.txt_view_msg) as TextView
        resultMsgView.visibility = View.INVISIBLE

        val resultContainer = findViewById<View>(ResourceIds.Id.container_result) as RelativeLayout
        resultContainer.visibility = View.VISIBLE

        // Picks the background by the visa flag: a requirement with visa = true gets
        // visa_required, and false gets visa_not_required.
        val resultBgId = if (visaRequirement.visa)
            R.drawable.visa_required
        else
            R.drawable.visa_not_required

        // Looks up the same container as resultContainer above and sets its background.
        findViewById<RelativeLayout>(ResourceIds.Id.container_result).setBackgroundResource(resultBgId)

        // set text view
        val desc = findViewById<TextView>(ResourceIds.Id.txt_view_result)
        desc.text = visaRequirement.desc

        val embassyButton = findViewById<Button>(ResourceIds.Id.btn_embassy_info)
        // Both info buttons become visible only here, after a result is shown; the check button
        // hides them again before each lookup.
        embassyButton.visibility = View.VISIBLE

        val buttonDest = findViewById<Button>(ResourceIds.Id.btn_destination_info)
        buttonDest.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Crash reporting is set up before the layout and the data loading, so failures after this
        // point can be reported.
        Fabric.with(this, Crashlytics())

        setContentView(R.layout.activity_main)

        // Lets a long requirement description scroll inside its text view.
        val resultTextView = findViewById<View>(ResourceIds.Id.txt_view_result) as TextView?
        resultTextView?.movementMethod = ScrollingMovementMethod()
        // toolbar
        val myToolbar: Toolbar? = findViewById<View>(ResourceIds.Id.my_toolbar) as Toolbar?
        setSupportActionBar(myToolbar)

        // The parse and the whole spinner setup share one try block. On a parser, SAX or IO error
        // the trace is printed and setup goes on to the buttons, leaving the spinners without
        // adapters.
        val parser = CountryParser()
        try {
            val inputStream = assets.open("data/countries.xml")
            val countryList = parser.parseCountries(inputStream)


            // Two adapters over the same list, so both spinners offer the same countries with the
            // same indices; indexOfCountry relies on this.
            val citizenshipAdapter = CountryListAdapter(applicationContext, countryList)
            val destinationAdapter = CountryListAdapter(applicationContext, countryList)

            // A single handler is shared by both listeners, so changing either spinner resets the
            // same result area.
            val resultHandler = ResultHandler(this)
            citizenshipSpinner.adapter = citizenshipAdapter
            citizenshipSpinner.onItemSelectedListener = CountrySelectionListener(applicationContext,
                    Config.INSTANCE.citizenshipPrefKey, resultHandler)

            destinationSpinner.adapter = destinationAdapter
            destinationSpinner.onItemSelectedListener = CountrySelectionListener(applicationContext,
                    Config.INSTANCE.destinationPrefKey, resultHandler)

            // load from previous selection
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)

            // A key that has never been saved yields null, and the spinner then keeps its default
            // position.
            val fromCode = sharedPrefs.getString(Config.INSTANCE.citizenshipPrefKey, null)
            val toCode = sharedPrefs.getString(Config.INSTANCE.destinationPrefKey, null)

            if (fromCode != null) {
                citizenshipSpinner.setSelection(indexOfCountry(countryList, fromCode))
            }

            if (toCode != null) {
                destinationSpinner.setSelection(indexOfCountry(countryList, toCode))
            }
        } catch (e1: ParserConfigurationException) {
            e1.printStackTrace()
        } catch (e1: SAXException) {
            e1.printStackTrace()
        } catch (e1: IOException) {
            e1.printStackTrace()
        }

        // button to view embassy info
        val embassyButton = findViewById<Button>(ResourceIds.Id.btn_embassy_info)
        // add button listener - open the embassy list for the selected countries
        embassyButton.setOnClickListener(View.OnClickListener {
            // The spinner items are Country objects from the adapter, so selectedItem is cast
            // directly.
            val selectedCitizenship = citizenshipSpinner.selectedItem as Country

            val selectedDestination = destinationSpinner.selectedItem as Country
            val webUrl = UrlHelper.buildEmbassyUrl(selectedCitizenship.codeName, selectedDestination.codeName)
            val sb = StringBuffer()
            // For destination "X" and citizenship "Y" this builds the title "Embassy of X in Y".
            sb.append("Embassy of ").append(selectedDestination.name).append(" in ").append(selectedCitizenship.name)

            val intent = Intent(applicationContext, EmbassyListActivity::class.java)
            intent.putExtra(Config.INSTANCE.titleExtra, sb.toString())
            intent.putExtra(Config.INSTANCE.embassyUrlExtra, webUrl)

            startActivity(intent)

            // Logs an analytics content view named with both codes, in the form "Embassy
            // <citizenship code>-><destination code>".
            Answers.getInstance().logContentView(ContentViewEvent().putContentName("Embassy " + selectedCitizenship.codeName
                    + "->" + selectedDestination.codeName).putContentType("Check embassy info"))

        })
        // after press check btn, enable this btn
        val buttonDest: Button = findViewById<View>(ResourceIds.Id.btn_destination_info) as Button
        // add onClick method: open web page
        buttonDest.setOnClickListener {
            // Only the destination matters for the details page, so the citizenship spinner is not
            // read.
            val selectedDestination = destinationSpinner.selectedItem as Country
            val webUrl = UrlHelper.buildDetailsUrl(selectedDestination.codeName)

            val intent = Intent(applicationContext, SimpleWebActivity::class.java)
            intent.putExtra(Config.INSTANCE.titleExtra, selectedDestination.name)
            intent.putExtra(Config.INSTANCE.webviewUrlExtra, webUrl)
            startActivity(intent)

            // Logs the destination code as an analytics content view.
            Answers.getInstance().logContentView(ContentViewEvent().putContentName("Dest " + selectedDestination.codeName)
                    .putContentType("Check destination info"))

        }

        val checkButton = findViewById<Button>(ResourceIds.Id.btn_check_req)
        checkButton.setOnClickListener(View.OnClickListener {
            val citizenship = citizenshipSpinner.selectedItem as Country

            val destination = destinationSpinner.selectedItem as Country
            // Moves the flipper to its next child; ResultHandler later sets it back to child 0.
            val viewFlipper = findViewById<View>(ResourceIds.Id.view_flipper) as ViewFlipper
            viewFlipper.showNext()

            val progressBar = findViewById<View>(ResourceIds.Id.progress_bar) as ProgressBar
            progressBar.visibility = View.VISIBLE

            val resultContainer = findViewById<View>(ResourceIds.Id.container_result) as RelativeLayout
            resultContainer.visibility = View.INVISIBLE

            val resultMsgView = findViewById<View>(ResourceIds.Id.txt_view_msg) as TextView
            resultMsgView.visibility = View.INVISIBLE

            val embassyBtn = findViewById<View>(ResourceIds.Id.btn_embassy_info) as Button
            embassyBtn.visibility = View.INVISIBLE

            // This also hides the destination info button, which fetchRequirement leaves alone.
            val destBtn = findViewById<View>(ResourceIds.Id.btn_destination_info) as Button
            destBtn.visibility = View.INVISIBLE

            Answers.getInstance().logContentView(ContentViewEvent().putContentName("Visa " + citizenship.codeName + "->" + destination.codeName)
                    .putContentType("Check visa requirement"))

            // use the cached requirement if present, otherwise fetch it
            FirebaseFirestore.getInstance().collection("visa/requirement/" + citizenship.name)
                    .document(destination.name).get().addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // Reached only when the read succeeded. An existing document is
                            // converted and shown, and the listener returns without any network
                            // fetch.
                            val docSnapshot = task.result
                            if (docSnapshot.exists()) {
                                // If conversion yields null, nothing is shown and no fetch starts,
                                // because the return below still runs.
                                val visaRequirement = docSnapshot.toObject(VisaRequirement::class.java)
                                if (visaRequirement != null) {
                                    displayRequirement(visaRequirement)
                                }
                                return@addOnCompleteListener
                            }
                        }
                        // Runs when the read failed or no document exists for this citizenship and
                        // destination pair.
                        fetchRequirement(citizenship, destination)
                    }
        })
        // Called last, after all views and listeners are set up.
        UrlHelper.loadAd(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the inflated menu visible.
        menuInflater.inflate(R.menu.home_activity_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the about item is handled here; any other item goes to the default handling.
        return when (item.itemId) {
            R.id.about -> {
                startActivity(Intent(applicationContext, AboutActivity::class.java))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
