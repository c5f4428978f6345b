/*
 * Exposes PayWayUseCase creation to Koin as a one-argument function. invoke reads the
 * MemberRepository from the registry of the module definition's context and passes it straight to
 * the constructor.
 */
package io.ixtedor.di

import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.PayWayUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [PayWayUseCase] from the dependencies registered in the Koin module. */
internal class PayWayUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, PayWayUseCase>, Lambda<PayWayUseCase>(1) {
    /**
     * A fresh use case results from every call, while reuse of the MemberRepository depends on its
     * own registration.
     */
    operator override fun invoke(it: ParameterList): PayWayUseCase =
            PayWayUseCase(thisModule.koinContext.instanceRegistry.resolve<MemberRepository>(InstanceRequest("", MemberRepository::class, null, emptyParameterDefinition())))
}
