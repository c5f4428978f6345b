/*
 * Registers UI-facing provider singletons in a Koin module; every constructor argument is resolved
 * by type, so those types must be declared in a loaded module.
 */
package io.ixtedor.di

import io.ixtedor.provider.BoardTimeProvider
import io.ixtedor.provider.CryptoStatusProvider
import io.ixtedor.provider.TradeFlowTitleProvider
import io.ixtedor.provider.TradeNextFlowTitleProvider
import io.ixtedor.provider.TradeTimeProvider
import io.ixtedor.provider.system.ExchangeStatusProvider

import org.koin.dsl.context.ModuleDefinition

internal object UiModule : (ModuleDefinition) -> Unit {
    override fun invoke(module: ModuleDefinition) {
        module.apply {
            single { TradeFlowTitleProvider(get()) }
            single { TradeNextFlowTitleProvider(get()) }
            // Each get() is resolved separately from the constructor parameter type it fills, so
            // two arguments can have different types.
            single { BoardTimeProvider(get(), get()) }
            single { TradeTimeProvider(get(), get()) }
            single { ExchangeStatusProvider(get()) }
            single { CryptoStatusProvider(get()) }
        }
    }
}
