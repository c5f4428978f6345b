/*
 * Retrofit declaration of the account endpoints: login, registration, SMS and email code checks,
 * and password and PIN resets. Every method posts a form-encoded body to an absolute URL, which
 * Retrofit uses in place of any base URL. Each call returns an RxJava Single that emits one
 * Response. Because the body type is wrapped in Response, HTTP error statuses reach the caller as
 * an ordinary emission it must inspect, and only transport failures go to onError. Registration
 * hangs on a VerifyId: registerVerifyCode returns it inside Verify, the send and check code calls
 * take it, and register trades it plus a password for an AuthToken.
 */
package io.ixtedor.provider.api.service

import io.ixtedor.provider.api.response.AuthToken
import io.ixtedor.provider.api.response.Verify
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AccountService {

    /**
     * Returns Response<Void>, so the body is always null; the outcome of this call and the other
     * Void calls is read from the HTTP status alone.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/checkEmailVerifyCode")
    fun checkEmailVerifyCode(
            @Field("VerifyId") verifyId: String,
            @Field("VerifyCode") verifyCode: String
    ): Single<Response<Void>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/checkSMSVerifyCodeWithPhoneCall")
    fun checkSMSVerifyCodeWithPhoneCall(
            @Field("VerifyId") verifyId: String
    ): Single<Response<Void>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/checkSmsVerifyCode")
    fun checkSmsVerifyCode(
            @Field("VerifyId") verifyId: String,
            @Field("VerifyCode") verifyCode: String
    ): Single<Response<Void>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/forgotPIN")
    fun forgetPIN(
            @Field("email") email: String
    ): Single<Response<Void>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/forgotPasword")
    fun forgetPassword(
            @Field("Country") country: String,
            @Field("PhoneNumber") phoneNumber: String,
            @Field("Email") email: String
    ): Single<Response<Void>>

    /**
     * Each parameter is a non-null String, and Retrofit drops a form field only when its value is
     * null, so all six fields are always sent.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/login")
    fun login(
            @Field("Country") country: String,
            @Field("PhoneNumber") phoneNumber: String,
            @Field("Email") email: String,
            @Field("Password") password: String,
            @Field("DevicePassCode") devicePassCode: String,
            @Field("UUID") uuid: String
    ): Single<Response<AuthToken>>

    /**
     * Takes the VerifyId from registerVerifyCode instead of the phone and email again, and answers
     * with an AuthToken just as login does.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/register")
    fun register(
            @Field("VerifyId") verifyId: String,
            @Field("Password") password: String,
            @Field("UUID") uuid: String
    ): Single<Response<AuthToken>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/getRegisterVerifyId")
    fun registerVerifyCode(
            @Field("PhoneNumber") phoneNumber: String,
            @Field("CountryCode") countryCode: String,
            @Field("Email") email: String,
            @Field("NickName") nickName: String
    ): Single<Response<Verify>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/resetLoginPassword")
    fun resetLoginPassword(
            @Field("OldPassword") oldPassword: String,
            @Field("NewPassword") newPassword: String
    ): Single<Response<Void>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/resetPIN")
    fun resetPIN(
            @Field("OldPIN") oldPIN: String,
            @Field("NewPIN") newPIN: String
    ): Single<Response<Void>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/sendEmailVerifyCode")
    fun sendEmailVerifyCode(
            @Field("VerifyId") verifyId: String
    ): Single<Response<Void>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/account/sendSmsVerifyCode")
    fun sendSmsVerifyCode(
            @Field("VerifyId") verifyId: String
    ): Single<Response<Void>>

    companion object
}
