/*
 * Declares Retrofit multipart uploads, each sending one file part and returning the parsed
 * ImageResponse in an RxJava Single. The absolute URLs are used as given, ignoring any base URL of
 * the Retrofit instance.
 */
package io.ixtedor.provider.api.service

import io.ixtedor.provider.api.response.ImageResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ImageService {

    @Multipart
    @POST("https://mobile.coinwallet.example/ImageService/avatarHandle.ashx")
    fun uploadAvatar(
        @Query("token") token: String,
        @Query("utoken") utoken: String,
        @Part file: MultipartBody.Part
    ): Single<Response<ImageResponse>>

    @Multipart
    @POST("https://mobile.coinwallet.example/ImageService/avatarBgHandle.ashx")
    fun uploadAvatarBackground(
        @Query("token") token: String,
        @Query("utoken") utoken: String,
        @Part file: MultipartBody.Part
    ): Single<Response<ImageResponse>>

    /**
     * Unlike the two avatar uploads, this one sends only the token query parameter, without
     * utoken.
     */
    @Multipart
    @POST("https://mobile.coinwallet.example/ImageService/imgHandle.ashx")
    fun uploadImg(
        @Query("token") token: String,
        @Part file: MultipartBody.Part
    ): Single<Response<ImageResponse>>

    companion object
}
