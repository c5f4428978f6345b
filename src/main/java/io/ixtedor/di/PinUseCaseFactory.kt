/*
 * Constructs a PinUseCase for Koin from two registry lookups, AccountRepository followed by
 * MemberRepository. Both run through the stored module definition whenever invoke is called, and
 * each type must be registered in that Koin context.
 */
package io.ixtedor.di

import io.ixtedor.repository.AccountRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.PinUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Builds a [PinUseCase] from the dependencies registered in the Koin module. */
internal class PinUseCaseFactory(
        private val thisModule: ModuleDefinition
) : Function1<ParameterList, PinUseCase>, Lambda<PinUseCase>(1) {
    /**
     * Kotlin evaluates constructor arguments left to right, so a failed AccountRepository lookup
     * stops construction before the MemberRepository is asked for.
     */
    operator override fun invoke(it: ParameterList): PinUseCase =
            PinUseCase(thisModule.koinContext.instanceRegistry.resolve<AccountRepository>(InstanceRequest("", AccountRepository::class, null, emptyParameterDefinition())),thisModule.koinContext.instanceRegistry.resolve<MemberRepository>(InstanceRequest("", MemberRepository::class, null, emptyParameterDefinition())))
}
