/*
 * Declares Retrofit calls that send coin to a recipient or a merchant order, and that read lucky
 * lists, a merchant order and a daily red envelope. The send calls post form-encoded fields
 * including the PIN and return the recorded History or MerchantHistory. Every call wraps its body
 * in a Response, so status checks fall to the caller.
 */
package io.ixtedor.provider.api.service

import io.ixtedor.model.History
import io.ixtedor.model.Lucky
import io.ixtedor.model.LuckyShow
import io.ixtedor.model.MerchantHistory
import io.ixtedor.model.MerchantOrder
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TradeService {

    /**
     * Amount goes out as Double.toString, so 0.5 is sent as 0.5 in the form body.
     */
    @FormUrlEncoded
    @POST("https://mobile.coinwallet.example/api/v1/trade/sendCoin")
    fun sendCoin(
        @Field("To") to: String,
        @Field("Amount") amount: Double,
        @Field("PIN") pin: String,
        @Field("Memo") memo: String
    ): Single<Response<History>>

    @FormUrlEncoded
    @POST("https://mobile.coinwallet.example/api/v1/trade/sendCoinToMerchant")
    fun sendCoinToMerchant(
        @Field("MerchantId") merchantId: String,
        @Field("MerchantOrderId") merchantOrderId: String,
        @Field("EventId") eventId: String,
        @Field("PIN") pin: String,
        @Field("Memo") memo: String
    ): Single<Response<MerchantHistory>>

    @POST("https://mobile.coinwallet.example/api/v1/trade/queryLuckyList")
    fun getLuckyList(): Single<Response<List<Lucky>>>

    @POST("https://mobile.coinwallet.example/api/v1/trade/queryLuckyShow")
    fun getLuckyShowList(): Single<Response<List<LuckyShow>>>

    @FormUrlEncoded
    @POST("https://mobile.coinwallet.example/api/v1/trade/getMerchantOrderDetail")
    fun getMerchantOrderDetail(
        @Field("MerchantId") merchantId: String,
        @Field("MerchantOrderId") merchantOrderId: String
    ): Single<Response<MerchantOrder>>

    /**
     * The result is typed Any, so no model class shapes it and callers get whatever the converter
     * builds.
     */
    @POST("https://mobile.coinwallet.example/api/v1/trade/GetDailyRedEnvelopeBySysEvent3")
    fun getDailyRedEnvelopeBySysEvent3(): Single<Response<Any>>

    companion object
}
