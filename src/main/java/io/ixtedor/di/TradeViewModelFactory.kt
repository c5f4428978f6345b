/*
 * Builds a TradeViewModel on each call, taking the scheduler and trade use case from the Koin
 * module definition it holds.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.TradeUseCase
import io.ixtedor.viewmodel.TradeViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class TradeViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> TradeViewModel {
    /**
     * The ParameterList goes unused, and both dependencies are looked up again on every call.
     */
    override fun invoke(it: ParameterList): TradeViewModel =
        TradeViewModel(module.get<AppScheduler>(), module.get<TradeUseCase>())
}
