package io.ixtedor.screen.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.MobileServiceConfig
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.ConfigViewModel
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The advertised page that an ad push opens: the news page of the mobile config, or a note when
 * there is none.
 */
class AdActivity : BaseActivity() {

    private val configViewModel by viewModel<ConfigViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        findViewById<Toolbar>(R.id.toolbar).setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()

        configViewModel.run {
            observe(mobileServiceConfig) { onGetMobileServiceConfig(it) }
            observe(getMobileServiceConfigError) { e -> handleException(e) { showFinishAlertDialog(it) } }
            // Observers are set before the fetch, so the result is not missed.
            getMobileConfig()
        }
    }

    private fun onGetMobileServiceConfig(config: MobileServiceConfig) {
        val url = config.newsUrl
        // A null or empty news address shows the empty note and loads nothing.
        if (url.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.emptyText).visibility = View.VISIBLE
        } else {
            findViewById<WebView>(R.id.webView).loadUrl(url)
        }
    }

    companion object {
        fun startIntent(context: Context) = Intent(context, AdActivity::class.java)
    }
}
