/*
 * Reports wall-clock time through AppSystemProvider, so callers depend only on that interface.
 */
package io.ixtedor.provider.system

/**
 * 系統資訊
 */
internal object SystemProvider : AppSystemProvider {
    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
}
