/*
 * Acts as the Koin factory function for CoinViewModel, reading the AppScheduler and CoinUseCase
 * from the registry of the enclosing module definition.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.CoinUseCase
import io.ixtedor.viewmodel.CoinViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class CoinViewModelDefinition(private val module: ModuleDefinition)
    : Function1<ParameterList, CoinViewModel> {

    override fun invoke(it: ParameterList): CoinViewModel {
        val scheduler = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        val coinUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", CoinUseCase::class, null, emptyParameterDefinition())) as CoinUseCase
        // Arguments go in the order the constructor declares them, scheduler first and then the
        // use case, and must stay in step if that constructor changes.
        return CoinViewModel(scheduler, coinUseCase)
    }
}
