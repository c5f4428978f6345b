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
     * The messages of one trade; the result is empty when no row holds that trade id.
     */
    @Query("SELECT * FROM board WHERE trade_id = :tradeId")
    fun loadAllById(tradeId: String): Single<List<Board>>

    /**
     * REPLACE overwrites any row with the same primary key, so reinserting a board updates it.
     */
    @Insert(onConflict = REPLACE)
    fun insertAll(notices: List<Board>)
}
