/*
 * Builds a ConfigUseCase for Koin: invoke fetches the ConfigRepository from the instance registry
 * of the module definition's context and hands it to the use case.
 */
package io.ixtedor.di

import io.ixtedor.repository.ConfigRepository
import io.ixtedor.usecase.ConfigUseCase
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ConfigUseCaseFactory(
		private val moduleDefinition: ModuleDefinition
) : Function1<ParameterList, ConfigUseCase> {
    /**
     * The parameter list goes unused; each call performs a fresh lookup and constructs a new
     * ConfigUseCase.
     */
    override fun invoke(parameterList: ParameterList): ConfigUseCase {
        val configRepository = moduleDefinition
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", ConfigRepository::class, null, emptyParameterDefinition())) as ConfigRepository
        // The cast above throws ClassCastException if the registry returns anything but a
        // ConfigRepository, including null.
        return ConfigUseCase(configRepository)
    }
}
