package io.ixtedor.screen.agreement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.setupNavigation
import io.ixtedor.screen.base.BaseActivity

/**
 * Shows the terms of use that the register form links to, as a web page.
 */
class AgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        findViewById<Toolbar>(R.id.toolbar).setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        // A plain WebViewClient keeps link taps in this WebView. The page is loaded again on every
        // create.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.webView).loadUrl(URL_AGREEMENT)
    }

    companion object {
        private const val URL_AGREEMENT = "https://mobile.example/webview/agreement.aspx"

        fun startIntent(context: Context): Intent {
            return Intent(context, AgreementActivity::class.java)
        }
    }
}
