/*
 * Provides Koin with a function that creates a PostUseCase. Each time the function is called, it
 * resolves the C2cRepository it depends on from the module context's registry.
 */
package io.ixtedor.di

import io.ixtedor.repository.C2cRepository
import io.ixtedor.usecase.PostUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [PostUseCase] from the dependencies registered in the Koin module. */
internal class PostUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, PostUseCase>, Lambda<PostUseCase>(1) {
    /**
     * This factory requests the same repository type as the objection factory, so both use cases
     * draw from one C2cRepository registration.
     */
    operator override fun invoke(it: ParameterList): PostUseCase =
            PostUseCase(thisModule.koinContext.instanceRegistry.resolve<C2cRepository>(InstanceRequest("", C2cRepository::class, null, emptyParameterDefinition())))
}
