/*
 * Produces an ImageUseCase for Koin by fetching an ImageCompressor and an ImageRepository from the
 * module's instance registry each time it is invoked. It then passes them to the constructor in
 * that order.
 */
package io.ixtedor.di

import io.ixtedor.provider.image.ImageCompressor
import io.ixtedor.repository.ImageRepository
import io.ixtedor.usecase.ImageUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds an [ImageUseCase] from the dependencies registered in the Koin module. */
internal class ImageUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, ImageUseCase>, Lambda<ImageUseCase>(1) {
    /**
     * Each lookup is keyed by the requested class and passes an empty parameter definition, and
     * the compressor is resolved before the repository.
     */
    operator override fun invoke(it: ParameterList): ImageUseCase =
            ImageUseCase(thisModule.koinContext.instanceRegistry.resolve<ImageCompressor>(InstanceRequest("", ImageCompressor::class, null, emptyParameterDefinition())),thisModule.koinContext.instanceRegistry.resolve<ImageRepository>(InstanceRequest("", ImageRepository::class, null, emptyParameterDefinition())))
}
