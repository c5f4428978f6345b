/*
 * Builds a WithdrawViewModel when invoked, taking the scheduler and withdraw use case from the
 * Koin module definition it was given.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.WithdrawUseCase
import io.ixtedor.viewmodel.WithdrawViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class WithdrawViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> WithdrawViewModel {
    /**
     * The return type is inferred from the constructor call; the ParameterList is never read.
     */
    override fun invoke(it: ParameterList) =
        WithdrawViewModel(module.get<AppScheduler>(), module.get<WithdrawUseCase>())
}
