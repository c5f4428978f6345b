/*
 * Builds a RegisterViewModel when invoked, taking the scheduler and registration use case from the
 * Koin module definition it was built with.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.RegisterUseCase
import io.ixtedor.viewmodel.RegisterViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class RegisterViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> RegisterViewModel {
    /**
     * The return type is inferred from the constructor call and must stay RegisterViewModel to
     * satisfy the function type.
     */
    override fun invoke(it: ParameterList) =
        RegisterViewModel(module.get<AppScheduler>(), module.get<RegisterUseCase>())
}
