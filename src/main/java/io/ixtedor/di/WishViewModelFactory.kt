/*
 * Builds a WishViewModel from the scheduler plus two use cases, one for wishes and one for trades,
 * all resolved from the module definition.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.TradeUseCase
import io.ixtedor.usecase.WishUseCase
import io.ixtedor.viewmodel.WishViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class WishViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> WishViewModel {
    /**
     * Argument order matters: the WishUseCase comes before the TradeUseCase, and the ParameterList
     * is ignored.
     */
    override fun invoke(it: ParameterList): WishViewModel =
        WishViewModel(module.get<AppScheduler>(), module.get<WishUseCase>(), module.get<TradeUseCase>())
}
