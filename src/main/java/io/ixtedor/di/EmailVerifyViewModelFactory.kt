/*
 * Builds an EmailVerifyViewModel for Koin by looking up its two constructor dependencies by class
 * in the module's context registry and casting each one. The ParameterList passed to invoke is
 * never used.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.EmailVerifyUseCase
import io.ixtedor.viewmodel.EmailVerifyViewModel

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class EmailVerifyViewModelFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, EmailVerifyViewModel> {
    override fun invoke(it: ParameterList): EmailVerifyViewModel {
        // Arguments are evaluated left to right, so AppScheduler is resolved before
        // EmailVerifyUseCase. If the registry returns any other type, the cast throws.
        return EmailVerifyViewModel(
            thisModule.koinContext.instanceRegistry.resolve(InstanceRequest(
                "",
                AppScheduler::class,
                null,
                emptyParameterDefinition()
            )) as AppScheduler,
            thisModule.koinContext.instanceRegistry.resolve(InstanceRequest(
                "",
                EmailVerifyUseCase::class,
                null,
                emptyParameterDefinition()
            )) as EmailVerifyUseCase
        )
    }
}
