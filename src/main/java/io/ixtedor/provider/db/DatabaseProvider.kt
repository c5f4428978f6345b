/*
 * Builds one Room database per instance from the application and forwards each AppDatabase call to
 * it.
 */
package io.ixtedor.provider.db

import android.app.Application
import androidx.room.Room
import io.ixtedor.provider.db.dao.BoardDao
import io.ixtedor.provider.db.dao.HistoryDao
import io.ixtedor.provider.db.dao.LuckyShowDao

class DatabaseProvider(
    application: Application
) : AppDatabase {

    /**
     * A version change without a migration drops and recreates every table, so stored rows are
     * lost.
     */
    private val database: Database = Room.databaseBuilder(application, Database::class.java, "DS41CM_02")
        .fallbackToDestructiveMigration()
        .build()

    override fun boardDao(): BoardDao {
        return database.boardDao()
    }

    override fun luckyShowDao(): LuckyShowDao {
        return database.luckyShowDao()
    }

    override fun historyDao(): HistoryDao {
        return database.historyDao()
    }

    /**
     * Room's clearAllTables fails on the main thread, so call this from a background thread.
     */
    override fun clear() {
        database.clearAllTables()
    }
}
