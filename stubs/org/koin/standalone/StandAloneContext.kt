/*
 * Stand-in for Koin 1.0 (org.koin:*), which no registry here serves: a small dependency container
 * written from this app's calls. Holds the one running container.
 */
package org.koin.standalone

import org.koin.dsl.context.KoinContext

object StandAloneContext {
    private var context: KoinContext? = null

    val koinContext: KoinContext
        get() = context ?: throw IllegalStateException("Koin is not started")

    fun startKoin(koinContext: KoinContext) {
        check(context == null) { "Koin is already started" }
        context = koinContext
    }

    /**
     * Only drops the reference; Koin also closes its context.
     */
    fun stopKoin() {
        context = null
    }
}
