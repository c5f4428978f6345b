/*
 * Fragment base that routes progress, alert and exception handling to its host BaseActivity, so
 * screens share one set of UI helpers.
 */
package io.ixtedor.screen.base

import io.ixtedor.R
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment(), BaseContract {

    /**
     * The getter is evaluated on each call, so calling any helper before attach or after detach
     * throws because activity is null.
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
