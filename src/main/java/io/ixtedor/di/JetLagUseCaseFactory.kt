/*
 * Lets Koin create a JetLagUseCase on demand: invoke asks the context's instance registry for the
 * ConfigRepository and hands it to the constructor. That repository must already be declared in
 * the same Koin context.
 */
package io.ixtedor.di

import io.ixtedor.repository.ConfigRepository
import io.ixtedor.usecase.JetLagUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [JetLagUseCase] from the dependencies registered in the Koin module. */
internal class JetLagUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, JetLagUseCase>, Lambda<JetLagUseCase>(1) {
    /**
     * No parameters flow into the repository request, and every call returns a new use case
     * object.
     */
    operator override fun invoke(it: ParameterList): JetLagUseCase =
            JetLagUseCase(thisModule.koinContext.instanceRegistry.resolve<ConfigRepository>(InstanceRequest("", ConfigRepository::class, null, emptyParameterDefinition())))
}
