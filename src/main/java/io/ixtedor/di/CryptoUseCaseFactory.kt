/*
 * Creates a CryptoUseCase for the Koin module it holds, fetching an ExchangeRepository from that
 * module's instance registry each time it runs.
 */
package io.ixtedor.di

import io.ixtedor.repository.ExchangeRepository
import io.ixtedor.usecase.CryptoUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class CryptoUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<CryptoUseCase>(1),
    (ParameterList) -> CryptoUseCase { 
 override fun invoke(it: ParameterList): CryptoUseCase =
    CryptoUseCase(
        thisModule.koinContext.instanceRegistry.resolve<ExchangeRepository>(InstanceRequest("", ExchangeRepository::class, null, emptyParameterDefinition())))
}
