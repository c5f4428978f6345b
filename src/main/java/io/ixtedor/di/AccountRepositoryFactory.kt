/*
 * Builds an AccountRepository on demand from five collaborators held in the Koin instance registry
 * of the given module definition. Because the class is itself a function from ParameterList to
 * AccountRepository, Koin can invoke it as a definition whenever the repository is requested. All
 * lookups finish before the constructor runs.
 */
package io.ixtedor.di

import android.app.Application
import io.ixtedor.provider.api.AppService
import io.ixtedor.provider.api.service.AccountService
import io.ixtedor.provider.db.AppDatabase
import io.ixtedor.provider.preferences.AppSharedPreferences
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.repository.AccountRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AccountRepositoryFactory(private val module: ModuleDefinition) : (ParameterList) -> AccountRepository {

    override fun invoke(parameter: ParameterList): AccountRepository {
        // Each resolve result is cast to the requested type, so a mismatch throws
        // ClassCastException before any repository is built.
        val context: Application = module.koinContext.instanceRegistry.resolve(InstanceRequest("", Application::class, null, emptyParameterDefinition())) as Application
        val appSharedPreferences: AppSharedPreferences = module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppSharedPreferences::class, null, emptyParameterDefinition())) as AppSharedPreferences
        val appScheduler: AppScheduler = module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        // The account service is taken from the resolved AppService through accountService()
        // rather than looked up in the registry by its own type.
        val accountService: AccountService = (module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppService::class, null, emptyParameterDefinition())) as AppService).accountService()
        val appDatabase: AppDatabase = module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppDatabase::class, null, emptyParameterDefinition())) as AppDatabase
        // The arguments are positional, so their order must match the AccountRepository
        // constructor.
        return AccountRepository(context, appSharedPreferences, appScheduler, accountService, appDatabase)
    }

}
