/*
 * Creates an ImageViewModel on each invoke by resolving its AppScheduler and ImageUseCase through
 * the instance registry of the module's Koin context.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.ImageUseCase
import io.ixtedor.viewmodel.ImageViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Keeps only the module definition and reaches the registry through it at each invoke. Both
 * definitions must therefore be registered by the time the factory is called, not when it is
 * built.
 */
internal class ImageViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, ImageViewModel> {

    override fun invoke(it: ParameterList): ImageViewModel{
        val params = emptyParameterDefinition()
        return ImageViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params))  as AppScheduler,
            imageUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", ImageUseCase::class, null, params))  as ImageUseCase
        )
    }
}
