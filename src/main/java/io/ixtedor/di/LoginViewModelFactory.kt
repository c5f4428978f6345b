/*
 * Builds a LoginViewModel from four lookups: an AppScheduler, a LoginUseCase, a PhoneVerifyUseCase
 * and an AppSystemProvider. Each is fetched from the Koin instance registry of the held module
 * definition and cast to its parameter type, and each invoke makes a new view model.
 */
package io.ixtedor.di

import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.usecase.LoginUseCase
import io.ixtedor.usecase.PhoneVerifyUseCase
import io.ixtedor.viewmodel.LoginViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

internal class LoginViewModelFactory(private val thisModule: ModuleDefinition) :
        Function1<ParameterList, LoginViewModel> {

    override fun invoke(it: ParameterList): LoginViewModel{
        // The same empty parameter definition goes to all four requests. Lookups run from top to
        // bottom, so if one throws, the later ones never run.
        val params = emptyParameterDefinition()
        return LoginViewModel(
            appScheduler = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppScheduler::class, null, params))  as AppScheduler,
            loginUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", LoginUseCase::class, null, params))  as LoginUseCase,
            phoneVerifyUseCase = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", PhoneVerifyUseCase::class, null, params))  as PhoneVerifyUseCase,
            appSystemProvider = thisModule.koinContext.instanceRegistry.resolve(
                InstanceRequest("", AppSystemProvider::class, null, params))  as AppSystemProvider
        )
    }
}
