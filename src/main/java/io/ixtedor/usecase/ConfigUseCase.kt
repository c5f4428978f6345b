/*
 * Returns the mobile service config from cache when present. Otherwise it fetches the config and
 * saves it on success, so later calls can be served from the cache.
 */
package io.ixtedor.usecase

import io.ixtedor.model.MobileServiceConfig
import io.ixtedor.repository.ConfigRepository
import io.reactivex.Single

class ConfigUseCase(private val configRepository: ConfigRepository) {

    fun getMobileConfig(): Single<MobileServiceConfig> {

        val mobileConfig = configRepository.cacheMobileConfig()
        return if (mobileConfig != null) {
            Single.just(mobileConfig)
        } else {
            configRepository.getMobileConfig().doOnSuccess {
                configRepository.saveMobileConfig(it)
            }
        }

    }

}
