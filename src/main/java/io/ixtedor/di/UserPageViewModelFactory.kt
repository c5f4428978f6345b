/*
 * Builds a UserPageViewModel on each call, taking an AppScheduler and a UserPageUseCase from the
 * Koin module definition it holds.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.UserPageUseCase
import io.ixtedor.viewmodel.UserPageViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class UserPageViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> UserPageViewModel {
    /**
     * The ParameterList is ignored, so only the module supplies the constructor arguments.
     */
    override fun invoke(it: ParameterList): UserPageViewModel =
        UserPageViewModel(module.get<AppScheduler>(), module.get<UserPageUseCase>())
}
