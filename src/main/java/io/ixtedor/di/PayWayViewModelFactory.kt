/*
 * Creates a PayWayViewModel whenever invoke is called, fetching its AppScheduler and PayWayUseCase
 * from the instance registry of the held module definition's Koin context.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.PayWayUseCase
import io.ixtedor.viewmodel.PayWayViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Implements Function1 directly, so an instance can be passed wherever a function from
 * ParameterList to PayWayViewModel is expected.
 */
internal class PayWayViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, PayWayViewModel> {

    override fun invoke(it: ParameterList): PayWayViewModel{
        val params = emptyParameterDefinition()
        return PayWayViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params)) as AppScheduler,
            payWayUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", PayWayUseCase::class, null, params)) as PayWayUseCase
        )
    }
}
