/*
 * Builds CryptoViewModel for the Koin module by resolving an AppScheduler and a CryptoUseCase from
 * the module's registry and passing both to the constructor.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.CryptoUseCase
import io.ixtedor.viewmodel.CryptoViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class CryptoViewModelDefinition(private val module: ModuleDefinition)
    : Function1<ParameterList, CryptoViewModel> {

    /**
     * The scheduler is resolved first, then the use case. The `as` casts throw if the registry
     * returns an object of another type, so no partly built view model escapes.
     */
    override fun invoke(it: ParameterList): CryptoViewModel {
        val scheduler = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        val cryptoUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", CryptoUseCase::class, null, emptyParameterDefinition())) as CryptoUseCase
        return CryptoViewModel(scheduler, cryptoUseCase)
    }
}
