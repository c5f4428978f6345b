/*
 * Stand-in for Koin 1.0 (org.koin:*), which no registry here serves: a small dependency container
 * written from this app's calls. Starting the container and looking up from Android components.
 */
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.KoinContext
import org.koin.dsl.context.ModuleDefinition
import org.koin.dsl.module.Module
import org.koin.standalone.StandAloneContext

fun ComponentCallbacks.startKoin(androidContext: Application, modules: List<Module>) {
    val koinContext = KoinContext()
    ModuleDefinition(koinContext).apply {
        single<Application> { androidContext }
        single<Context> { androidContext }
        modules.forEach { it() }
    }
    StandAloneContext.startKoin(koinContext)
}

/**
 * name is ignored and lookup is by class alone, unlike Koin's named definitions.
 */
inline fun <reified T : Any> ComponentCallbacks.get(name: String = "", noinline parameters: ParameterDefinition = emptyParameterDefinition()): T =
    StandAloneContext.koinContext.instanceRegistry.resolve(InstanceRequest(name, T::class, null, parameters))

inline fun <reified T : Any> ComponentCallbacks.inject(name: String = "", noinline parameters: ParameterDefinition = emptyParameterDefinition()): Lazy<T> =
    lazy { get<T>(name, parameters) }
