/*
 * Displays a fixed web page in a WebView with JavaScript enabled and the page scaled to fit its
 * overview width. A WebViewClient shows the progress bar while each page loads and hides it when
 * loading ends. The back key walks the WebView history before it closes the activity.
 */
package io.ixtedor.screen.about

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.setupNavigation
import io.ixtedor.screen.base.BaseActivity

class AppDescriptionActivity: BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_description)
        findViewById<Toolbar>(R.id.toolbar).setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true


        // Returning false from shouldOverrideUrlLoading keeps link navigation inside this WebView
        // instead of handing it to another app.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }
        }

        findViewById<WebView>(R.id.webView).loadUrl("https://mobile.example/webview/index.aspx")
    }

    /**
     * Each back press steps one page back while history exists; only with no earlier page does the
     * default behaviour close the activity.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Callers start the screen with this intent; it carries no extras.
         */
        fun startIntent(context: Context): Intent {
            return Intent(context, AppDescriptionActivity::class.java)
        }
    }
}
