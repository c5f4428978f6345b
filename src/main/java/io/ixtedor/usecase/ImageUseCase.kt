package io.ixtedor.usecase

import io.ixtedor.provider.image.ImageCompressor
import io.ixtedor.repository.ImageRepository
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.File

class ImageUseCase(
    private val imageCompressor: ImageCompressor,
    private val imageRepository: ImageRepository
) {

    fun uploadImage(imageFile: File): Single<String> {
        // singleOrError fails if compression emits no file or more than one.
        return compressImage(imageFile)
            .singleOrError()
            .flatMap {
                // Uploads the file the flatMap receives: the compressed one, or the
                // original when it is below the threshold.
                imageRepository.uploadImage(it)
            }
    }

    private fun compressImage(imageFile: File): Flowable<File> {
        // Files below 1 MB are passed through without compression
        if (imageFile.length() < COMPRESS_THRESHOLD) {
            // Files under COMPRESS_THRESHOLD (1048576 bytes, 1 MB) are passed through unchanged.
            return Flowable.just(imageFile).onBackpressureBuffer()
        }

        // Compresses to a 612 by 816 target.
        return imageCompressor.compress(imageFile, 612, 816)
            .onBackpressureBuffer()
    }

    companion object {
        private const val COMPRESS_THRESHOLD = 1048576L
    }
}
