/*
 * Routes activity results for SendMerchantActivity: request code 1 with RESULT_OK triggers
 * onSendClicked, and every other result is ignored.
 */
package io.ixtedor.screen.merchant

import android.app.Activity
import android.content.Intent

fun SendMerchantActivity.onActivityGetResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when(requestCode) {
        1 -> {
            if(resultCode == Activity.RESULT_OK) {
                onSendClicked()
            }
        }
    }
}
