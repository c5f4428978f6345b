/*
 * Declares the Room schema: Board, LuckyShow and History tables at version 1, with no exported
 * schema file. Room generates this class's implementation and each DAO it returns.
 */
package io.ixtedor.provider.db

import androidx.room.RoomDatabase
import io.ixtedor.model.Board
import io.ixtedor.model.History
import io.ixtedor.model.LuckyShow
import io.ixtedor.provider.db.dao.BoardDao
import io.ixtedor.provider.db.dao.HistoryDao
import io.ixtedor.provider.db.dao.LuckyShowDao

@androidx.room.Database(
    entities = [
        Board::class,
        LuckyShow::class,
        History::class
    ],
    version = 1,
    exportSchema = false
)
abstract class Database : RoomDatabase() {
    abstract fun boardDao(): BoardDao
    abstract fun luckyShowDao(): LuckyShowDao
    abstract fun historyDao(): HistoryDao
}
