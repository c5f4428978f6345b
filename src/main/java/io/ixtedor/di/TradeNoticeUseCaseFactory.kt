/*
 * Creates a TradeNoticeUseCase for the held Koin module, resolving a C2cRepository from its
 * instance registry on every invocation.
 */
package io.ixtedor.di

import io.ixtedor.repository.C2cRepository
import io.ixtedor.usecase.TradeNoticeUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class TradeNoticeUseCaseFactory(private val thisModule: ModuleDefinition) :
    Lambda<TradeNoticeUseCase>(1), (ParameterList) -> TradeNoticeUseCase { 
 /**
  * Each call constructs a new TradeNoticeUseCase; the incoming ParameterList is not forwarded to
  * the lookup, which receives an empty parameter definition.
  */
 override fun invoke(it: ParameterList): TradeNoticeUseCase =
    TradeNoticeUseCase(
        thisModule.koinContext.instanceRegistry.resolve<C2cRepository>(InstanceRequest("", C2cRepository::class, null, emptyParameterDefinition())))
}
