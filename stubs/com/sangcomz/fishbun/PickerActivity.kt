/*
 * Stand-in for FishBun's album screen (FishBun is not served here): asks the system's image picker
 * and hands back what was picked, as Uris under Define.INTENT_PATH.
 */
package com.sangcomz.fishbun

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.sangcomz.fishbun.define.Define

class PickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // Only toggles multi-select, so more than the max count can come back.
            val multiple = intent.getIntExtra(EXTRA_MAX_COUNT, 1) > 1
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val clip = data?.clipData
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
        if (resultCode == RESULT_OK && uris.isNotEmpty()) {
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra(Define.INTENT_PATH, ArrayList<Uri>(uris)))
        }
        finish()
    }

    companion object {
        const val EXTRA_MAX_COUNT = "max_count"
    }
}
