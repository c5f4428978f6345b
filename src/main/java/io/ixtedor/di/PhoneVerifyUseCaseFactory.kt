/*
 * Lets Koin produce a PhoneVerifyUseCase by resolving an AccountRepository from the module
 * context's instance registry at invocation time. The repository therefore only needs to be
 * registered before the first request for this use case.
 */
package io.ixtedor.di

import io.ixtedor.repository.AccountRepository
import io.ixtedor.usecase.PhoneVerifyUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [PhoneVerifyUseCase] from the dependencies registered in the Koin module. */
internal class PhoneVerifyUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, PhoneVerifyUseCase>, Lambda<PhoneVerifyUseCase>(1) {
    /**
     * The request names AccountRepository by class and sends an empty parameter definition.
     */
    operator override fun invoke(it: ParameterList): PhoneVerifyUseCase =
            PhoneVerifyUseCase(thisModule.koinContext.instanceRegistry.resolve<AccountRepository>(InstanceRequest("", AccountRepository::class, null, emptyParameterDefinition())))
}
