/*
 * Turns a held Koin module definition into a factory function for MerchantViewModel. On each call
 * it resolves an AppScheduler and a MerchantUseCase from the context's instance registry and casts
 * each result.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.MerchantUseCase
import io.ixtedor.viewmodel.MerchantViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class MerchantViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, MerchantViewModel> {

    override fun invoke(it: ParameterList): MerchantViewModel{
        // Named arguments are evaluated in the order written, so the scheduler is resolved before
        // the use case.
        val params = emptyParameterDefinition()
        return MerchantViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params))  as AppScheduler,
            merchantUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", MerchantUseCase::class, null, params))  as MerchantUseCase
        )
    }
}
