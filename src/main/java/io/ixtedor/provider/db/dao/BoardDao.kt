package io.ixtedor.provider.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import io.ixtedor.model.Board
import io.reactivex.Single

@Dao
interface BoardDao {
    /**
     * Newest first by time; the result is empty when no row matches the id.
     */
    @Query("SELECT * FROM Board WHERE id = :id ORDER BY time DESC")
    fun loadAllById(id: String): Single<List<Board>>

    /**
     * REPLACE overwrites any row with the same primary key, so reinserting a board updates it.
     */
    @Insert(onConflict = REPLACE)
    fun insertAll(notices: List<Board>)
}
