/*
 * Saves the country picked in an adapter view to default shared preferences under the key given at
 * construction, then signals the handler with an empty message.
 */
package com.welrevan.visa.req.listener

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Message
import android.preference.PreferenceManager
import android.view.View
import android.widget.AdapterView
import com.welrevan.visa.req.model.Country

class CountrySelectionListener(
    private val mContext: Context,
    private val mSharedPreferenceKey: String,
    private val mHandler: Handler
) : AdapterView.OnItemSelectedListener {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The adapter must hold Country items, or this cast throws.
        val selectedCountry = parent.selectedItem as Country
        val editor = preferences.edit()
        editor.putString(mSharedPreferenceKey, selectedCountry.codeName)
        editor.apply()
        // Runs handleMessage synchronously on this thread, bypassing the handler's queue.
        mHandler.handleMessage(Message())
    }

    /**
     * Losing the selection keeps the last stored code.
     */
    override fun onNothingSelected(arg0: AdapterView<*>) = Unit
}
