/*
 * Builds a TradeUseCase from a MemberRepository and a C2cRepository, resolving both from the held
 * module's Koin instance registry whenever invoked.
 */
package io.ixtedor.di

import io.ixtedor.repository.C2cRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.TradeUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class TradeUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<TradeUseCase>(1), (ParameterList) ->
    TradeUseCase { 
 /**
  * MemberRepository is resolved before C2cRepository, the reverse of TradeActionUseCaseFactory,
  * since the lookups follow this constructor's parameter order.
  */
 override fun invoke(it: ParameterList): TradeUseCase =
    TradeUseCase(
        thisModule.koinContext.instanceRegistry.resolve<MemberRepository>(InstanceRequest("", MemberRepository::class, null, emptyParameterDefinition())),
        thisModule.koinContext.instanceRegistry.resolve<C2cRepository>(InstanceRequest("", C2cRepository::class, null, emptyParameterDefinition())))
}
