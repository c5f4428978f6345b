/*
 * Creates a WithdrawUseCase for the held Koin module, resolving an ExchangeRepository from that
 * module's instance registry on every call.
 */
package io.ixtedor.di

import io.ixtedor.repository.ExchangeRepository
import io.ixtedor.usecase.WithdrawUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class WithdrawUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<WithdrawUseCase>(1),
    (ParameterList) -> WithdrawUseCase { 
 /**
  * It resolves the same dependency as CryptoUseCaseFactory, and like it ignores the ParameterList
  * and passes an empty parameter definition.
  */
 override fun invoke(it: ParameterList): WithdrawUseCase =
    WithdrawUseCase(
        thisModule.koinContext.instanceRegistry.resolve<ExchangeRepository>(InstanceRequest("", ExchangeRepository::class, null, emptyParameterDefinition())))
}
