package com.welrevan.visa.req.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welrevan.visa.req.Config
import com.welrevan.visa.req.R

/**
 * Shows one page, the URL given under Config's webview extra, titled with the title extra.
 */
class SimpleWebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web)
        setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar))
        supportActionBar?.title = intent.getStringExtra(Config.INSTANCE.titleExtra)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.web_view)
        // Keeps the page and its redirects in this view instead of handing them to a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(Config.INSTANCE.webviewUrlExtra))
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
