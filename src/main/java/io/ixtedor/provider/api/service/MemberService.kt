/*
 * Declares Retrofit calls that read member data (profile, coin, trade fee) and post form-encoded
 * changes. Each returns a Single of a Retrofit Response, so an HTTP error status arrives as an
 * ordinary emission whose isSuccessful the caller must check, not as a Single error.
 */
package io.ixtedor.provider.api.service

import io.ixtedor.model.Coin
import io.ixtedor.model.Profile
import io.ixtedor.model.UserTradeFee
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MemberService {

    @POST("https://mobile.coinwallet.example/api/v1/member/getProfile")
    fun getProfile(): Single<Response<Profile>>

    @POST("https://mobile.coinwallet.example/api/v1/member/getCoin")
    fun getCoin(): Single<Response<Coin>>

    @POST("https://mobile.coinwallet.example/api/v1/member/getUserTradeFeeData")
    fun getUserTradeFeeData(): Single<Response<UserTradeFee>>

    /**
     * Response<Void> carries only status and headers, so success is judged by the status code
     * alone.
     */
    @FormUrlEncoded
    @POST("https://mobile.coinwallet.example/api/v1/member/relationMerchantUser")
    fun relationMerchantUser(
        @Field("MerchantId") merchantId: String,
        @Field("MerchantUserId") merchantUserId: String,
        @Field("CallBackUrl") callbackUrl: String
    ): Single<Response<Void>>

    @FormUrlEncoded
    @POST("https://mobile.coinwallet.example/api/v1/member/UpdateUserNickName")
    fun UpdateUserNickName(
        @Field("NickName") nickName: String
    ): Single<Response<Void>>


    /**
     * Retrofit writes the Double with toString, so 12.5 is sent as the form value 12.5.
     */
    @FormUrlEncoded
    @POST("https://mobile.coinwallet.example/api/v1/member/changeRewardToBalance")
    fun changeRewardToBalance(
        @Field("Amount") amount: Double,
        @Field("PIN") pinCode: String
    ): Single<Response<Void>>

    companion object
}
