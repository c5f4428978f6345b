/*
 * Serves as the Koin factory for RewardViewModel. It asks the module's instance registry for the
 * AppScheduler and RewardUseCase, then builds the view model from them.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.RewardUseCase
import io.ixtedor.viewmodel.RewardViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class RewardViewModelDefinition(private val module: ModuleDefinition)
    : Function1<ParameterList, RewardViewModel> {

    /**
     * The incoming ParameterList is ignored, so the result depends only on what the registry holds
     * for these two types.
     */
    override fun invoke(it: ParameterList): RewardViewModel {
        val scheduler = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        val rewardUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", RewardUseCase::class, null, emptyParameterDefinition())) as RewardUseCase
        return RewardViewModel(scheduler, rewardUseCase)
    }
}
