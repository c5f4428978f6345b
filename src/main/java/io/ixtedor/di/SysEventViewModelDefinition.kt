/*
 * Creates SysEventViewModel for Koin, resolving the scheduler and SysEventUseCase through the
 * enclosing module's koinContext registry and handing them to the constructor.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.SysEventUseCase
import io.ixtedor.viewmodel.SysEventViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class SysEventViewModelDefinition(private val module: ModuleDefinition)
    : Function1<ParameterList, SysEventViewModel> {

    /**
     * Both requests share the same shape and differ only in the class. Each call returns a new
     * view model, and the ParameterList is left unread.
     */
    override fun invoke(it: ParameterList): SysEventViewModel {
        val scheduler = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        val sysEventUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", SysEventUseCase::class, null, emptyParameterDefinition())) as SysEventUseCase
        return SysEventViewModel(scheduler, sysEventUseCase)
    }
}
