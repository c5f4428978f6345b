/*
 * Builds a BoardViewModel from four collaborators taken from the Koin instance registry held by
 * the module: the scheduler, the board and image use cases, and the image compressor. As a
 * Function1 it can be called like a lambda wherever a view model is wanted.
 */
package io.ixtedor.di

import io.ixtedor.provider.image.ImageCompressor
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.BoardUseCase
import io.ixtedor.usecase.ImageUseCase
import io.ixtedor.viewmodel.BoardViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class BoardViewModelDefinition(private val module: ModuleDefinition)
    : Function1<ParameterList, BoardViewModel> {

    /**
     * The ParameterList is ignored. Lookups run in constructor order, and a mismatched `as` cast
     * aborts the call with an exception before any view model is built.
     */
    override fun invoke(it: ParameterList): BoardViewModel {
        val scheduler = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        val boardUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", BoardUseCase::class, null, emptyParameterDefinition())) as BoardUseCase
        val imageUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", ImageUseCase::class, null, emptyParameterDefinition())) as ImageUseCase
        val compressor = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", ImageCompressor::class, null, emptyParameterDefinition())) as ImageCompressor
        return BoardViewModel(scheduler, boardUseCase, imageUseCase, compressor)
    }
}
