/*
 * Creates a BoardRepository for Koin by resolving the scheduler, the AppService and the
 * AppDatabase from the module's registry. It then narrows the last two to the C2C service and the
 * board DAO. The factory holds no state beyond the module reference, so each call repeats the
 * lookups.
 */
package io.ixtedor.di

import io.ixtedor.provider.api.AppService
import io.ixtedor.provider.api.service.C2cService
import io.ixtedor.provider.db.AppDatabase
import io.ixtedor.provider.db.dao.BoardDao
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.repository.BoardRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class BoardRepositoryFactory(private val module: ModuleDefinition) : (ParameterList) -> BoardRepository {

    override fun invoke(parameter: ParameterList): BoardRepository {
        val appScheduler: AppScheduler = module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        val c2cService: C2cService = (module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppService::class, null, emptyParameterDefinition())) as AppService).c2cService()
        // Only the DAO from boardDao() is passed on, and the AppDatabase itself is not kept.
        val boardDao: BoardDao = (module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppDatabase::class, null, emptyParameterDefinition())) as AppDatabase).boardDao()
        return BoardRepository(appScheduler, c2cService, boardDao)
    }

}
