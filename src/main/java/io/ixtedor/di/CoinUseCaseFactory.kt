package io.ixtedor.di

import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.repository.MemberRepository
import io.ixtedor.repository.TradeRepository
import io.ixtedor.usecase.CoinUseCase
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/**
 * Builds a CoinUseCase for Koin from three registry lookups. The parameter list is ignored, and
 * every dependency comes from the module's registry.
 */
internal class CoinUseCaseFactory(
		private val moduleDefinition: ModuleDefinition
) : Function1<ParameterList, CoinUseCase> {
    /**
     * Each resolve uses an empty name, so the default unnamed definition of each type must be
     * registered. Lookups run in order: member repository, trade repository, then system provider.
     */
    override fun invoke(parameterList: ParameterList): CoinUseCase {
        val definition = this.moduleDefinition
        val function = emptyParameterDefinition()
        val parameterDefinition: Any? = definition
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", MemberRepository::class, null, function))
        val definition1 = this.moduleDefinition
        val function1 = emptyParameterDefinition()
        val parameterDefinition1: Any? = definition1
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", TradeRepository::class, null, function1))
        val definition2 = this.moduleDefinition
        val function2 = emptyParameterDefinition()
        val parameterDefinition2: Any? = definition2
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", AppSystemProvider::class, null, function2))
        // The AppSystemProvider is not passed straight in but wrapped in a new UpdateController on
        // every call. Any cast that does not match its type throws ClassCastException.
        return CoinUseCase(
                (parameterDefinition as MemberRepository),
                (parameterDefinition1 as TradeRepository),
                CoinUseCase.UpdateController((parameterDefinition2 as AppSystemProvider))
        )
    }
}
