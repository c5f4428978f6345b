/*
 * Supplies BookingTimeLockViewModel instances to Koin as a function object whose only dependency
 * is the AppScheduler looked up in the module's registry.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.viewmodel.BookingTimeLockViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class BookingTimeLockViewModelDefinition(private val module: ModuleDefinition)
    : Function1<ParameterList, BookingTimeLockViewModel> {

    /**
     * The passed parameters are ignored, and a failed `as` cast stops construction with an
     * exception.
     */
    override fun invoke(it: ParameterList): BookingTimeLockViewModel {
        val scheduler = module.koinContext.instanceRegistry
            .resolve(InstanceRequest("", AppScheduler::class, null, emptyParameterDefinition())) as AppScheduler
        return BookingTimeLockViewModel(scheduler)
    }
}
