/*
 * Builds a PinViewModel on each invoke from an AppScheduler, a PinUseCase and a ProfileUseCase.
 * All three are resolved from the instance registry of the Koin context that the held module
 * definition exposes.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.PinUseCase
import io.ixtedor.usecase.ProfileUseCase
import io.ixtedor.viewmodel.PinViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class PinViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, PinViewModel> {

    override fun invoke(it: ParameterList): PinViewModel{
        // One empty parameter definition serves all three requests. They run in the order written,
        // so if one throws, the ones after it never run.
        val params = emptyParameterDefinition()
        return PinViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params))  as AppScheduler,
            pinUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", PinUseCase::class, null, params))  as PinUseCase,
            profileUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", ProfileUseCase::class, null, params))  as ProfileUseCase
        )
    }
}
