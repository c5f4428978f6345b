/*
 * Builds an EmailVerifyUseCase for Koin: invoke resolves an AccountRepository from the instance
 * registry of the module definition's context and gives it to the use case.
 */
package io.ixtedor.di

import io.ixtedor.repository.AccountRepository
import io.ixtedor.usecase.EmailVerifyUseCase
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class EmailVerifyUseCaseFactory(
		private val moduleDefinition: ModuleDefinition
) : Function1<ParameterList, EmailVerifyUseCase> {
    /**
     * The parameter list is not read; resolution happens on each call, so any lookup failure
     * surfaces when Koin invokes this factory.
     */
    override fun invoke(parameterList: ParameterList): EmailVerifyUseCase {
        val accountRepository = moduleDefinition
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", AccountRepository::class, null, emptyParameterDefinition())) as AccountRepository
        // The cast above throws ClassCastException when the resolved instance is not an
        // AccountRepository, including null.
        return EmailVerifyUseCase(accountRepository)
    }
}
