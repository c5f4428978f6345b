/*
 * Retrofit declarations for order history: a detail lookup by OrderId and a filtered list, each
 * posted form-encoded and returned as a Single of Response.
 */
package io.ixtedor.provider.api.service

import io.ixtedor.model.History
import io.reactivex.Single


import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HistoryService {


    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/order/getOrderDetail")
    fun getHistoryDetail(
            @Field("OrderId") orderId: String
    ): Single<Response<History>>

    /**
     * TransType is a String here, so it is sent exactly as passed, next to the OrderTime and
     * PerPage paging fields.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/order/getOrderList")
    fun getHistoryList(
            @Field("OrderId") orderId: String,
            @Field("OrderTime") orderTime: String,
            @Field("PerPage") perPage: Int,
            @Field("TransType") transType: String,
            @Field("OrderKeyword") orderKeyword: String
    ): Single<Response<List<History>>>

    companion object
}
