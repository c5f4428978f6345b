/*
 * Supplies Koin with a one-argument function that creates a BankUseCase. The function pulls its
 * ConfigRepository out of the module's instance registry at call time, so that repository must be
 * registered before invoke runs.
 */
package io.ixtedor.di

import io.ixtedor.repository.ConfigRepository
import io.ixtedor.usecase.BankUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [BankUseCase] from the dependencies registered in the Koin module. */
internal class BankUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, BankUseCase>, Lambda<BankUseCase>(1) {
    /**
     * Each call builds a new BankUseCase around the resolved repository.
     */
    operator override fun invoke(it: ParameterList): BankUseCase =
            BankUseCase(thisModule.koinContext.instanceRegistry.resolve<ConfigRepository>(InstanceRequest("", ConfigRepository::class, null, emptyParameterDefinition())))
}
