/*
 * Plain DialogFragment base with the same style, non-cancelable setting and BaseActivity
 * forwarding as the blur dialog, but without the default alert helper.
 */
package io.ixtedor.screen.base

import io.ixtedor.R
import android.os.Bundle
import androidx.fragment.app.DialogFragment

abstract class BaseDialog : DialogFragment(), BaseContract {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)
        // Back press and outside touches do not dismiss it, so subclasses must close it
        // themselves.
        isCancelable = false
    }

    /**
     * Requires the host to be a BaseActivity; the cast fails otherwise.
     */
    private val baseActivity: BaseActivity
        get() = activity as BaseActivity

    fun showDefaultProgressBar() {
        baseActivity.showProgressBar(R.string.default_progress_title, R.string.default_progress_content)
    }

    fun dismissDefaultProgressBar() {
        baseActivity.dismissDefaultProgressBar()
    }

    fun showFinishAlertDialog(content: String) {
        baseActivity.showFinishAlertDialog(content)
    }

    fun handleException(throwable: Throwable, action: (errCode: String) -> Unit) {
        baseActivity.handleException(throwable, action)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
