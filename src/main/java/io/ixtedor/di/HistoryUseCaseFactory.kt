/*
 * Creates a HistoryUseCase by resolving two repositories, HistoryRepository and then
 * MemberRepository, from the Koin registry reached through the stored module definition. Both must
 * be registered before the factory is first invoked.
 */
package io.ixtedor.di

import io.ixtedor.repository.HistoryRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.HistoryUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [HistoryUseCase] from the dependencies registered in the Koin module. */
internal class HistoryUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, HistoryUseCase>, Lambda<HistoryUseCase>(1) {
    /**
     * Arguments are evaluated left to right, so the HistoryRepository lookup runs first; if either
     * lookup throws, the constructor is never reached.
     */
    operator override fun invoke(it: ParameterList): HistoryUseCase =
            HistoryUseCase(thisModule.koinContext.instanceRegistry.resolve<HistoryRepository>(InstanceRequest("", HistoryRepository::class, null, emptyParameterDefinition())),thisModule.koinContext.instanceRegistry.resolve<MemberRepository>(InstanceRequest("", MemberRepository::class, null, emptyParameterDefinition())))
}
