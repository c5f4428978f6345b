/*
 * Creates a PasswordUseCase for Koin, taking its AccountRepository from the shared instance
 * registry each time invoke is called. It resolves the same repository type as the login and
 * phone-verification factories, so these use cases depend on one registration.
 */
package io.ixtedor.di

import io.ixtedor.repository.AccountRepository
import io.ixtedor.usecase.PasswordUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [PasswordUseCase] from the dependencies registered in the Koin module. */
internal class PasswordUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, PasswordUseCase>, Lambda<PasswordUseCase>(1) {
    /**
     * The request is built with no parameters, so the repository cannot be varied per call from
     * here.
     */
    operator override fun invoke(it: ParameterList): PasswordUseCase =
            PasswordUseCase(thisModule.koinContext.instanceRegistry.resolve<AccountRepository>(InstanceRequest("", AccountRepository::class, null, emptyParameterDefinition())))
}
