/*
 * Wraps FollowUseCase construction as a function Koin can call. The stored module definition gives
 * access to the shared context, and that context's registry is asked for a UserPageRepository only
 * when invoke runs.
 */
package io.ixtedor.di

import io.ixtedor.repository.UserPageRepository
import io.ixtedor.usecase.FollowUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [FollowUseCase] from the dependencies registered in the Koin module. */
internal class FollowUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, FollowUseCase>, Lambda<FollowUseCase>(1) {
    /**
     * The request carries no parameters, and each call makes a new FollowUseCase.
     */
    operator override fun invoke(it: ParameterList): FollowUseCase =
            FollowUseCase(thisModule.koinContext.instanceRegistry.resolve<UserPageRepository>(InstanceRequest("", UserPageRepository::class, null, emptyParameterDefinition())))
}
