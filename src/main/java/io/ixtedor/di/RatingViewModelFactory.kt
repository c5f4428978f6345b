/*
 * Builds a RatingViewModel when invoked, taking an AppScheduler and a RatingUseCase from the Koin
 * module definition passed in at construction.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.RatingUseCase
import io.ixtedor.viewmodel.RatingViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class RatingViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> RatingViewModel {
    /**
     * No per-call parameters are read; only the module supplies the constructor arguments.
     */
    override fun invoke(it: ParameterList): RatingViewModel =
        RatingViewModel(module.get<AppScheduler>(), module.get<RatingUseCase>())
}
