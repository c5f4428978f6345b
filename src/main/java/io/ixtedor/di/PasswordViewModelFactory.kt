/*
 * Builds a PasswordViewModel from three dependencies: an AppScheduler, a PasswordUseCase and a
 * ProfileUseCase. Each is resolved from the Koin instance registry reached through thisModule and
 * cast to its parameter type, and every invoke constructs a new view model.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.PasswordUseCase
import io.ixtedor.usecase.ProfileUseCase
import io.ixtedor.viewmodel.PasswordViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class PasswordViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, PasswordViewModel> {

    override fun invoke(it: ParameterList): PasswordViewModel{
        // All three lookups share this definition and run in the order written, so the scheduler
        // is resolved first and the profile use case last.
        val params = emptyParameterDefinition()
        return PasswordViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params))  as AppScheduler,
            passwordUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", PasswordUseCase::class, null, params))  as PasswordUseCase,
            profileUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", ProfileUseCase::class, null, params))  as ProfileUseCase
        )
    }
}
