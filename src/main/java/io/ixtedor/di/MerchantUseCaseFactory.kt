/*
 * Supplies a MerchantUseCase whenever Koin invokes this function. It fetches the
 * MerchantRepository through the stored module definition, so the lookup is deferred until the use
 * case is actually needed.
 */
package io.ixtedor.di

import io.ixtedor.repository.MerchantRepository
import io.ixtedor.usecase.MerchantUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [MerchantUseCase] from the dependencies registered in the Koin module. */
internal class MerchantUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, MerchantUseCase>, Lambda<MerchantUseCase>(1) {
    /**
     * The lookup is keyed only by the MerchantRepository class and carries an empty parameter
     * definition.
     */
    operator override fun invoke(it: ParameterList): MerchantUseCase =
            MerchantUseCase(thisModule.koinContext.instanceRegistry.resolve<MerchantRepository>(InstanceRequest("", MerchantRepository::class, null, emptyParameterDefinition())))
}
