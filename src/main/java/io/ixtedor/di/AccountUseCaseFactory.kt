/*
 * Koin factory function that builds an AccountUseCase from the module definition.
 */
package io.ixtedor.di

import io.ixtedor.usecase.AccountUseCase

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class AccountUseCaseFactory(
    private val definition: ModuleDefinition
) : (ParameterList) -> AccountUseCase {
    /**
     * The parameter list is ignored; the single constructor argument is resolved by type from the
     * definition.
     */
    override fun invoke(parameterList: ParameterList) = AccountUseCase(definition.get())
}
