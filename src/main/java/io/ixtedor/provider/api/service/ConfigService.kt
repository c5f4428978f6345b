/*
 * Retrofit GET declarations for app configuration, the currency list and the mobile service
 * config; the config's body type is nullable, so callers must handle null.
 */
package io.ixtedor.provider.api.service

import io.ixtedor.model.Currency
import io.ixtedor.model.MobileServiceConfig
import io.reactivex.Single


import retrofit2.Response
import retrofit2.http.GET

interface ConfigService {

    @GET("https://mobile.wallet.example/wallet/v1/config/currencyList")
    fun currencyList(): Single<Response<List<Currency>>>

    @GET("https://mobile.wallet.example/wallet/v1/config/getMobileConfig")
    fun mobileConfig(): Single<Response<MobileServiceConfig?>>

    companion object
}
