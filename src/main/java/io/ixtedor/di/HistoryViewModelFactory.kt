/*
 * Acts as a function from ParameterList to HistoryViewModel. On each call it resolves an
 * AppScheduler and then a HistoryUseCase from the registry of the Koin context behind thisModule,
 * and passes both to a new HistoryViewModel.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.HistoryUseCase
import io.ixtedor.viewmodel.HistoryViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class HistoryViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, HistoryViewModel> {

    /**
     * If the registry returns an object of another type, the cast throws ClassCastException before
     * the view model is built.
     */
    override fun invoke(it: ParameterList): HistoryViewModel{
        val params = emptyParameterDefinition()
        return HistoryViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params))  as AppScheduler,
            historyUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", HistoryUseCase::class, null, params))  as HistoryUseCase
        )
    }
}
