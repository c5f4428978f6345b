/*
 * Creates a RegisterUseCase for the held Koin module, resolving an AccountRepository from the
 * module's instance registry on every invocation.
 */
package io.ixtedor.di

import io.ixtedor.repository.AccountRepository
import io.ixtedor.usecase.RegisterUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class RegisterUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<RegisterUseCase>(1),
    (ParameterList) -> RegisterUseCase { 
 /**
  * No request parameters reach the repository lookup, since emptyParameterDefinition is passed and
  * the incoming list is ignored.
  */
 override fun invoke(it: ParameterList): RegisterUseCase =
    RegisterUseCase(
        thisModule.koinContext.instanceRegistry.resolve<AccountRepository>(InstanceRequest("", AccountRepository::class, null, emptyParameterDefinition())))
}
