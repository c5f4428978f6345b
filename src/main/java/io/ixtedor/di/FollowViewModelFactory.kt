/*
 * Builds a FollowViewModel each time invoke runs. It resolves an AppScheduler and a FollowUseCase
 * from the Koin instance registry of the held module definition and casts each result to its
 * constructor parameter type.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.FollowUseCase
import io.ixtedor.viewmodel.FollowViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class FollowViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, FollowViewModel> {

    override fun invoke(it: ParameterList): FollowViewModel{
        // One empty parameter definition serves both lookups, which run in the order the arguments
        // are written.
        val params = emptyParameterDefinition()
        return FollowViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params))  as AppScheduler,
            followUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", FollowUseCase::class, null, params))  as FollowUseCase
        )
    }
}
