/*
 * Builds a BankViewModel on each call, taking the scheduler and bank use case from the Koin module
 * definition it was given.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.BankUseCase
import io.ixtedor.viewmodel.BankViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class BankViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> BankViewModel {
    /**
     * The ParameterList is ignored, and both dependencies are looked up again on every call.
     */
    override fun invoke(it: ParameterList): BankViewModel =
        BankViewModel(module.get<AppScheduler>(), module.get<BankUseCase>())
}
