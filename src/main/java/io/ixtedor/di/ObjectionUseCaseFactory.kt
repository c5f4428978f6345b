/*
 * Hands Koin a function that wires an ObjectionUseCase to the C2cRepository held in the module
 * context's registry. The repository is resolved inside invoke, not when this factory object is
 * created.
 */
package io.ixtedor.di

import io.ixtedor.repository.C2cRepository
import io.ixtedor.usecase.ObjectionUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds an [ObjectionUseCase] from the dependencies registered in the Koin module. */
internal class ObjectionUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, ObjectionUseCase>, Lambda<ObjectionUseCase>(1) {
    /**
     * Each invocation constructs a separate ObjectionUseCase around whatever C2cRepository
     * instance the registry returns.
     */
    operator override fun invoke(it: ParameterList): ObjectionUseCase =
            ObjectionUseCase(thisModule.koinContext.instanceRegistry.resolve<C2cRepository>(InstanceRequest("", C2cRepository::class, null, emptyParameterDefinition())))
}
