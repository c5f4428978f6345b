/*
 * Stand-in for FishBun (an image picker library that no registry here serves): hands the pick to
 * the system's image picker through PickerActivity; the picked images come back to
 * onActivityResult under Define.INTENT_PATH as a list of Uris.
 */
package com.sangcomz.fishbun

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter

class FishBun private constructor(private val activity: Activity?, private val fragment: Fragment?) {

    fun setImageAdapter(adapter: GlideAdapter) = FishBunCreator(this)

    internal fun context(): Context = activity ?: fragment!!.requireContext()

    internal fun start(intent: Intent, requestCode: Int) {
        if (activity != null) activity.startActivityForResult(intent, requestCode)
        else fragment!!.startActivityForResult(intent, requestCode)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity?) = FishBun(activity, null)

        @JvmStatic
        fun with(fragment: Fragment?) = FishBun(null, fragment)
    }
}

class FishBunCreator internal constructor(private val fishBun: FishBun) {
    private var maxCount = 1
    private var requestCode = 27

    fun setMaxCount(count: Int) = apply { maxCount = count }

    /**
     * These setters ignore their arguments here, while FishBun applies them to its album screen.
     */
    fun setMinCount(count: Int) = this

    fun setCamera(isCamera: Boolean) = this

    fun setRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }

    fun setAllViewTitle(title: String) = this

    fun setActionBarColor(actionBarColor: Int, statusBarColor: Int) = this

    fun setActionBarTitle(title: String?) = this

    fun textOnImagesSelectionLimitReached(text: String) = this

    fun startAlbum() {
        fishBun.start(
            Intent(fishBun.context(), PickerActivity::class.java).putExtra(PickerActivity.EXTRA_MAX_COUNT, maxCount),
            requestCode
        )
    }
}
