/*
 * Constructs BookingViewModel for Koin by resolving the scheduler and the BookingUseCase from the
 * module's instance registry and handing them to the constructor.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.BookingUseCase
import io.ixtedor.viewmodel.BookingViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class BookingViewModelDefinition(private val module: ModuleDefinition)
    : Function1<ParameterList, BookingViewModel> {

    /**
     * Each call returns a new view model. The ParameterList argument plays no part, so callers
     * cannot inject other dependencies through it.
     */
    override fun invoke(it: ParameterList): BookingViewModel {
        val scheduler = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        val bookingUseCase = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", BookingUseCase::class, null, emptyParameterDefinition())) as BookingUseCase
        return BookingViewModel(scheduler, bookingUseCase)
    }
}
