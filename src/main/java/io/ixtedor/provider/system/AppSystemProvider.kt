package io.ixtedor.provider.system

/**
 * Behind an interface so tests can supply a fixed clock.
 */
interface AppSystemProvider {
    /**
     * @return 自1970-01-01 UTC起所經過的毫秒
     */
    fun currentTimeMillis(): Long
}
