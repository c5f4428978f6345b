package io.ixtedor.screen.base

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Plain dialog base; same non-cancelable style and activity forwarding as BaseBlurDialog, without
 * the alert helper.
 */
abstract class BaseDialog : DialogFragment(), BaseContract {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, 2131886305)
        isCancelable = false
    }

    private val baseActivity: BaseActivity
        get() = activity as BaseActivity

    fun showDefaultProgressBar() {
        baseActivity.showProgressBar(2131820758, 2131820757)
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
