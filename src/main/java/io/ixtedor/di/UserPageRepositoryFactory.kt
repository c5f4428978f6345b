/*
 * Gives Koin a UserPageRepository that needs only two collaborators, the scheduler and the C2C
 * service, both pulled from the module's instance registry.
 */
package io.ixtedor.di

import io.ixtedor.provider.api.AppService
import io.ixtedor.provider.api.service.C2cService
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.repository.UserPageRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class UserPageRepositoryFactory(private val module: ModuleDefinition) : (ParameterList) -> UserPageRepository {

    override fun invoke(parameter: ParameterList): UserPageRepository {
        val appScheduler: AppScheduler = module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        // C2cService is reached through AppService, the same route BoardRepositoryFactory uses, so
        // both repositories receive whatever AppService.c2cService() returns.
        val c2cService: C2cService = (module.koinContext.instanceRegistry.resolve(InstanceRequest("", AppService::class, null, emptyParameterDefinition())) as AppService).c2cService()
        return UserPageRepository(appScheduler, c2cService)
    }

}
