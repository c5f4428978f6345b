/*
 * Creates a SysEventUseCase for the held Koin module, resolving a TradeRepository from the
 * module's instance registry on each call.
 */
package io.ixtedor.di

import io.ixtedor.repository.TradeRepository
import io.ixtedor.usecase.SysEventUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class SysEventUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<SysEventUseCase>(1),
    (ParameterList) -> SysEventUseCase { 
 /**
  * Any exception thrown by the registry lookup propagates out of invoke, since nothing here
  * catches it.
  */
 override fun invoke(it: ParameterList): SysEventUseCase =
    SysEventUseCase(
        thisModule.koinContext.instanceRegistry.resolve<TradeRepository>(InstanceRequest("", TradeRepository::class, null, emptyParameterDefinition())))
}
