/*
 * A blurred-background dialog base that fixes the dialog style, makes itself non-cancelable, and
 * forwards progress, alert and error handling to the hosting BaseActivity. Subclasses must be
 * shown from a BaseActivity, since every helper goes through a cast of the host activity.
 */
package io.ixtedor.screen.base

import io.ixtedor.R
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment

abstract class BaseBlurDialog : SupportBlurDialogFragment(), BaseContract {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here in onCreate, before the dialog is built, for the style to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)
        isCancelable = false
    }

    /**
     * The cast runs on each access, so a host that is not a BaseActivity, or a detached dialog
     * whose activity is null, throws here.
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

    fun showDefaultAlertDialog(content: String) {
        baseActivity.showDefaultAlertDialog(content)
    }

    fun handleException(throwable: Throwable, action: (errCode: String) -> Unit) {
        baseActivity.handleException(throwable, action)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
