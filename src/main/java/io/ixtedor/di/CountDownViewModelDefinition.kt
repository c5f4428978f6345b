/*
 * Provides CountDownViewModel to Koin, resolving only the AppScheduler from the module's instance
 * registry before constructing the view model.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.viewmodel.CountDownViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class CountDownViewModelDefinition(private val module: ModuleDefinition)
    : Function1<ParameterList, CountDownViewModel> {

    /**
     * The ParameterList is unused, and every invocation yields a separate view model instance.
     */
    override fun invoke(it: ParameterList): CountDownViewModel {
        val scheduler = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        return CountDownViewModel(scheduler)
    }
}
