/*
 * Loads configuration data for the UI: the mobile service config, the currency list, the default
 * currency and the country list. Each load runs its use case inside launch and delivers on the UI
 * scheduler. It reports through three LiveData: the value, a progress flag that is true from
 * subscription until the stream ends, and an error. Only the mobile config load is throttled, and
 * the other loads start a new request on every call. Saving the default currency and reading jet
 * lag pass straight to their use cases.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData

import io.ixtedor.SingleLiveData
import io.ixtedor.model.Country
import io.ixtedor.model.Currency
import io.ixtedor.model.MobileServiceConfig
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.ConfigUseCase
import io.ixtedor.usecase.CountryUseCase
import io.ixtedor.usecase.CurrencyUseCase
import io.ixtedor.usecase.JetLagUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class ConfigViewModel(
    private val appScheduler: AppScheduler,
    private val configUseCase: ConfigUseCase,
    private val currencyUseCase: CurrencyUseCase,
    private val countryUseCase: CountryUseCase,
    private val jetLagUseCase: JetLagUseCase
) : BaseViewModel() {

    /**
     * Start time in milliseconds of the last mobile config request; zero lets the first call
     * through, since the current time is far past it.
     */
    private var mobileServiceConfigUpdateTime: Long = 0

    val mobileServiceConfig = MutableLiveData<MobileServiceConfig>()
    val getMobileServiceConfigProgress = MutableLiveData<Boolean>()
    val getMobileServiceConfigError = SingleLiveData<Throwable>()

    val currencyList = MutableLiveData<List<Currency>>()
    val getCurrencyProgress = MutableLiveData<Boolean>()
    val getCurrencyListError = SingleLiveData<Throwable>()

    val defaultCurrency = MutableLiveData<Currency>()
    val getDefaultCurrencyProgress = MutableLiveData<Boolean>()
    val getDefaultCurrencyError = SingleLiveData<Throwable>()

    val countryList = MutableLiveData<List<Country>>()
    val getCountryListProgress = MutableLiveData<Boolean>()
    val getCountryListError = SingleLiveData<Throwable>()

    // Skip while a request is running or the last one started less than 5 seconds ago
    fun getMobileConfig() { if (getMobileServiceConfigProgress.value == true || System.currentTimeMillis() - mobileServiceConfigUpdateTime < 5000L) return
        // Stamped before the request starts, so the 5 second window counts from the start: a call
        // at 10000 sets it, one at 13000 is skipped and one at 15000 runs.
        mobileServiceConfigUpdateTime = System.currentTimeMillis()
        launch {
            configUseCase.getMobileConfig().observeOn(appScheduler.ui()).doOnSubscribe {
                getMobileServiceConfigProgress.value = true
            }.doFinally {
                // doFinally clears the flag on success, error or disposal; a flag left at true
                // would make getMobileConfig return early on every later call.
                getMobileServiceConfigProgress.value = false
            }.subscribe(
                { mobileServiceConfig.value = it }
            ) { getMobileServiceConfigError.value = it }
        }
    }

    fun getCurrency() { launch {
            currencyUseCase.getCurrencyList().observeOn(appScheduler.ui()).doOnSubscribe {
                getCurrencyProgress.value = true
            }.doFinally {
                getCurrencyProgress.value = false
            }.subscribe(
                { currencyList.value = it }
            ) { getCurrencyListError.value = it }
        }
    }

    fun getDefaultCurrency() { launch {
            currencyUseCase.getDefaultCurrency().observeOn(appScheduler.ui()).doOnSubscribe {
                getDefaultCurrencyProgress.value = true
            }.doFinally {
                getDefaultCurrencyProgress.value = false
            }.subscribe(
                { defaultCurrency.value = it}
            ) { getDefaultCurrencyError.value = it }
        }
    }

    /**
     * Not wrapped in launch and not observed, so defaultCurrency keeps its old value until
     * getDefaultCurrency runs again.
     */
    fun saveDefaultCurrency(currency: Currency) { currencyUseCase.saveDefaultCurrency(currency) }

    fun getCountryList() { launch {
            countryUseCase.getCountryList().observeOn(appScheduler.ui()).doOnSubscribe {
                getCountryListProgress.value = true
            }.doFinally {
                getCountryListProgress.value = false
            }.subscribe(
                { countryList.value = it }
            ) { getCountryListError.value = it }
        }
    }

    fun getJetLag() = jetLagUseCase.getJetLag()

    companion object

}
