/*
 * Stand-in for Koin 1.0 (org.koin:*), which no registry here serves: a small dependency container
 * written from this app's calls. A lookup and the registry that answers it: singles are made once
 * per container, factories anew at each lookup.
 */
package org.koin.core.instance

import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.ParameterList
import kotlin.reflect.KClass

class InstanceRequest(val name: String, val clazz: KClass<*>, val scope: Any?, val parameters: ParameterDefinition)

class InstanceRegistry {
    private class Bean(val single: Boolean, val definition: (ParameterList) -> Any)

    private val beans = HashMap<KClass<*>, Bean>()
    private val singles = HashMap<KClass<*>, Any>()

    fun declare(clazz: KClass<*>, single: Boolean, definition: (ParameterList) -> Any) {
        check(beans.put(clazz, Bean(single, definition)) == null) { "$clazz is defined twice" }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(request: InstanceRequest): T {
        val bean = beans[request.clazz] ?: throw IllegalStateException("No definition for ${request.clazz}")
        if (!bean.single) return bean.definition(request.parameters()) as T
        return synchronized(singles) {
            singles[request.clazz] ?: bean.definition(request.parameters()).also { singles[request.clazz] = it }
        } as T
    }
}
