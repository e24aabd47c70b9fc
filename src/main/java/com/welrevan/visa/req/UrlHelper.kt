/*
 * Builds the banner ad request for an activity and assembles web URLs from country identifiers
 * joined to paths held in Config.INSTANCE.
 */
package com.welrevan.visa.req

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.util.Locale

object UrlHelper {
    fun loadAd(activity: Activity) {
        val mAdView = activity.findViewById<View>(R.id.ad) as AdView
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // AdVisibilityListener makes the banner visible once its ad loads.
        mAdView.setAdListener(AdVisibilityListener(mAdView))
    }

    /**
     * Hyphens become underscores, so "Costa-Rica" gives "Costa_Rica".
     */
    fun buildDetailsUrl(destination: String) =
            Config.INSTANCE.wikipediaUrl + destination.replace('-', '_')

    /**
     * Underscores become hyphens and Locale.US lowercasing keeps case mapping independent of the
     * device locale, so "Costa_Rica" gives host "costa-rica".
     */
    fun buildEmbassyUrl(citizenship: String, destination: String) = "http://" +
            destination.replace('_', '-').toLowerCase(Locale.US) + Config.INSTANCE.embassyPath +
            citizenship.replace('_', '-').toLowerCase(Locale.US)

    /**
     * The citizenship is appended unchanged here, once plainly and once after "resident-".
     */
    fun buildResidentUrl(citizenship: String, destination: String) =
            "http://" + destination.replace('_', '-').toLowerCase(Locale.US) + Config.INSTANCE.requirementsPath +
                    citizenship + "/" + "resident-" + citizenship
}
