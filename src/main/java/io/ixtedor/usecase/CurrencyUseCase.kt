/*
 * Serves the currency list and the default currency from ConfigRepository's cache, falling back to
 * a fetch and saving what it fetches. getDefaultCurrency builds on getCurrencyList.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Currency
import io.ixtedor.repository.ConfigRepository
import io.reactivex.Single

class CurrencyUseCase(private val configRepository: ConfigRepository) {

    fun getCurrencyList(): Single<List<Currency>> {
        return configRepository.cacheCurrencyList()
            ?.let { Single.just(it) }
            ?: configRepository.getCurrencyList()
                .doOnSuccess { configRepository.saveCurrencyList(it) }
    }

    fun getDefaultCurrency(): Single<Currency> {
        // With no stored default, the first listed currency becomes the default and is saved. An
        // empty list makes first() throw, and the Single emits that as an error.
        return configRepository.getDefaultCurrent()
            ?.let { Single.just(it) }
            ?: getCurrencyList()
                .map { it.first() }
                .doOnSuccess { saveDefaultCurrency(it) }
    }

    fun saveDefaultCurrency(currency: Currency) {
        configRepository.saveDefaultCurrency(currency)
    }
}
