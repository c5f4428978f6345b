/*
 * Shrinks an image file with the Compressor library to fit the given maximum width and height,
 * writing a PNG at quality 80. The work is subscribed on the io scheduler and results are
 * delivered on the ui scheduler, with backpressure buffered.
 */
package io.ixtedor.provider.image

import android.app.Application
import android.graphics.Bitmap
import id.zelory.compressor.Compressor
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Flowable
import java.io.File

class ImageCompressor(
    private val application: Application,
    private val appScheduler: AppScheduler
) {
    fun compress(imageFile: File, maxWidth: Int, maxHeight: Int): Flowable<File> {
        return Compressor(application)
            .run {
                setMaxWidth(maxWidth)
                setMaxHeight(maxHeight)
                setQuality(80)
                setCompressFormat(COMPRESSOR_FORMAT)

                this
            }
            .compressToFileAsFlowable(imageFile)
            .onBackpressureBuffer()
            .subscribeOn(appScheduler.io())
            .observeOn(appScheduler.ui())
    }

    companion object {
        private val COMPRESSOR_FORMAT = Bitmap.CompressFormat.PNG
    }
}
