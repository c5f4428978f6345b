/*
 * Builds a ProfileViewModel when invoked, taking an AppScheduler and a ProfileUseCase from the
 * module definition passed in at construction.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.ProfileUseCase
import io.ixtedor.viewmodel.ProfileViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class ProfileViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> ProfileViewModel {
    /**
     * The ParameterList goes unused, and each call resolves both dependencies afresh.
     */
    override fun invoke(it: ParameterList): ProfileViewModel =
        ProfileViewModel(module.get<AppScheduler>(), module.get<ProfileUseCase>())
}
