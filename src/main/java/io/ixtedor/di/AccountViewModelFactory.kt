/*
 * Builds an AccountViewModel by resolving its AccountUseCase from the Koin instance registry of
 * the module definition it holds, and makes a new view model on each invoke.
 */
package io.ixtedor.di

import io.ixtedor.usecase.AccountUseCase
import io.ixtedor.viewmodel.AccountViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class AccountViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, AccountViewModel> {

    override fun invoke(it: ParameterList): AccountViewModel{
        // If the registry returns an object of another type, the cast throws ClassCastException
        // and no view model is built.
        val params = emptyParameterDefinition()
        return AccountViewModel(
            accountUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AccountUseCase::class, null, params))  as AccountUseCase
        )
    }
}
