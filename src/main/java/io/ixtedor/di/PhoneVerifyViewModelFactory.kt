/*
 * Supplies PhoneVerifyViewModel instances. It resolves an AppScheduler and a PhoneVerifyUseCase
 * from the Koin instance registry behind thisModule and casts each result to its constructor
 * parameter type.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.PhoneVerifyUseCase
import io.ixtedor.viewmodel.PhoneVerifyViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class PhoneVerifyViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, PhoneVerifyViewModel> {

    override fun invoke(it: ParameterList): PhoneVerifyViewModel{
        // Each call builds its own empty parameter definition and reuses it for both requests. A
        // result of the wrong type fails its cast with ClassCastException.
        val params = emptyParameterDefinition()
        return PhoneVerifyViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params))  as AppScheduler,
            phoneVerifyUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", PhoneVerifyUseCase::class, null, params))  as PhoneVerifyUseCase
        )
    }
}
