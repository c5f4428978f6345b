/*
 * Builds a PostViewModel on each call, taking the scheduler and post use case from the Koin module
 * definition it holds.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.PostUseCase
import io.ixtedor.viewmodel.PostViewModel

import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class PostViewModelFactory(
    private val module: ModuleDefinition
) : (ParameterList) -> PostViewModel {
    /**
     * Ignores the ParameterList; the scheduler goes first and the use case second, as the
     * constructor expects.
     */
    override fun invoke(it: ParameterList): PostViewModel =
        PostViewModel(module.get<AppScheduler>(), module.get<PostUseCase>())
}
