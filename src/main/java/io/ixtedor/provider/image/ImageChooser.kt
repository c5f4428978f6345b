/*
 * Lets the user pick images through the FishBun album once the CAMERA permission is held, then
 * turns the picked content Uris into file paths. A Builder fixes the host activity or fragment,
 * the request code and the limits. open either launches the album or requests the permission and
 * returns. The host forwards its activity result to onChooseImageForResult, which maps the Uris
 * and passes on the paths.
 */
package io.ixtedor.provider.image

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter
import com.sangcomz.fishbun.define.Define
import io.ixtedor.R
import io.ixtedor.extension.color

class ImageChooser(private val builder: Builder) {

    fun open(fragment: Fragment) {
        val granted = checkPermission(fragment, 1)

        if (granted) {
            launch()
        }
    }

    fun open(activity: AppCompatActivity) {
        val granted = checkPermission(activity, 1)

        if (granted) {
            launch()
        }
    }

    private fun launch() {
        // Prefers the activity. Each Builder constructor sets exactly one of the two, so neither
        // constructor leads to the throw.
        val fishBun = if (builder.activity != null) {
            FishBun.with(builder.activity)
        } else if (builder.fragment != null) {
            FishBun.with(builder.fragment)
        } else {
            throw RuntimeException("$this must be with activity or fragment")
        }

        val context = builder.context

        // The default title is written back to the Builder, so later launches reuse it.
        if (builder.title == null) {
            builder.title = context.getString(R.string.tab_hotdeals)
        }

        fishBun.setImageAdapter(GlideAdapter()).run {
            setMaxCount(builder.maxCount)
            setMinCount(builder.minCount)
            setCamera(true)
            setRequestCode(builder.requestCode)
            setAllViewTitle(context.getString(R.string.all))
            setActionBarColor(
                context.color(R.color.actionBarColor),
                context.color(R.color.actionBarColorDark)
            )
            setActionBarTitle(builder.title)
            textOnImagesSelectionLimitReached(
                context.getString(R.string.image_select_limit)
                    .format(builder.maxCount)
            )

            startAlbum()
        }
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it requests the permission and
     * returns false, so this open call starts no album.
     */
    private fun checkPermission(activity: AppCompatActivity, requestCode: Int): Boolean {
        var result = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.CAMERA
        )

        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.CAMERA), requestCode
            )
            return false
        }

        return true
    }

    /**
     * Same check for a fragment, whose onRequestPermissionsResult gets the answer; context!!
     * throws if the fragment is detached.
     */
    private fun checkPermission(fragment: Fragment, requestCode: Int): Boolean {
        val context = fragment.context!!
        var result = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        )

        if (result != PackageManager.PERMISSION_GRANTED) {

            fragment.requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                requestCode
            )
            return false
        }

        return true
    }

    fun onChooseImageForResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        action: (List<String>) -> Unit
    ) {
        // A different request code, a cancelled pick or a null intent leaves action uncalled.
        if (builder.requestCode == requestCode &&
            resultCode == Activity.RESULT_OK &&
            data != null
        ) {
            // FishBun puts the picked images under Define.INTENT_PATH as content Uris.
            val imagePaths = data.getParcelableArrayListExtra<Uri>(Define.INTENT_PATH)
            // Paths keep the pick order. A Uri that cannot be resolved yields an empty string
            // instead of being dropped, so three picks always give three entries.
            action(ArrayList(imagePaths.map {
                getRealPathFromURI(builder.context, it)
            }))
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row. A null cursor, a missing column or an
     * empty result is caught and yields an empty string, and finally closes any opened cursor.
     */
    private fun getRealPathFromURI(context: Context, contentUri: Uri): String {
        var cursor: Cursor? = null

        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)

            if (cursor == null) {
                throw NullPointerException()
            }

            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)

            cursor.moveToFirst()

            return cursor.getString(column_index)

        } catch (e: Exception) {
            Log.e("getRealPathFromURI", "getRealPathFromURI Exception : $e")
            return ""
        } finally {
            cursor?.close()
        }
    }

    /**
     * Holds the picker settings. minCount is fixed at 1, maxCount and requestCode default to 1 and
     * 27, and the setters return the Builder for chaining.
     */
    class Builder {
        var title: String? = null

        val minCount: Int = 1
        private var _maxCount: Int = 1
        val maxCount: Int
            get() = _maxCount

        private var _requestCode: Int = 27
        val requestCode: Int
            get() = _requestCode

        val activity: Activity?
        val fragment: Fragment?
        val context: Context

        constructor(activity: Activity) {
            this.activity = activity
            this.fragment = null

            context = activity
        }

        constructor(fragment: Fragment) {
            this.fragment = fragment
            this.activity = null

            // Throws if the fragment has no context yet, so build only once it is attached.
            context = fragment.context!!
        }

        fun setMaxCount(maxCount: Int): Builder {
            this._maxCount = maxCount
            return this
        }

        fun setRequestCode(requestCode: Int): Builder {
            this._requestCode = requestCode
            return this
        }

        fun build(): ImageChooser {
            return ImageChooser(this)
        }
    }
}
