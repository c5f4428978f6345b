/*
 * Retrofit declaration of the exchange endpoints: exchange rates, CGP apply data with its
 * transaction-id reports, and CGP funding records returned as ExchangeRecord. Every method returns
 * an RxJava Single of Response, so HTTP error statuses arrive as emissions, and only transport
 * failures reach onError. Apply data is created by addExchangeCGPApplyData. The report, cancel and
 * lookup calls then refer to it by ExchangeId, while a funding entry is cancelled by its
 * CgpFundingGuid.
 */
package io.ixtedor.provider.api.service

import io.ixtedor.model.Crypto
import io.ixtedor.model.CryptoRate
import io.ixtedor.model.Currency
import io.ixtedor.model.ExchangeData
import io.ixtedor.model.ExchangeRecord
import io.reactivex.Single


import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ExchangeService {

    /**
     * Amount is a Double encoded with toString, so 1000000.0 posts as 1000000.0 but 10000000.0
     * posts as 1.0E7; CoinType is an Int sent as decimal text.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/exchange/addExchangeCGPApplyData")
    fun addExchangeCGPApplyData(
            @Field("CoinType") coinType: Int,
            @Field("Amount") amount: Double
    ):  Single<Response<Crypto>>

    /**
     * Form field names are case-sensitive: this call and cancelCGPWithdraw send the PIN under Pin,
     * while applyTradeToBTC uses PIN.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/exchange/ApplyCGPFunding")
    fun applyCGPWithdraw(
            @Field("TargetAddress") targetAddress: String,
            @Field("Amount") amount: Double,
            @Field("Pin") pin: String
    ): Single<Response<ExchangeRecord>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/exchange/applyTradeToBTC")
    fun applyTradeToBTC(
            @Field("TargetAddress") targetAddress: String,
            @Field("Amount") amount: Double,
            @Field("PIN") pin: String
    ): Single<Response<ExchangeRecord>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/exchange/CancelCGPFunding")
    fun cancelCGPWithdraw(
            @Field("CgpFundingGuid") cgpFundingGuid: String,
            @Field("Pin") pin: String
    ): Single<Response<ExchangeRecord>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/exchange/cancelExchangeCGPApplyDataTXID")
    fun cancelExchangeCGPApplyDataTXID(
            @Field("ExchangeId") exchangeId: String
    ): Single<Response<Crypto>>

    @POST("https://mobile.wallet.example/wallet/v1/exchange/checkExchangeCGPingData")
    fun checkExchangeCGPingData(): Single<Response<Crypto>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/exchange/getBTCTradeList")
    fun getBTCTradeList(
            @Field("OrderDateTime") orderDateTime: String,
            @Field("PerPage") perPage: Int
    ): Single<Response<List<ExchangeRecord>>>

    @POST("https://mobile.wallet.example/wallet/v1/exchange/GetCGPFundingData")
    fun getCGPWithdrawData(): Single<Response<ExchangeData>>

    /**
     * Pages by OrderDateTime and a Page field, whereas getBTCTradeList and getExchangeCGPApplyList
     * send OrderDateTime with PerPage.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/exchange/GetCGPFundingList")
    fun getCGPWithdrawList(
            @Field("OrderDateTime") orderDateTime: String,
            @Field("Page") page: Int
    ): Single<Response<List<ExchangeRecord>>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/exchange/getExchangeCGPApplyDataById")
    fun getExchangeCGPApplyDataById(
            @Field("ExchangeId") exchangeId: String
    ): Single<Response<Crypto>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/exchange/getExchangeCGPApplyList")
    fun getExchangeCGPApplyList(
            @Field("OrderDateTime") orderDateTime: String,
            @Field("PerPage") perPage: Int
    ): Single<Response<List<Crypto>>>

    @POST("https://mobile.wallet.example/wallet/v1/exchange/getExchangeRate")
    fun getExchangeRate(): Single<Response<Currency>>

    @POST("https://mobile.wallet.example/wallet/v1/exchange/getExchangeInRateList")
    fun getExchangeRateList(): Single<Response<List<CryptoRate>>>

    /**
     * Attaches a transaction id to the apply data named by ExchangeId and answers with its Crypto
     * record.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/exchange/reportExchangeCGPApplyDataTXID")
    fun reportExchangeCGPApplyDataTXID(
            @Field("ExchangeId") exchangeId: String,
            @Field("TxId") txId: String
    ): Single<Response<Crypto>>

    companion object
}
