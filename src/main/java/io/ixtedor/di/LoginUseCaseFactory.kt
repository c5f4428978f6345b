/*
 * Gives Koin a callable that assembles a LoginUseCase. It resolves the single AccountRepository
 * dependency from the registry behind the stored module definition at the moment invoke is called.
 */
package io.ixtedor.di

import io.ixtedor.repository.AccountRepository
import io.ixtedor.usecase.LoginUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [LoginUseCase] from the dependencies registered in the Koin module. */
internal class LoginUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, LoginUseCase>, Lambda<LoginUseCase>(1) {
    /**
     * Whether the same AccountRepository is shared across calls depends on how that type is
     * registered; the LoginUseCase itself is new each time.
     */
    operator override fun invoke(it: ParameterList): LoginUseCase =
            LoginUseCase(thisModule.koinContext.instanceRegistry.resolve<AccountRepository>(InstanceRequest("", AccountRepository::class, null, emptyParameterDefinition())))
}
