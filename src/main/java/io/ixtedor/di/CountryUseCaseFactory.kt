/*
 * Builds a CountryUseCase from the ConfigRepository registered in Koin, resolved through the
 * module definition's context and instance registry each time invoke runs.
 */
package io.ixtedor.di

import io.ixtedor.repository.ConfigRepository
import io.ixtedor.usecase.CountryUseCase
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class CountryUseCaseFactory(
		private val moduleDefinition: ModuleDefinition
) : Function1<ParameterList, CountryUseCase> {
    /**
     * Parameters passed by the caller are ignored, so every CountryUseCase built here depends only
     * on what the registry returns for ConfigRepository.
     */
    override fun invoke(parameterList: ParameterList): CountryUseCase {
        val configRepository = moduleDefinition
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", ConfigRepository::class, null, emptyParameterDefinition())) as ConfigRepository
        // The cast above throws ClassCastException if resolution yields a value of another type,
        // including null.
        return CountryUseCase(configRepository)
    }
}
