/*
 * Loads and holds app configuration: the mobile service config and currency list come from
 * ConfigService, and the country and bank lists are parsed from bundled JSON assets. Each Single
 * is built lazily and does its work only when subscribed. Country and bank loads store their
 * parsed list in the in-memory field as a side effect. Mobile config and currencies are cached
 * only when the caller passes them back through the matching save method. The cache getters return
 * null until a load or save has happened, and the default currency and jet lag go to shared
 * preferences instead of memory.
 */
package io.ixtedor.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.ixtedor.model.Bank
import io.ixtedor.model.Country
import io.ixtedor.model.Currency
import io.ixtedor.model.MobileServiceConfig
import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.api.service.ConfigService
import io.ixtedor.provider.preferences.AppSharedPreferences
import io.ixtedor.provider.resource.AppResource
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.util.AssetUtil
import io.reactivex.Single

class ConfigRepository(
    private val appSharedPreferences: AppSharedPreferences,
    private val appResource: AppResource,
    private val appScheduler: AppScheduler,
    private val configService: ConfigService
) {

    companion object {
        /**
         * Whitelist keyed by bank id. Only the keys are read, by filterDefaultBankList, so the
         * mapped names have no effect here.
         */
        private val DEFAULT_BANK_LIST = hashMapOf(
            "ICBC" to "中国工商银行",
            "CMB" to "招商银行",
            "CEB" to "中国工商银行",
            "CITIC" to "中信银行",
            "HXBANK" to "华夏银行",
            "CCB" to "中国建设银行",
            "COMM" to "交通银行",
            "BOC" to "中国银行",
            "CMBC" to "中国民生银行",
            "CIB" to "兴业银行",
            "SPABANK" to "平安银行"
        )
    }

    /**
     * In-memory caches shared by the load, save and cache methods. They live only as long as this
     * instance, and nothing here clears them.
     */
    private var cnBankList: List<Bank>? = null

    private var countryList: List<Country>? = null

    private var currencyList: List<Currency>? = null

    private var mobileConfig: MobileServiceConfig? = null

    fun getMobileConfig(): Single<MobileServiceConfig> {
        // If body() is null, the !! throws inside map, and RxJava delivers that as onError to the
        // subscriber.
        return configService.mobileConfig().subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun saveMobileConfig(mobileServiceConfig: MobileServiceConfig) {
        mobileConfig = mobileServiceConfig
    }

    fun cacheMobileConfig(): MobileServiceConfig? {
        return mobileConfig
    }

    fun getCountryList(): Single<List<Country>> {
        return Single.create<List<Country>> {
            val countryJson = AssetUtil.readAssetJson(appResource.application(), "country.json")
            // The TypeToken keeps the generic List<Country> type for Gson. If the asset parses to
            // null, the !! below throws inside create and the Single fails.
            countryList = Gson().fromJson<List<Country>>(
                countryJson,
                object : TypeToken<List<Country>>() {}.type
            )
            it.onSuccess(countryList!!)
        }.subscribeOn(appScheduler.io())
    }

    fun saveCountryList(countryList: List<Country>) {
        this.countryList = countryList
    }

    fun cacheCountryList(): List<Country>? {
        return countryList
    }

    fun getCurrencyList(): Single<List<Currency>> {
        // Unlike the country list, this does not fill currencyList, so callers must call
        // saveCurrencyList to cache it.
        return configService.currencyList().subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun saveCurrencyList(currencyList: List<Currency>) {
        this.currencyList = currencyList
    }

    fun cacheCurrencyList(): List<Currency>? {
        return currencyList
    }

    fun saveDefaultCurrency(currency: Currency) {
        appSharedPreferences.setDefaultCurrency(currency.rateName, currency.rate)
    }

    fun getDefaultCurrent(): Currency? {
        val rateName = appSharedPreferences.getDefaultCurrency()
        val rate = appSharedPreferences.getDefaultCurrencyRate()
        // Preferences are treated as unset unless both a name and a non-zero rate are stored. For
        // example, a stored rate of 0.0f yields null even when a name exists.
        return if (rateName.isNotEmpty() && rate != 0.0f) {
            Currency(rateName, rate)
        } else null
    }

    fun getBankList(): Single<List<Bank>> {
        // No subscribeOn here, so the asset read and parse run on whichever thread subscribes.
        return Single.create<List<Bank>> {
            val cnBankJson = appResource.getAssetsString("cnBank.json")
            cnBankList = Gson().fromJson<List<Bank>>(
                cnBankJson,
                object : TypeToken<List<Bank>>() {}.type
            )
            it.onSuccess(cnBankList!!)
        }
    }

    fun saveBankList(bankList: List<Bank>) {
        cnBankList = bankList
    }

    fun cacheBankList(): List<Bank>? {
        return cnBankList
    }

    fun filterDefaultBankList(bankList: List<Bank>): List<Bank> {
        // Matching is exact and case-sensitive on id. For example, ids [ICBC, XYZ, icbc] give
        // [ICBC].
        return bankList.filter { DEFAULT_BANK_LIST.containsKey(it.id) }
    }

    fun saveJetLag(jetLag: Long) {
        appSharedPreferences.setJetLag(jetLag)
    }

    fun getJetLag(): Long {
        return appSharedPreferences.getJetLag()
    }

}
