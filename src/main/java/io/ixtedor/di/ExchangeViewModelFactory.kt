/*
 * Builds an ExchangeViewModel for Koin. It resolves the Application, an AppScheduler and an
 * ExchangeUseCase by class from the module's context registry, with no parameters, and passes them
 * to the constructor. The ParameterList given to invoke is ignored.
 */
package io.ixtedor.di

import android.app.Application

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.ExchangeUseCase
import io.ixtedor.viewmodel.ExchangeViewModel

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class ExchangeViewModelFactory(private val thisModule: ModuleDefinition) : Function1<ParameterList, ExchangeViewModel> {
    override fun invoke(p1: ParameterList): ExchangeViewModel {
        // The three lookups run in argument order: Application, then scheduler, then use case. If
        // any result is not the expected type, the cast fails with a ClassCastException and no
        // view model is built.
        return ExchangeViewModel(
            thisModule.koinContext.instanceRegistry.resolve(InstanceRequest(
                "",
                Application::class,
                null,
                emptyParameterDefinition()
            )) as Application,
            thisModule.koinContext.instanceRegistry.resolve(InstanceRequest(
                "",
                AppScheduler::class,
                null,
                emptyParameterDefinition()
            )) as AppScheduler,
            thisModule.koinContext.instanceRegistry.resolve(InstanceRequest(
                "",
                ExchangeUseCase::class,
                null,
                emptyParameterDefinition()
            )) as ExchangeUseCase
        )
    }
}
