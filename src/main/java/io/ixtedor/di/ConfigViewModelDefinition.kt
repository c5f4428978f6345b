/*
 * Wires ConfigViewModel from five dependencies resolved through the module's Koin registry: the
 * scheduler plus the config, currency, country and jet lag use cases. Because it implements
 * Function1, the code holding it can invoke it to obtain a new view model. Each dependency is
 * looked up on its own, with no caching between calls.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.ConfigUseCase
import io.ixtedor.usecase.CountryUseCase
import io.ixtedor.usecase.CurrencyUseCase
import io.ixtedor.usecase.JetLagUseCase
import io.ixtedor.viewmodel.ConfigViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ConfigViewModelDefinition(private val module: ModuleDefinition)
    : Function1<ParameterList, ConfigViewModel> {

    /**
     * Each lookup builds its own InstanceRequest keyed by class and casts the result back to that
     * class. The parameter list is never read.
     */
    override fun invoke(it: ParameterList): ConfigViewModel {
        val scheduler = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        val configUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", ConfigUseCase::class, null, emptyParameterDefinition())) as ConfigUseCase
        val currencyUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", CurrencyUseCase::class, null, emptyParameterDefinition())) as CurrencyUseCase
        val countryUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", CountryUseCase::class, null, emptyParameterDefinition())) as CountryUseCase
        val jetLagUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", JetLagUseCase::class, null, emptyParameterDefinition())) as JetLagUseCase
        // Returns a new ConfigViewModel built from the five resolved dependencies, in the
        // constructor's parameter order.
        return ConfigViewModel(scheduler, configUseCase, currencyUseCase, countryUseCase, jetLagUseCase)
    }
}
