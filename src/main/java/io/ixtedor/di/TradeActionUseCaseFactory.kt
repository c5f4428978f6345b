/*
 * Builds a TradeActionUseCase from a C2cRepository and a MemberRepository, both resolved from the
 * held module's Koin instance registry each time the factory is invoked.
 */
package io.ixtedor.di

import io.ixtedor.repository.C2cRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.TradeActionUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class TradeActionUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<TradeActionUseCase>(1),
    (ParameterList) -> TradeActionUseCase { 
 /**
  * The C2cRepository is resolved first and the MemberRepository second, matching the constructor's
  * parameter order; the ParameterList is ignored.
  */
 override fun invoke(it: ParameterList): TradeActionUseCase =
    TradeActionUseCase(
        thisModule.koinContext.instanceRegistry.resolve<C2cRepository>(InstanceRequest("", C2cRepository::class, null, emptyParameterDefinition())),
        thisModule.koinContext.instanceRegistry.resolve<MemberRepository>(InstanceRequest("", MemberRepository::class, null, emptyParameterDefinition())))
}
