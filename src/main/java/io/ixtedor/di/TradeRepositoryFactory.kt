/*
 * Supplies Koin with a TradeRepository built from three registry lookups: the scheduler, a
 * LuckyShowDao taken from AppDatabase and a TradeService taken from AppService. Like the other
 * factories, it resolves everything it needs first and then makes a single constructor call.
 */
package io.ixtedor.di

import io.ixtedor.provider.api.AppService
import io.ixtedor.provider.api.service.TradeService
import io.ixtedor.provider.db.AppDatabase
import io.ixtedor.provider.db.dao.LuckyShowDao
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.repository.TradeRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class TradeRepositoryFactory(private val module: ModuleDefinition) : (ParameterList) -> TradeRepository {

    override fun invoke(parameter: ParameterList): TradeRepository {
        val appScheduler: AppScheduler = module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        val luckyShowDao: LuckyShowDao = (module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppDatabase::class, null, emptyParameterDefinition())) as AppDatabase).luckyShowDao()
        val tradeService: TradeService = (module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppService::class, null, emptyParameterDefinition())) as AppService).tradeService()
        // No lookup uses the result of another, so the order of the lookups does not matter. The
        // order of these positional arguments must still match the TradeRepository constructor.
        return TradeRepository(appScheduler, luckyShowDao, tradeService)
    }

}
