/*
 * Stand-in for Koin 1.0 (org.koin:*), which no registry here serves: a small dependency container
 * written from this app's calls. The receiver of a module's body: declares and looks up definitions.
 */
package org.koin.dsl.context

import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

class KoinContext(val instanceRegistry: InstanceRegistry = InstanceRegistry())

class ModuleDefinition(val koinContext: KoinContext) {

    /**
     * The name is ignored here, unlike Koin, which registers named definitions.
     */
    inline fun <reified T : Any> single(name: String = "", noinline definition: (ParameterList) -> T) =
        koinContext.instanceRegistry.declare(T::class, true, definition)

    inline fun <reified T : Any> factory(name: String = "", noinline definition: (ParameterList) -> T) =
        koinContext.instanceRegistry.declare(T::class, false, definition)

    inline fun <reified T : Any> get(name: String = "", noinline parameters: ParameterDefinition = emptyParameterDefinition()): T =
        koinContext.instanceRegistry.resolve(InstanceRequest(name, T::class, null, parameters))
}
