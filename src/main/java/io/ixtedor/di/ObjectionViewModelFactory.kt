/*
 * Produces a new ObjectionViewModel on each invoke, wiring in an AppScheduler and an
 * ObjectionUseCase looked up in the instance registry of the module definition's Koin context.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.ObjectionUseCase
import io.ixtedor.viewmodel.ObjectionViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ObjectionViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, ObjectionViewModel> {

    /**
     * If a registry result is not the expected type, its cast throws ClassCastException and no
     * view model is returned.
     */
    override fun invoke(it: ParameterList): ObjectionViewModel{
        val params = emptyParameterDefinition()
        return ObjectionViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params))  as AppScheduler,
            objectionUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", ObjectionUseCase::class, null, params))  as ObjectionUseCase
        )
    }
}
