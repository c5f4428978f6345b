/*
 * Assembles a ProfileUseCase from three dependencies, AppSystemProvider, ConfigRepository and
 * MemberRepository, each resolved from the held module's Koin instance registry whenever the
 * factory is invoked.
 */
package io.ixtedor.di

import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.repository.ConfigRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.ProfileUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class ProfileUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<ProfileUseCase>(1),
    (ParameterList) -> ProfileUseCase { 
 /**
  * Arguments are evaluated left to right, so the three lookups run in constructor order and an
  * exception from one stops the later ones; the ParameterList is not used.
  */
 override fun invoke(it: ParameterList): ProfileUseCase =
    ProfileUseCase(
        thisModule.koinContext.instanceRegistry.resolve<AppSystemProvider>(InstanceRequest("", AppSystemProvider::class, null, emptyParameterDefinition())),
        thisModule.koinContext.instanceRegistry.resolve<ConfigRepository>(InstanceRequest("", ConfigRepository::class, null, emptyParameterDefinition())),
        thisModule.koinContext.instanceRegistry.resolve<MemberRepository>(InstanceRequest("", MemberRepository::class, null, emptyParameterDefinition())))
}
