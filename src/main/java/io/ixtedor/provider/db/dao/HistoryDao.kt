/*
 * Reads one History by history_id, and the Maybe completes empty when no row matches.
 */
package io.ixtedor.provider.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.ixtedor.model.History
import io.reactivex.Maybe

@Dao
interface HistoryDao {
    @Query("SELECT * FROM History WHERE history_id = :id")
    fun load(id: String): Maybe<History>
}
