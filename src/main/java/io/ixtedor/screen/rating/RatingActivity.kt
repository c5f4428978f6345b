/*
 * Lets the user rate a trade with stars and a memo, then hands the updated trade back to the
 * caller. onCreate reads the trade id, seller flag and result key from the intent, subscribes to
 * the view model's success, progress and error streams, and wires the toolbar menu to submit.
 * Default phrases are shown as tappable chips that append to the memo. On success, the Trade is
 * returned in an OK result under the caller-chosen key.
 */
package io.ixtedor.screen.rating

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.model.Trade
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.RatingViewModel

import kotlinx.android.synthetic.main.activity_rating.*

import org.koin.android.viewmodel.ext.android.viewModel

class RatingActivity : BaseActivity() {

    companion object {
        /**
         * resultTradeCode is not a request code but the extra name under which onAddRatingSuccess
         * stores the Trade, so the caller must read the result with the same string.
         */
        fun getStartIntentForResult(context: Context,
                                    tradeId: String,
                                    isSeller: Boolean,
                                    resultTradeCode: String): Intent {
            val args = Intent(context, RatingActivity::class.java)
            args.putExtra("ARG_TRADE_ID", tradeId)
            args.putExtra("ARG_IS_SELLER", isSeller)
            args.putExtra("RESULT_DATA_CODE", resultTradeCode)
            return args
        }
    }

    private val traceRatingViewModel by viewModel<RatingViewModel>()

    private lateinit var tradeId: String
    private var isSeller = false

    private lateinit var resultTradeCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)

        // The extras must be read before setupDefaultText runs, because isSeller picks which
        // phrase array it shows.
        intent.takeIf { it != null }?.let {
            tradeId = it.getStringExtra("ARG_TRADE_ID")
            isSeller = it.getBooleanExtra("ARG_IS_SELLER", false)
            resultTradeCode = getIntent().getStringExtra("RESULT_DATA_CODE")
        }

        with(traceRatingViewModel) {
            observe(this.addRatingSuccess, this@RatingActivity::onAddRatingSuccess)
            observe(this.addRatingProgress, this@RatingActivity::onAddRatingProgress)
            observe(this.addRatingError, this@RatingActivity::onAddRatingError)
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }
        toolbar.setupMenu(R.menu.rating) {
            // toInt truncates the rating, so 3.5 stars is sent as 3.
            traceRatingViewModel.addRating(
                    tradeId = tradeId,
                    star = findViewById<RatingBar>(R.id.ratingBar).rating.toInt(),
                    memo = findViewById<EditText>(R.id.memoEdit).string())
        }

        setupDefaultText()
    }

    private fun setupDefaultText() {
        // default content
        val array = resources.getStringArray(if (isSeller) R.array.default_comment_seller else R.array.default_comment_buyer)
        // Each phrase gets its own inflated TextView in flexBox, attached by addView rather than
        // by the inflater.
        for (str in array) {
            val textView = layoutInflater.inflate(R.layout.item_rating_default, flexBox, false) as TextView
            textView.text = str
            textView.setOnClickListener {
                // Appends instead of replacing: memo "Good" plus phrase "Fast" gives "Good Fast",
                // and an empty memo gives " Fast". The cursor then moves to the end.
                memoEdit.setText(String.format("%s %s", memoEdit.string(), str))
                memoEdit.setSelection(memoEdit.string().length)
            }
            flexBox.addView(textView)
        }
    }

    private fun onAddRatingProgress(showProgress: Boolean) {
        if (showProgress) showDefaultProgressBar()
        else dismissDefaultProgressBar()
    }

    private fun onAddRatingSuccess(trade: Trade) {
        Toast.makeText(this, R.string.comment_ratting, Toast.LENGTH_LONG).show()

        Intent().apply {
            // setResult comes before finish so that the caller receives the trade.
            putExtra(resultTradeCode, trade)
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }

    private fun onAddRatingError(error: Throwable) {
        handleException(error) {
            showDefaultAlertDialog(it)
        }
    }


}
