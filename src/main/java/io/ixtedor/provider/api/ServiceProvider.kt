/*
 * Builds one OkHttp client and one Retrofit instance, then creates every API service from it in
 * the constructor. As a result, all services share the same headers, timeouts and status checks.
 * The getters just return those instances.
 */
package io.ixtedor.provider.api

import io.ixtedor.provider.api.black.BlackBox
import io.ixtedor.provider.api.service.AccountService
import io.ixtedor.provider.api.service.C2cService
import io.ixtedor.provider.api.service.ConfigService
import io.ixtedor.provider.api.service.ExchangeService
import io.ixtedor.provider.api.service.HistoryService
import io.ixtedor.provider.api.service.ImageService
import io.ixtedor.provider.api.service.MemberService
import io.ixtedor.provider.api.service.TradeService
import io.ixtedor.provider.preferences.AppSharedPreferences
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ServiceProvider constructor(appSharedPreferences: AppSharedPreferences) : AppService {
    private var accountService: AccountService
    private var configService: ConfigService
    private var memberService: MemberService
    private var historyService: HistoryService
    private var tradeService: TradeService
    private var exchangeService: ExchangeService
    private var c2cService: C2cService
    private val imageService: ImageService

    init {
        val authInterceptor = AuthInterceptor(appSharedPreferences, BlackBox())
        val interceptor = ResponseInterceptor()
        // Interceptors run in the order added: AuthInterceptor first adds headers and signs the
        // body, then ResponseInterceptor checks the status of whatever the rest of the chain
        // returns. Retry on connection failure is off, so a dropped connection fails the call
        // rather than re-sending it.
        val okBuilder = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(authInterceptor)
                .addInterceptor(interceptor)
        // Setting for runs away from the real servers: the system property "ixtedor.api" (for example
        // http://127.0.0.1:8080) sends every call to that address, keeping path and query.
        System.getProperty("ixtedor.api")?.let { HttpUrl.get(it) }?.let { api ->
            okBuilder.addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().url(chain.request().url().onApi(api)).build())
            }
        }

        // Retrofit resolves each service's relative paths against this base URL; the trailing
        // slash keeps the api/v1 segment when relative paths are joined. Services may return
        // RxJava 2 types and use Gson for bodies.
        val restAdapter = Retrofit.Builder()
                .client(okBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://mobile.wallet.example/api/v1/")
                .build()

        // Each create call builds a proxy over the shared client; these fields are set once here
        // and never reassigned.
        accountService = restAdapter.create(AccountService::class.java)
        configService = restAdapter.create(ConfigService::class.java)
        memberService = restAdapter.create(MemberService::class.java)
        historyService = restAdapter.create(HistoryService::class.java)
        tradeService = restAdapter.create(TradeService::class.java)
        exchangeService = restAdapter.create(ExchangeService::class.java)
        c2cService = restAdapter.create(C2cService::class.java)
        imageService = restAdapter.create(ImageService::class.java)
    }

    override fun accountService(): AccountService {
        return accountService
    }

    override fun configService(): ConfigService {
        return configService
    }

    override fun memberService(): MemberService {
        return memberService
    }

    override fun orderService(): HistoryService {
        return historyService
    }

    override fun tradeService(): TradeService {
        return tradeService
    }

    override fun exchangeService(): ExchangeService {
        return exchangeService
    }

    override fun c2cService(): C2cService {
        return c2cService
    }

    override fun imageService(): ImageService {
        return imageService
    }
}
