/*
 * Builds a CoinUseCase when Koin calls invoke. Three dependencies are resolved one after another
 * from the instance registry reached through the module definition, then combined. The system
 * provider is wrapped in an UpdateController rather than passed directly.
 */
package io.ixtedor.di

import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.repository.MemberRepository
import io.ixtedor.repository.TradeRepository
import io.ixtedor.usecase.CoinUseCase
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class CoinUseCaseFactory(
		private val moduleDefinition: ModuleDefinition
) : Function1<ParameterList, CoinUseCase> {
    /**
     * Ignores its parameter list; if resolving or casting any of the three dependencies fails,
     * construction stops before a CoinUseCase is created.
     */
    override fun invoke(parameterList: ParameterList): CoinUseCase {
        val memberRepository = moduleDefinition
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", MemberRepository::class, null, emptyParameterDefinition())) as MemberRepository
        val tradeRepository = moduleDefinition
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", TradeRepository::class, null, emptyParameterDefinition())) as TradeRepository
        val appSystemProvider = moduleDefinition
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", AppSystemProvider::class, null, emptyParameterDefinition())) as AppSystemProvider
        // UpdateController receives the same appSystemProvider resolved above.
        return CoinUseCase(
                memberRepository,
                tradeRepository,
                CoinUseCase.UpdateController(appSystemProvider)
        )
    }
}
