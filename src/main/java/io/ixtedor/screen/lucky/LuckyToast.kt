/*
 * Shows a custom long toast that slides in from the left after a random delay and slides out to
 * the left three seconds later. The constructor inflates the layout and places it offset to the
 * left. showDelay sets the text, then schedules the show and the exit on Handlers.
 */
package io.ixtedor.screen.lucky

import android.app.Application
import android.content.res.Resources
import android.os.Handler
import android.view.LayoutInflater
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import io.ixtedor.R
import io.ixtedor.extension.toDp

class LuckyToast(application: Application): Toast(application) {

    companion object

    private val offset: Float = -(300.toDp().toFloat())
    private val marginTop = 64.toDp()

    init {
        run {
            duration = LENGTH_LONG
            setGravity(16777270, 0, marginTop)
            view = LayoutInflater.from(application).inflate(R.layout.layout_lucky_toast, null, false)
            view.translationX = offset
            view.animate().setDuration(300L).translationX(0f)
        }
    }

    fun show(message: String) {
        // The random delay ranges from 0 up to just under 3000 ms.
        val delay = (Math.random() * 3000).toLong()
        showDelay(message, delay)
    }

    fun showDelay(message: String, delay: Long) {
        // 设置内容
        view.findViewById<AppCompatTextView>(R.id.luckyText).apply {
            text = message
        }

        // 显示
        Handler().postDelayed({
            this.show()
            view.animate().setDuration(300L).translationX(0f)
        }, delay)

        // 消失
        Handler().postDelayed({
            // Moves the view by the screen's full width plus 24 dp, so it ends entirely beyond the
            // left edge.
            view.animate().setDuration(300L).translationX(-(Resources.getSystem().displayMetrics.widthPixels.toFloat() + 24.toDp()))
        }, delay + 3000L)
    }

}
