/*
 * Creates a WishUseCase for the held Koin module, resolving a C2cRepository from its instance
 * registry whenever the factory is invoked.
 */
package io.ixtedor.di

import io.ixtedor.repository.C2cRepository
import io.ixtedor.usecase.WishUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class WishUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<WishUseCase>(1),
    (ParameterList) -> WishUseCase { 
 /**
  * Each call yields a new WishUseCase; the ParameterList argument plays no part in construction.
  */
 override fun invoke(it: ParameterList): WishUseCase =
    WishUseCase(
        thisModule.koinContext.instanceRegistry.resolve<C2cRepository>(InstanceRequest("", C2cRepository::class, null, emptyParameterDefinition())))
}
