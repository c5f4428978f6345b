/*
 * Uploads an image file as a multipart part named "img" to one of three ImageService endpoints and
 * emits the result string from the response body. Each method builds the same part, subscribes the
 * call on the io scheduler and maps the body's result. The avatar and background uploads also send
 * the auth token from shared preferences.
 */
package io.ixtedor.repository

import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.api.service.ImageService
import io.ixtedor.provider.preferences.AppSharedPreferences
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ImageRepository(
        private val appSharedPreferences: AppSharedPreferences,
        private val appScheduler: AppScheduler,
        private val imageService: ImageService) {

    companion object

    fun uploadImage(imageFile: File): Single<String> {
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
        // The server receives the file under the field name "img", labelled with the file's own
        // name.
        val body = MultipartBody.Part.createFormData("img", imageFile.name, requestFile)
        return imageService.uploadImg(
                "YOUR_API_KEY",
                body)
                .subscribeOn(appScheduler.io())
                .doOnSuccess {
                    it.isApiSuccessful()
                }
                .map { it.body()!!.result }
    }


    fun avatarHandle(imageFile: File): Single<String> {
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
        val body = MultipartBody.Part.createFormData("img", imageFile.name, requestFile)
        // The token is read when this method runs, not at subscription, so a Single built before
        // login keeps the old token.
        val token = appSharedPreferences.authToken()
        return imageService.uploadAvatar(
                "YOUR_API_KEY", token,
                body)
                .subscribeOn(appScheduler.io())
                .doOnSuccess {
                    it.isApiSuccessful()
                }
                .map { it.body()!!.result }
    }

    fun avatarBgHandle(imageFile: File): Single<String> {
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)
        val body = MultipartBody.Part.createFormData("img", imageFile.name, requestFile)
        val token = appSharedPreferences.authToken()
        // This follows the same flow as avatarHandle and differs only in the endpoint it calls.
        return imageService.uploadAvatarBackground(
                "YOUR_API_KEY", token,
                body)
                .subscribeOn(appScheduler.io())
                .doOnSuccess {
                    it.isApiSuccessful()
                }
                .map { it.body()!!.result }
    }

}
