/*
 * Stand-in for Koin 1.0 (org.koin:*), which no registry here serves: a small dependency container
 * written from this app's calls. Parameters handed to a definition at lookup time.
 */
package org.koin.core.parameter

@Suppress("UNCHECKED_CAST")
class ParameterList(vararg val values: Any?) {
    operator fun <T> component1(): T = values[0] as T
    operator fun <T> component2(): T = values[1] as T
    operator fun <T> component3(): T = values[2] as T
}

typealias ParameterDefinition = () -> ParameterList

fun emptyParameterDefinition(): ParameterDefinition = { ParameterList() }

fun parametersOf(vararg values: Any?) = ParameterList(*values)
