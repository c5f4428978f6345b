/*
 * Koin factory function that builds an ExchangeUseCase from the module definition.
 */
package io.ixtedor.di

import io.ixtedor.usecase.ExchangeUseCase

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class ExchangeUseCaseFactory(
    private val definition: ModuleDefinition
) : (ParameterList) -> ExchangeUseCase {
    /**
     * The parameter list is ignored; the single constructor argument is resolved by type from the
     * definition.
     */
    override fun invoke(parameterList: ParameterList) = ExchangeUseCase(definition.get())
}
