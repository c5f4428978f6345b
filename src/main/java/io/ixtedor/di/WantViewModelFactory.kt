/*
 * Builds a WantViewModel, first wrapping an AppSystemProvider in a fresh UpdateController, then
 * passing it with the scheduler and want use case from the module.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.usecase.WantUseCase
import io.ixtedor.viewmodel.WantViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class WantViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> WantViewModel {
    override fun invoke(it: ParameterList): WantViewModel {
        val scheduler = module.get<AppScheduler>()
        // A new controller is created on each call rather than resolved from the module, so it is
        // never shared between view models.
        val controller = WantViewModel.UpdateController(module.get<AppSystemProvider>())
        // The controller sits between the scheduler and the use case in the constructor's argument
        // order.
        return WantViewModel(scheduler, controller, module.get<WantUseCase>())
    }
}
