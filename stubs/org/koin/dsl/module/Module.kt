/*
 * Stand-in for Koin 1.0 (org.koin:*), which no registry here serves: a small dependency container
 * written from this app's calls. A module is the body that declares its definitions.
 */
package org.koin.dsl.module

import org.koin.dsl.context.ModuleDefinition

typealias Module = ModuleDefinition.() -> Unit

fun module(definition: ModuleDefinition.() -> Unit): Module = definition
