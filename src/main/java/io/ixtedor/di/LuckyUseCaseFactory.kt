/*
 * Turns a Koin module definition into a function that creates a LuckyUseCase. On every invoke it
 * resolves a TradeRepository and then a ConfigRepository from the shared registry, so both types
 * must be registered in that Koin context.
 */
package io.ixtedor.di

import io.ixtedor.repository.ConfigRepository
import io.ixtedor.repository.TradeRepository
import io.ixtedor.usecase.LuckyUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [LuckyUseCase] from the dependencies registered in the Koin module, keeping its default timings. */
internal class LuckyUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, LuckyUseCase>, Lambda<LuckyUseCase>(1) {
    /**
     * Resolution follows argument order, so a failed TradeRepository lookup stops construction
     * before the ConfigRepository is ever requested.
     */
    operator override fun invoke(it: ParameterList): LuckyUseCase =
            LuckyUseCase(thisModule.koinContext.instanceRegistry.resolve<TradeRepository>(InstanceRequest("", TradeRepository::class, null, emptyParameterDefinition())),thisModule.koinContext.instanceRegistry.resolve<ConfigRepository>(InstanceRequest("", ConfigRepository::class, null, emptyParameterDefinition())))
}
