package com.welrevan.visa.req

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

class AdVisibilityListener(private val adView: AdView) : AdListener() {
    // Reveals the ad view when this listener callback fires
    override fun onAdLoaded() {
        // The superclass handling still runs before the view is shown.
        super.onAdLoaded()
        adView.visibility = View.VISIBLE
    }
}
