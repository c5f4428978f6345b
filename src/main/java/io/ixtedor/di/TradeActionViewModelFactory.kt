/*
 * Builds a TradeActionViewModel on each invocation, taking an AppScheduler and a
 * TradeActionUseCase from the Koin module definition supplied at construction.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.TradeActionUseCase
import io.ixtedor.viewmodel.TradeActionViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class TradeActionViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> TradeActionViewModel {
    /**
     * The ParameterList is ignored, so every call yields a new view model wired only from module
     * lookups.
     */
    override fun invoke(it: ParameterList): TradeActionViewModel =
        TradeActionViewModel(module.get<AppScheduler>(), module.get<TradeActionUseCase>())
}
