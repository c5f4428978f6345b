/*
 * Builds a BookingUseCase on demand: invoke looks up a C2cRepository in the Koin instance
 * registry, reached through the module definition's context, and passes it to the use case
 * constructor.
 */
package io.ixtedor.di

import io.ixtedor.repository.C2cRepository
import io.ixtedor.usecase.BookingUseCase
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class BookingUseCaseFactory(
		private val moduleDefinition: ModuleDefinition
) : Function1<ParameterList, BookingUseCase> {
    /**
     * The parameter list is ignored; every call resolves the repository again and returns a new
     * BookingUseCase.
     */
    override fun invoke(parameterList: ParameterList): BookingUseCase {
        val c2cRepository = moduleDefinition
                .koinContext
                .instanceRegistry
                .resolve(InstanceRequest("", C2cRepository::class, null, emptyParameterDefinition())) as C2cRepository
        // The cast above throws ClassCastException if the registry returns something other than a
        // C2cRepository, including null.
        return BookingUseCase(c2cRepository)
    }
}
