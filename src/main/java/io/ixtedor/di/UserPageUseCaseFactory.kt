/*
 * Assembles a UserPageUseCase from four dependencies, an ImageCompressor plus the
 * UserPageRepository, ImageRepository and MemberRepository, all resolved from the held module's
 * Koin instance registry each time the factory runs.
 */
package io.ixtedor.di

import io.ixtedor.provider.image.ImageCompressor
import io.ixtedor.repository.ImageRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.repository.UserPageRepository
import io.ixtedor.usecase.UserPageUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class UserPageUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<UserPageUseCase>(1),
    (ParameterList) -> UserPageUseCase { 
 /**
  * Lookups execute left to right in constructor order, so if one throws, the later ones are never
  * attempted and no UserPageUseCase is built; the ParameterList is ignored.
  */
 override fun invoke(it: ParameterList): UserPageUseCase =
    UserPageUseCase(
        thisModule.koinContext.instanceRegistry.resolve<ImageCompressor>(InstanceRequest("", ImageCompressor::class, null, emptyParameterDefinition())),
        thisModule.koinContext.instanceRegistry.resolve<UserPageRepository>(InstanceRequest("", UserPageRepository::class, null, emptyParameterDefinition())),
        thisModule.koinContext.instanceRegistry.resolve<ImageRepository>(InstanceRequest("", ImageRepository::class, null, emptyParameterDefinition())),
        thisModule.koinContext.instanceRegistry.resolve<MemberRepository>(InstanceRequest("", MemberRepository::class, null, emptyParameterDefinition())))
}
