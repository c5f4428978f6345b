/*
 * Creates a RewardUseCase for the held Koin module, resolving a MemberRepository from its instance
 * registry whenever the factory runs.
 */
package io.ixtedor.di

import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.RewardUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class RewardUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<RewardUseCase>(1),
    (ParameterList) -> RewardUseCase { 
 override fun invoke(it: ParameterList): RewardUseCase =
    RewardUseCase(
        thisModule.koinContext.instanceRegistry.resolve<MemberRepository>(InstanceRequest("", MemberRepository::class, null, emptyParameterDefinition())))
}
