/*
 * Creates a RatingUseCase for the held Koin module by resolving a C2cRepository from its instance
 * registry on each invocation.
 */
package io.ixtedor.di

import io.ixtedor.repository.C2cRepository
import io.ixtedor.usecase.RatingUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class RatingUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<RatingUseCase>(1),
    (ParameterList) -> RatingUseCase { 
 /**
  * A fresh RatingUseCase is constructed per call, and the ParameterList argument goes unused.
  */
 override fun invoke(it: ParameterList): RatingUseCase =
    RatingUseCase(
        thisModule.koinContext.instanceRegistry.resolve<C2cRepository>(InstanceRequest("", C2cRepository::class, null, emptyParameterDefinition())))
}
