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

/**
 * Koin factory for ConfigViewModel, which draws on four use cases plus the scheduler.
 */
internal class ConfigViewModelDefinition(private val module: ModuleDefinition)
    : Function1<ParameterList, ConfigViewModel> {

    override fun invoke(it: ParameterList): ConfigViewModel {
        val scheduler = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        val cuc = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", ConfigUseCase::class, null, emptyParameterDefinition())) as ConfigUseCase
        // cuc1 is the currency use case and cuc2 the country use case; they are passed in that
        // order.
        val cuc1 = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", CurrencyUseCase::class, null, emptyParameterDefinition())) as CurrencyUseCase
        val cuc2 = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", CountryUseCase::class, null, emptyParameterDefinition())) as CountryUseCase
        val jluc = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", JetLagUseCase::class, null, emptyParameterDefinition())) as JetLagUseCase
        // Order must match the constructor: scheduler, config, currency, country, jet-lag use
        // cases.
        return ConfigViewModel(scheduler, cuc, cuc1, cuc2, jluc)
    }
}
