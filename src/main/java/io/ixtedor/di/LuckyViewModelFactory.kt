/*
 * Supplies LuckyViewModel instances. On each invoke it asks the Koin instance registry of
 * thisModule's context for an AppScheduler and a LuckyUseCase, then hands both to the constructor
 * by name.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.LuckyUseCase
import io.ixtedor.viewmodel.LuckyViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class LuckyViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, LuckyViewModel> {

    override fun invoke(it: ParameterList): LuckyViewModel{
        // Both requests carry this empty parameter definition, so neither resolved definition
        // receives arguments from this factory.
        val params = emptyParameterDefinition()
        return LuckyViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params))  as AppScheduler,
            luckyUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", LuckyUseCase::class, null, params))  as LuckyUseCase
        )
    }
}
