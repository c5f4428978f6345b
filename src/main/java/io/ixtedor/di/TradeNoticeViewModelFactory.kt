/*
 * Builds a TradeNoticeViewModel on each invocation, taking an AppScheduler and a
 * TradeNoticeUseCase from the Koin module definition supplied at construction.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.TradeNoticeUseCase
import io.ixtedor.viewmodel.TradeNoticeViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class TradeNoticeViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> TradeNoticeViewModel {
    /**
     * The ParameterList is ignored; the scheduler goes first and the use case second, matching the
     * constructor.
     */
    override fun invoke(it: ParameterList): TradeNoticeViewModel =
        TradeNoticeViewModel(module.get<AppScheduler>(), module.get<TradeNoticeUseCase>())
}
