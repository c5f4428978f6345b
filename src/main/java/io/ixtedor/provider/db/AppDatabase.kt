/*
 * Exposes local storage as three DAO accessors and a clear call, keeping callers off Room types.
 */
package io.ixtedor.provider.db

import io.ixtedor.provider.db.dao.BoardDao
import io.ixtedor.provider.db.dao.HistoryDao
import io.ixtedor.provider.db.dao.LuckyShowDao

interface AppDatabase {
    fun boardDao(): BoardDao
    fun luckyShowDao(): LuckyShowDao
    fun historyDao(): HistoryDao

    fun clear()
}
