/*
 * Returns the country list cache-first. On a miss it fetches the list and saves it once the fetch
 * succeeds, while a failed fetch stores nothing, so the next call fetches again.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Country
import io.ixtedor.repository.ConfigRepository
import io.reactivex.Single

class CountryUseCase(private val configRepository: ConfigRepository) {

    fun getCountryList(): Single<List<Country>> {

        val cachedCountryList = configRepository.cacheCountryList()
        return if (cachedCountryList != null) {
            Single.just(cachedCountryList)
        } else {
            configRepository.getCountryList().doOnSuccess {
                configRepository.saveCountryList(it)
            }
        }

    }

}
