/*
 * Shows the about layout under the toolbar action bar, whose up arrow behaves as back.
 */
package com.welrevan.visa.req.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welrevan.visa.req.R

/**
 * The About screen: a toolbar and the about_text text.
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up is handled as back, so this screen finishes instead of starting a parent; returning
        // true marks the event handled.
        onBackPressed()
        return true
    }
}
