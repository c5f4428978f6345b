/*
 * Builds a CurrencyUseCase by resolving the ConfigRepository from the Koin instance registry held
 * by the module definition's context and passing it to the constructor.
 */
package io.ixtedor.di

import io.ixtedor.repository.ConfigRepository
import io.ixtedor.usecase.CurrencyUseCase
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class CurrencyUseCaseFactory(
		private val moduleDefinition: ModuleDefinition
) : Function1<ParameterList, CurrencyUseCase> {
    /**
     * Takes nothing from parameterList; the same lookup runs on every call, and a new
     * CurrencyUseCase is returned each time.
     */
    override fun invoke(parameterList: ParameterList): CurrencyUseCase {
        val configRepository = moduleDefinition
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", ConfigRepository::class, null, emptyParameterDefinition())) as ConfigRepository
        // The cast above throws ClassCastException if resolution yields a value of another type,
        // including null.
        return CurrencyUseCase(configRepository)
    }
}
