/*
 * Reads the stored jet lag value from ConfigRepository synchronously, as a Long.
 */
package io.ixtedor.usecase

import io.ixtedor.repository.ConfigRepository

class JetLagUseCase(private val configRepository: ConfigRepository) {

    fun getJetLag(): Long {
        return configRepository.getJetLag()
    }
}
